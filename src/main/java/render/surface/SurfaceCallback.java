package render.surface;

/**
 * @Descrition: Surface创建回调
 **/
public interface SurfaceCallback {
    /**
     * surface 创建
     */
    void onSurfaceCreated(int width, int height);

    /**
     * surface 更新
     */
    void onSurfaceChanged(int width, int height);

    /**
     * surface 内容更新回调
     */
    void onSurfaceUpdate();

    /**
     * surface 销毁
     */
    void onSurfaceDestroy();
}
