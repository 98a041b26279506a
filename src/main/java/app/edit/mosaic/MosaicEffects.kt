/*
 * Creates mosaic effect clips and edits their numeric properties. createMosaicClip builds a clip
 * from the mosaic resource, trims and scales it, and adds it through ClipEditManager. It then
 * writes the chosen type into the clip's properties, syncs, and posts a ClipEvent that marks the
 * clip selected and playing. setType and setIntensity share one helper that rebuilds the property
 * list, changing only the entry whose label matches, and then syncs quietly.
 */
package app.edit.mosaic

import android.text.TextUtils
import app.base.AppDelegate
import app.clip.edit.ClipEditManager
import app.event.ClipEvent
import app.project.ProjectManager
import com.jeremyliao.liveeventbus.LiveEventBus
import com.cydalin.jni.NativeCore
import com.cydalin.mid.base.EffectProp
import com.cydalin.mid.base.SizeF
import com.cydalin.mid.base.TimeRange
import com.cydalin.mid.effect.EffectClip
import com.cydalin.mid.utils.CollectionUtils

object MosaicEffects {
    private val mosaicPath = NativeCore.getResourcePath() + "mosaic"
    /**
     * The trim length is three times the frame rate, read once when the object first initializes;
     * at 30 fps it is 90.
     */
    private val clipDuration = 3 * AppDelegate.getInstance().getFrameRate()

    fun createMosaicClip(type: Int): EffectClip {
        val manager = ClipEditManager.getInstance()
        val clip =
            manager.clipFactory.createClip(mosaicPath, 15) as EffectClip
        clip.des = type.toString()
        clip.trimRange = TimeRange(0L, clipDuration.toLong())
        ProjectManager.getInstance().currentProject?.let {
            if (it.originalWidth > 0) {
                // scale the mosaic relative to the project's original width
                val scaleDest = 80.0f
                // With an original width of 1920, the scale is 80 / 1920 ≈ 0.0417 on both axes; a
                // width of 0 or less leaves the clip's scale untouched.
                val scale = scaleDest / it.originalWidth.toFloat()
                clip.transformScale = SizeF(scale.toDouble(), scale.toDouble())
            }
        }
        // If addClip returns false, no property, sync or event step runs, but the unadded clip is
        // still returned.
        if (manager.addClip(clip)) {
            ClipEditManager.getInstance().syncAndNotify(true, false)
            val updateProps = clip.properties
            if (!CollectionUtils.isEmpty(updateProps)) {
                val effectProps: MutableList<EffectProp> = ArrayList()
                for (prop in updateProps!!) {
                    if (prop == null) continue
                    // Each property is copied and the whole list is reassigned rather than changed
                    // in place; null entries are left out of the new list.
                    val newEffectProp = prop.copy()
                    if (TextUtils.equals(prop.mEffectLabel, PropLabel.type)) {
                        newEffectProp.mEffectValue = type
                    }
                    effectProps.add(newEffectProp)
                }
                clip.properties = effectProps
            }
            ClipEditManager.getInstance().syncQuiet(false)
            LiveEventBus.get<ClipEvent>(ClipEvent::class.java)
                .post(ClipEvent(clip, false).also {
                    it.isSelected = true
                    it.isPlaying = true
                })
        }
        return clip
    }

    fun setType(clip: EffectClip, type: Int) {
        setPropertyValue(clip, PropLabel.type, type)
    }

    fun setIntensity(clip: EffectClip, intensity: Int) {
        setPropertyValue(clip, PropLabel.intensity, intensity)
    }

    /**
     * The parameter named intensity holds whatever value goes into the property matching label,
     * including the type. A null or empty property list returns without syncing.
     */
    private fun setPropertyValue(clip: EffectClip, label: String, intensity: Int) {
        val updateProps = clip.properties
        if (CollectionUtils.isEmpty(updateProps)) {
            return
        }
        val effectProps: MutableList<EffectProp> = ArrayList()
        for (prop in updateProps!!) {
            if (prop == null) continue
            val newEffectProp = prop.copy()
            if (TextUtils.equals(prop.mEffectLabel, label)) {
                newEffectProp.mEffectValue = intensity
            }
            effectProps.add(newEffectProp)
        }
        clip.properties = effectProps
        ClipEditManager.getInstance().syncQuiet(true)
    }

    @Retention(AnnotationRetention.SOURCE)
    annotation class ValueType {
        companion object {
            val first = 0
            val second = 1
            val third = 2
            val fourth = 3
            val fifth = 4
            val sixth = 5
            val seventh = 6
        }
    }

    @Retention(AnnotationRetention.SOURCE)
    annotation class PropLabel {
        companion object {
            /**
             * These labels are compared with mEffectLabel through TextUtils.equals, so a match
             * must be exact and case-sensitive.
             */
            val type = "Type"
            val intensity = "Intensity"
        }
    }
}
