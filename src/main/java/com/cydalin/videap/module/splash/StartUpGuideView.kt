/*
 * Draws a horizontal guide bar that fills from one side up to a progress fraction, mirrored when
 * the layout is right-to-left. onMeasure derives the track, arrow and minimum-progress sizes from
 * the measured view and lifts progress to that minimum, which starts an endless shimmer halo
 * around the filled part. Callers drive it through setProgress; reaching or leaving exactly 1
 * plays an animator that crossfades between an arrow and the guide text, and onDraw reads both
 * animators' current values on every frame.
 */
package com.cydalin.videap.module.splash

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator

import androidx.core.content.ContextCompat

import com.cydalin.videap.R

import app.common.ScreenUtils

/**
 * Full alpha for the arrow, and also the point where the 0 to 510 crossfade value in onDraw
 * switches from arrow to text.
 */
private const val ARROW_ALPHA = 255
private const val TEXT_ALPHA = 255


class StartUpGuideView(context: Context?, attributeSet: AttributeSet?) :
    View(context, attributeSet) {

    private val arrowDrawable: Drawable? = ContextCompat.getDrawable(context!!, R.drawable.ic_arrow_guide)
    private val guideText: String = context!!.getString(R.string.strat_up_guide_go)
    private val textSize: Float = 1.0f * ScreenUtils.dpToPxInt(context!!, 18)
    private val textColor: Int = Color.BLACK
    private val textPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val gradientPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val clipPath: Path = Path()
    private val textBounds: Rect = Rect()

    /**
     * Fraction of trackWidth that is filled; setProgress and onMeasure keep it at or above
     * minProgress, and exactly 1 means complete.
     */
    private var progress: Float = 0f
    private var trackWidth: Int = 0
    private var trackHeight: Int = 0
    /**
     * Fraction at which the filled part is as wide as the track is tall; e.g. a 280 by 40 track
     * gives about 0.143.
     */
    private var minProgress: Float = 0f
    /**
     * Inset on every side; replaced by 5dp in pixels on each measure, and the shimmer animator
     * takes its value at creation as its peak growth.
     */
    private var padding: Float = 10f
    private var arrowWidth: Int = 0
    private var arrowHeight: Int = 0
    private var isRtl: Boolean = false
    private var shimmerAnimator: ValueAnimator? = null
    private var arrowAnimator: ValueAnimator? = null

    init {
        val typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
        textPaint.textSize = textSize
        textPaint.color = textColor
        textPaint.typeface = typeface
        textPaint.getTextBounds(guideText, 0, guideText.length, textBounds)
        gradientPaint.style = Paint.Style.FILL
    }

    private fun createArrowAnimator() {
        // Runs from 0 to 510 over 600ms without repeating; values below 255 fade the arrow out and
        // the rest fade the text in.
        arrowAnimator = ValueAnimator.ofInt(0, 255 + 255)
        arrowAnimator!!.duration = 600
        arrowAnimator!!.interpolator = LinearInterpolator()
        arrowAnimator!!.addUpdateListener {
            invalidate()
        }
    }

    private fun drawArrow(canvas: Canvas, progressScreenX: Float, alpha: Int) {
        val left: Float
        val top = (measuredHeight - arrowHeight) / 2
        val bottom = top + arrowHeight
        if (isRtl) {
            // Both branches centre the arrow on the filled part; in RTL the filled part runs
            // leftwards from the right padding.
            left = measuredWidth - (progressScreenX + arrowWidth) / 2f - padding
        } else {
            left = padding + (progressScreenX - arrowWidth) / 2
        }
        arrowDrawable!!.setBounds(left.toInt(), top, (left + arrowWidth).toInt(), bottom)
        arrowDrawable.alpha = alpha
        arrowDrawable.draw(canvas)
    }

    private fun createShimmerAnimator() {
        // Holds at 0 for the first third, rises to padding, then falls back, repeating every
        // 1800ms; onDraw grows the halo by this amount on each side, and uses 0 when no shimmer
        // exists.
        shimmerAnimator = ValueAnimator.ofFloat(0f, 0f, padding, 0f)
        shimmerAnimator!!.duration = 1800
        shimmerAnimator!!.repeatMode = ValueAnimator.RESTART
        shimmerAnimator!!.repeatCount = ValueAnimator.INFINITE
        shimmerAnimator!!.addUpdateListener {
            invalidate()
        }
    }

    private fun drawText(canvas: Canvas, progressScreenX: Float, alpha: Int) {
        textPaint.alpha = alpha
        if (isRtl) {
            // The baseline is chosen so the measured text bounds are centred vertically in the
            // view, and x centres them on the filled part.
            canvas.drawText(
                guideText,
                measuredWidth - (progressScreenX + textBounds.width()).div(2f) - padding,
                (measuredHeight + textBounds.height()).div(2f) - textBounds.bottom,
                textPaint
            )
        } else {
            canvas.drawText(
                guideText,
                (progressScreenX - textBounds.width()).div(2f) + padding,
                (measuredHeight + textBounds.height()).div(2f) - textBounds.bottom,
                textPaint
            )
        }
    }

    /**
     * Created on first need and then reused, so its peak keeps the padding value from that moment.
     */
    private fun startShimmer() {
        if (shimmerAnimator == null) {
            createShimmerAnimator()
        }
        shimmerAnimator!!.start()
    }

    /**
     * Stops both animators so their update listeners no longer invalidate a detached view.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        shimmerAnimator?.cancel()
        arrowAnimator?.cancel()
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        val padding8Dp = ScreenUtils.dpToPx(context, 8f) * 1f
        val progressScreenX = trackWidth * progress

        val dx = (shimmerAnimator?.animatedValue as? Float) ?: 0f

        // The gradient spans the filled width plus both paddings and repeats past it, so its
        // colours stretch as progress grows.
        val gradient = if (isRtl) {
            LinearGradient(
                measuredWidth * 1f - progressScreenX - 2 * padding,
                0f,
                measuredWidth * 1f,
                measuredHeight * 1f,
                intArrayOf(0xFF9361FF.toInt(), 0xFFECFCFF.toInt(), 0xFFFF5AF8.toInt()),
                null,
                Shader.TileMode.REPEAT
            )
        } else {
            LinearGradient(
                0f,
                0f,
                progressScreenX + 2 * padding * 1f,
                measuredHeight * 1f,
                intArrayOf(0xFF9361FF.toInt(), 0xFFECFCFF.toInt(), 0xFFFF5AF8.toInt()),
                null,
                Shader.TileMode.REPEAT
            )
        }
        gradientPaint.shader = gradient
        // The halo is drawn first at low alpha, enlarged by dx on every side, so the solid bar
        // drawn next covers its centre.
        if (shimmerAnimator?.isRunning == true) {
            clipPath.reset()
            gradientPaint.alpha = 64
            if (isRtl) {
                clipPath.addRoundRect(
                    measuredWidth * 1f - padding - progressScreenX - dx,
                    padding - dx,
                    measuredWidth * 1f - padding + dx,
                    measuredHeight * 1f - padding + dx,
                    padding8Dp,
                    padding8Dp,
                    Path.Direction.CW
                )
            } else {
                clipPath.addRoundRect(
                    padding - dx,
                    padding - dx,
                    padding + progressScreenX + dx,
                    measuredHeight * 1f - padding + dx,
                    padding8Dp,
                    padding8Dp,
                    Path.Direction.CW
                )
            }
            canvas.drawPath(clipPath, gradientPaint)
        }
        // Solid filled part at full alpha, inset by padding; at progress equal to minProgress it
        // is roughly a square with rounded corners.
        clipPath.reset()
        gradientPaint.alpha = 255
        if (isRtl) {
            clipPath.addRoundRect(
                measuredWidth * 1f - padding - progressScreenX,
                padding,
                measuredWidth * 1f - padding,
                measuredHeight * 1f - padding,
                padding8Dp,
                padding8Dp,
                Path.Direction.CW
            )
        } else {
            clipPath.addRoundRect(
                padding,
                padding,
                padding + progressScreenX,
                measuredHeight * 1f - padding,
                padding8Dp,
                padding8Dp,
                Path.Direction.CW
            )
        }
        canvas.drawPath(clipPath, gradientPaint)

        // The first half of the animation fades the arrow out, the second half fades the text in
        if (arrowAnimator?.isRunning == true) {
            // E.g. 100 draws the arrow at alpha 155, while 400 draws the text at alpha 145.
            val animatedValue = arrowAnimator!!.animatedValue as Int
            if (animatedValue < ARROW_ALPHA) {
                drawArrow(canvas, progressScreenX, ARROW_ALPHA - animatedValue)
            } else {
                drawText(canvas, progressScreenX, animatedValue - ARROW_ALPHA)
            }
        } else if (progress == 1f) {
            // With no crossfade running, the text shows only at exactly 1 and the arrow otherwise.
            drawText(canvas, progressScreenX, TEXT_ALPHA)
        } else {
            drawArrow(canvas, progressScreenX, ARROW_ALPHA)
        }

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // E.g. a 300 by 60 view with padding 10 gives a 280 by 40 track and a 20px wide arrow
        // whose height keeps the drawable's aspect ratio.
        padding = ScreenUtils.dpToPx(context, 5f).toFloat()
        trackWidth = (measuredWidth - padding * 2).toInt()
        trackHeight = (measuredHeight - padding * 2).toInt()
        arrowWidth = ((measuredHeight - padding * 2) / 2).toInt()
        arrowHeight = arrowWidth * arrowDrawable!!.intrinsicHeight / arrowDrawable.intrinsicWidth

        minProgress = trackHeight * 1f / trackWidth
        // Progress starts at 0, so the first measure, or any later one that raises minProgress
        // above it, clamps progress and starts the shimmer.
        if (progress < minProgress) {
            progress = minProgress
            startShimmer()
        }
        isRtl = layoutDirection == LAYOUT_DIRECTION_RTL
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val progressScreenX = trackWidth * progress
        // Touches past the filled edge plus padding return false so they are not consumed; inside
        // it, standard View handling applies.
        if (isRtl) {
            if (event.x < measuredWidth - progressScreenX - padding) {
                return false
            }
        } else {
            if (event.x > progressScreenX + padding) {
                return false
            }
        }
        return super.onTouchEvent(event)
    }

    fun setProgress(percent: Float) {
        // An equal value returns early, so it neither redraws nor restarts any animation.
        if (progress == percent) {
            return
        }
        // Values under the minimum, negatives included, are clamped and bring the shimmer back.
        if (percent < minProgress) {
            progress = minProgress
            startShimmer()
        } else {
            shimmerAnimator?.cancel()
            val isCompleted = percent == 1f
            val isLastCompleted = progress == 1f
            progress = percent
            // Moving between two values that are both below 1 only redraws.
            if (!isCompleted && !isLastCompleted) {
                invalidate()
            } else {
                // A running crossfade is cancelled before the next start or reverse, so only one
                // direction plays at a time.
                if (arrowAnimator == null){
                    createArrowAnimator()
                } else if (arrowAnimator!!.isRunning) {
                    arrowAnimator!!.cancel()
                }

                // Reaching 1 plays arrow-to-text; leaving 1 plays it backwards, fading the text
                // out and the arrow back in.
                if (isCompleted) {
                    arrowAnimator!!.start()
                } else {
                    arrowAnimator!!.reverse()
                }
            }
        }
    }

}
