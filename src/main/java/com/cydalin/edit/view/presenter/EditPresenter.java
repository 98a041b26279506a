package com.cydalin.edit.view.presenter;

import com.cydalin.edit.view.menu.EditMenuItem;
import com.cydalin.timeline.TimelineClip;

import java.util.List;

/** What the older editor screen asks of its presenter: its menus and the clip operations. */
public interface EditPresenter {
    void attachView(EditView view);

    void detach();

    /** Puts the project's data on the timeline and tells the screen. */
    void loadData();

    List<EditMenuItem> getMainMenuItems();

    /** The entries under a main-menu entry (null when it has none). */
    List<EditMenuItem> getSecondMenuItems(int menuType);

    List<EditMenuItem> getThirdMenuItems(int menuType);

    void splitClip(TimelineClip clip, long stamp);

    void copyClip(TimelineClip clip);

    void deleteClip(TimelineClip clip);

    void mirrorHorizontal(TimelineClip clip);

    void mirrorVertical(TimelineClip clip);

    void rotate(TimelineClip clip);

    /** Silences every main-track clip (or gives them their sound back when all are silent). */
    void muteAllOriginal();
}
