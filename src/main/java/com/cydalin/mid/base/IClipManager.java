package com.cydalin.mid.base;

import java.util.ArrayList;
import java.util.List;

/**
 * Clips are looked up by int id. addClip reports success as a boolean, and removeClip can also
 * reset the clip's layout parameters.
 */
public interface IClipManager {
    /**
     * 添加Clip
     * @param clip
     * @param param
     * @return
     */
    boolean addClip(Clip clip, ClipLayoutParam param);

    /**
     * 删除
     * @param clip
     * @param resetLayoutParam
     */
    void removeClip(Clip clip, boolean resetLayoutParam);

    /**
     * 根据id获取Clip
     * @param id
     * @return
     */
    Clip getClipBy(int id);

    Clip getCombineClipBy( int id);

    /**
     * 获取所有的
     * @return
     */
    List<Clip> getClips();

    /**
     * 获取组合片段
     * @param clip
     * @return
     */
    ArrayList<Clip> getCombineListBy( Clip clip);

    /**
     * Records the clip combineClipId as a child of the clip fatherClipId.
     */
    void addCombineClip( int combineClipId, int fatherClipId);

    int findFatherClipId( int clipId);
}
