/*
 * Builds a scan display from an inflated layout of three images: a background, a sweep image that
 * rotates continuously, and a marker that fades in and out. The marker is shifted up from its
 * laid-out position by distance/maxDistance of the usable radius and hidden once distance exceeds
 * maxDistance. Images can come from the layers of a progressDrawable attribute. startScan and
 * stopScan run and rewind the shared animator set.
 */
package fentavio.norrerix.com.ui.custom

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.LayerDrawable
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import fentavio.norrerix.com.ui.R
import kotlin.math.min

class ScanView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ConstraintLayout(context, attrs) {
    private val iv_scan_bg: ImageView
    private val iv_scan: ImageView
    private val iv_distance: ImageView
    private val animator: AnimatorSet

    var distance = 0
        set(value) {
            field=value
            // Setting distance or maxDistance repositions the marker at once; radius stays 0 until
            // the first layout, so the marker only moves after onLayout.
            updateIntensityView()
        }
    private var radius = 0f
    var maxDistance=100
        set(value) {
            field=value
            updateIntensityView()
        }

    init {
        LayoutInflater.from(context).inflate(R.layout.scan, this)
        iv_scan_bg = findViewById(R.id.iv_scan_bg)
        iv_scan = findViewById(R.id.iv_scan)
        iv_distance = findViewById(R.id.iv_distance)
        animator = initAnimator()
        val typedArray = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.progressDrawable))
        val drawable = typedArray.getDrawable(0)
        typedArray.recycle()
        // Layers are taken by the ProgressBar ids: background for the backdrop, secondaryProgress
        // for the sweep and progress for the marker; a missing layer leaves the layout's own
        // image.
        if (drawable is LayerDrawable) {
            val background = drawable.findDrawableByLayerId(android.R.id.background)
            val secondaryProgress = drawable.findDrawableByLayerId(android.R.id.secondaryProgress)
            val progress = drawable.findDrawableByLayerId(android.R.id.progress)
            if (background != null)
                iv_scan_bg.setImageDrawable(background)
            if (secondaryProgress != null)
                iv_scan.setImageDrawable(secondaryProgress)
            if (progress != null)
                iv_distance.setImageDrawable(progress)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Half the smaller side minus half the marker's smaller side keeps the marker inside the
        // view; a 200x300 view with a 20x20 marker gives 100 - 10 = 90.
        radius = min(width, height) / 2.0f - min(iv_distance.width, iv_distance.height) / 2.0f
        updateIntensityView()
    }

    fun startScan() {
        if (!animator.isRunning) {
            animator.start()
        }
    }

    fun stopScan() {
        if (animator.isRunning) {
            for (va in animator.childAnimations) {
                val valueAnimator = (va as ValueAnimator)
                // Rewinds each child animator to time zero before the set is ended.
                valueAnimator.currentPlayTime = 0
            }
            animator.end()
        }
    }

    private fun updateIntensityView() {
        // With radius 90, distance 50 and maxDistance 100 the marker moves 45 px up.
        iv_distance.translationY=-radius*distance/maxDistance
        iv_distance.visibility= if (distance> maxDistance) INVISIBLE else VISIBLE
    }

    private fun initAnimator(): AnimatorSet {
        val objectRotation = ObjectAnimator.ofFloat(iv_scan, "rotation", 0f, 360f)
        objectRotation.interpolator = LinearInterpolator()
        objectRotation.duration = 3000
        objectRotation.repeatMode = ObjectAnimator.RESTART
        objectRotation.repeatCount = ObjectAnimator.INFINITE


        val objectAlpha = ObjectAnimator.ofFloat(iv_distance, "alpha", 0f, 1f)
        objectAlpha.interpolator = LinearInterpolator()
        objectAlpha.duration = 3000
        // REVERSE makes the marker fade in over 3 s and back out over the next 3 s, with no end.
        objectAlpha.repeatMode = ObjectAnimator.REVERSE
        objectAlpha.repeatCount = ObjectAnimator.INFINITE

        val animatorSet = AnimatorSet()
        // Both animations run at the same time and repeat forever until stopScan ends the set.
        animatorSet.playTogether(objectRotation, objectAlpha)
        return animatorSet
    }

}
