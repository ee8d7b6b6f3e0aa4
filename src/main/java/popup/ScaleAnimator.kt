/*
 * Plays a 200 ms scale of a view from 1.2x down to normal size on both axes, reusing one
 * AnimatorSet.
 */
package popup

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View

/**
 * 缩放动画
 */
class ScaleAnimator(private val view: View) {
    private val animatorSet = AnimatorSet()

    init {
        animatorSet.duration = 200
    }

    private var scaleXAnimator: ObjectAnimator? = null
    private var scaleYAnimator: ObjectAnimator? = null

    fun startScale() {
        // Cancelling first makes each call restart the pop from 1.2x.
        if (animatorSet.isRunning) {
            animatorSet.cancel()
        }

        // The animators are added to the set only once, so repeated calls do not stack duplicates.
        if (scaleXAnimator == null) {
            scaleXAnimator = ObjectAnimator.ofFloat(view, View.SCALE_X, 1.2f, 1f)
            scaleYAnimator = ObjectAnimator.ofFloat(view, View.SCALE_Y, 1.2f, 1f)
            animatorSet.playTogether(scaleXAnimator, scaleYAnimator)
        }

        animatorSet.start()
    }
}
