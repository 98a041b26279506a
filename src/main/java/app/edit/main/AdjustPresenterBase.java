/*
 * Abstract presenter base bound to AdjustView that declares the volume, transform, speed, fade,
 * transition, blend and key frame listener interfaces, leaving their methods to subclasses.
 */
package app.edit.main;

import app.base2.BasePresenter;
import ui.edit.blend.BlendChangeListener;
import app.edit.bottom.KeyFrameListener;
import editor.audio.volume.AudioVolumeMarker;
import app.video.edit.editor.ui.tools.fade.FadeListener;
import app.video.edit.editor.ui.tools.speed.SpeedListener;
import app.video.edit.editor.ui.tools.transform.TransformListener;
import edit.transition.ui.TransitionMarker;

public abstract class AdjustPresenterBase extends BasePresenter<AdjustView> implements AudioVolumeMarker, TransformListener, SpeedListener, FadeListener, TransitionMarker, BlendChangeListener, KeyFrameListener {
}
