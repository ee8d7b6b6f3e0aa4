/*
 * Slides the first child up by this layout's height to hide it, and down from there to show it,
 * each over 500 ms. A hide ends by making the whole layout INVISIBLE. A show first cancels any
 * hide still running and makes the layout visible again. Both animations need at least one child.
 */
package com.zenbevel.shopping.view

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.LinearLayout

class OpenOrCloseLinearLayout : LinearLayout {

    constructor(context: Context) : super(context)

    constructor(
        context: Context,
        attributeSet: AttributeSet?
    ) : super(context, attributeSet)

    constructor(
        context: Context,
        attributeSet: AttributeSet?,
        defStyle: Int
    ) : super(context, attributeSet, defStyle)

    private var hideAnimator: Animator? = null

    fun hideWithAnimation() {
        val animator = ObjectAnimator.ofFloat(
            getChildAt(0), View.TRANSLATION_Y,
            0f, -height.toFloat()
        )
        // The layout is made invisible only when the slide-up ends, so the content stays visible
        // while it moves out.
        animator.addListener(OnEndListener { visibility = View.INVISIBLE })
        hideAnimator = animator
        animator.interpolator = AccelerateInterpolator()
        animator.duration = 500
        animator.start()
    }

    fun showWithAnimation() {
        // Cancelling an animator also fires onAnimationEnd, which sets INVISIBLE, so visibility
        // must be set to VISIBLE after this cancel.
        hideAnimator?.cancel()
        hideAnimator = null
        visibility = View.VISIBLE
        val animator = ObjectAnimator.ofFloat(
            getChildAt(0), View.TRANSLATION_Y,
            -height.toFloat(), 0f
        )

        animator.interpolator = LinearInterpolator()
        animator.duration = 500
        animator.start()
    }

    /**
     * Adapts a single lambda to AnimatorListener and runs it only on end, which also follows a
     * cancel.
     */
    class OnEndListener(private val onEnd: () -> Unit) : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator?) {

        }

        override fun onAnimationEnd(animation: Animator?) {
            onEnd.invoke()
        }

        override fun onAnimationCancel(animation: Animator?) {

        }

        override fun onAnimationStart(animation: Animator?) {

        }
    }
}
