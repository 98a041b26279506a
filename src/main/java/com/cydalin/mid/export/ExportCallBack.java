package com.cydalin.mid.export;

public interface ExportCallBack {

    /**
     * These values arrive as the state argument of onSuccess.
     */
    int STATE_NORMAL_FINISH  = 0;
    int STATE_STOPPED_BY_USER = 1;

    /**
     * 导出进度回调
     *
     * @param progress 进度值
     */
    void onProgress(long progress);

    /**
     * 导出成功
     *
     * @param state 成功状态：
     *              0： 正常导出到结束
     *              1：用户主动停止导出
     */
    void onSuccess(long state);

    /**
     * 导出错误
     */
    void onFail();

    /**
     * 封面帧图片
     */
    void onCoverPicture(byte[] data);


    void onStatusChange(int status);

}
