/*
 * Bottom sheet where the user picks a mosaic style from a list and sets its intensity with a seek
 * bar, either for a new mosaic clip or for the selected existing one. In add mode the first list
 * tap creates the clip through MosaicEffects. In edit mode initData loads the selected
 * EffectClip's type and intensity into the list and the seek bar. A type change reaches the clip
 * on each tap, while intensity reaches it only when the user releases the seek bar. Both buttons
 * just dismiss the sheet, and onDismiss records an undo step and syncs the timeline if the type or
 * intensity differs from its starting value.
 */
package com.cydalin.edit.ui.edit.mosaic

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.SeekBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView

import com.cydalin.edit.R
import com.cydalin.edit.ui.view.BaseBottomDialog
import com.cydalin.mid.effect.EffectClip

import app.common.ResourceUtils
import app.common.ScreenUtils
import app.clip.edit.ClipEditManager
import app.edit.mosaic.MosaicAdapter
import app.edit.mosaic.MosaicEffects

class BottomMosaicDialog : BaseBottomDialog() {

    private var tvValue: TextView? = null

    private var groupValue: Group? = null

    private var recyclerView: RecyclerView? = null
    private var adapter: MosaicAdapter? = null
    private var seekBar: SeekBar? = null

    /**
     * Starting and current type and intensity. -1 means not yet set, so in add mode any selection
     * differs from the starting -1 and produces an undo step on dismiss.
     */
    private var effectTypeInit = -1
    private var effectValueInit = -1
    private var effectTypeCurrent = -1
    private var effectValueCurrent = -1
    private var effectClip: EffectClip? = null

    private var isEdit = false

    /**
     * Read by initData and the item click handler, so it only has an effect if it is set before
     * they run.
     */
    fun setEdit(isEdit: Boolean) {
        this.isEdit = isEdit
    }

    override fun getLayoutId() = R.layout.layout_bottom_mosaic

    override fun initContentView(view: View?) {
        tvValue = view?.findViewById(R.id.tvCurrentValue)

        groupValue = view?.findViewById(R.id.groupValue)

        recyclerView = view?.findViewById(R.id.rvMosaic)
        adapter = MosaicAdapter()
        adapter!!.setOnItemClickListener { _, _, i ->
            groupValue!!.visibility = View.VISIBLE
            effectTypeCurrent = adapter!!.getItem(i)
            adapter!!.setSelectedPosition(effectTypeCurrent)
            // A clip is created only on the first tap in add mode. Later taps, and every tap in
            // edit mode, only change the type of the existing clip. Setting progress to 50 fires
            // onProgressChanged, which updates the current value and its label.
            if (!isEdit&&effectClip == null) {
                effectClip = MosaicEffects.createMosaicClip(effectTypeCurrent)
                seekBar?.progress = 50
            } else {
                effectClip?.let {
                    MosaicEffects.setType(it, effectTypeCurrent)
                }
            }
        }
        recyclerView?.adapter = adapter

        seekBar = view?.findViewById(R.id.seekBarMosaic)
        seekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                effectValueCurrent = seekBar!!.progress
                changeCurrentValueText()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            // Intensity is applied to the clip only when a drag ends, not on each progress change.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                effectValueCurrent = seekBar!!.progress

         if (effectClip != null)   effectClip
                    ?.let { MosaicEffects.setIntensity(it, effectValueCurrent) }
            }
        })

        view?.findViewById<View>(R.id.ivCollapse)?.setOnClickListener(onClickListener)
        view?.findViewById<View>(R.id.ibApply)?.setOnClickListener(onClickListener)
        // Posted so that the top padding is cleared on a later pass of the UI thread rather than
        // during setup.
        view?.post(PaddingResetRunnable(view))
    }

    /**
     * Sets the starting and current values to the same thing, so closing without changes pushes no
     * undo entry. Returns early in add mode or when the selected clip is not an EffectClip.
     */
    override fun initData() {
        if (!isEdit) {
            return
        }
        val clipEditManager = ClipEditManager.getInstance()
        val selectedClipId = this.selectedClipId
        val editClip = clipEditManager.dataSource.getClipBy(selectedClipId)

        if (editClip !is EffectClip) {
            return
        }

        groupValue!!.visibility = View.VISIBLE

        effectClip = editClip

        editClip.properties.forEach {
            if (it.mEffectLabel == MosaicEffects.PropLabel.type) {
                effectTypeInit = it.mEffectValue as Int
                effectTypeCurrent = effectTypeInit
                adapter!!.setSelectedPosition(effectTypeInit)
            } else if (it.mEffectLabel == MosaicEffects.PropLabel.intensity) {
                effectValueInit = it.mEffectValue as Int
                effectValueCurrent = effectValueInit
                seekBar!!.progress = effectValueInit
                changeCurrentValueText()
            }
        }
    }

    // Shows the current value and moves its label along the seek bar.
    private fun changeCurrentValueText() {
        tvValue!!.text = "$effectValueCurrent"
        val layoutParams = tvValue!!.layoutParams!! as ConstraintLayout.LayoutParams
        // The bias is the value divided by the max, so 50 with a max of 100 gives 0.5 and centres
        // the label over the track.
        layoutParams.horizontalBias = 1.0f * effectValueCurrent / seekBar!!.max
        tvValue!!.layoutParams = layoutParams
    }

    private val onClickListener = View.OnClickListener {
        when (it.id) {
            // Neither button applies anything itself; any undo entry and timeline sync happen in
            // onDismiss.
            R.id.ivCollapse, R.id.ibApply -> dismissAllowingStateLoss()
        }
    }

    override fun isNoBackGround(): Boolean {
        return true
    }

    override fun getDialogY(): Int {
        return 0
    }

    override fun getDialogHeight(): Int {
        val navigationBarHeight = ScreenUtils.getNavigationBarHeight(context)
        // Defaults to the navigation bar height plus 279 dp. If the activity has a timeline
        // container, the height becomes the container height minus the ruler and decorate heights,
        // plus the navigation bar.
        var dialogHeight = navigationBarHeight + ScreenUtils.dpToPxInt(requireContext(), 279)

        val context = context
        if (context is Activity) {
            val view = context.findViewById<View>(R.id.fl_timeline_container)
            if (view != null) {
                val timeLineHeight = view.height - ResourceUtils.getDimensionPixelSize(R.dimen.ruler_view_height)
                dialogHeight = timeLineHeight + navigationBarHeight - ResourceUtils.getDimensionPixelSize(R.dimen.decorate_height)
            }
        }
        return dialogHeight
    }

    override fun updateValue() {
        // Reloads type and intensity from the currently selected clip.
        initData()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Any change to type or intensity records one undo step, labelled as an edit or as adding
        // a mosaic, and then syncs the timeline.
        if (effectTypeCurrent != effectTypeInit || effectValueCurrent != effectValueInit) {
            ClipEditManager.getInstance().pushUndoItem(
                ResourceUtils.getString(if (isEdit) R.string.edit_operation_edit_edit else R.string.edit_operation_add_mosaic))
            ClipEditManager.getInstance().syncTimelineNow()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val window = dialog

        // Hides the navigation bar for the dialog's own window, only when that window exists.
        if (window?.window != null) {
            ScreenUtils.hideNavigationBar(window.window)
        }
    }
}
