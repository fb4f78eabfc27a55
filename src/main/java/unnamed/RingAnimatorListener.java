/*
 * Advances a circular progress ring at each repeat of its animator. It commits the finished
 * segment's trims and rotation as the next start values, moves to the next color, and then either
 * restarts the animator when finishing was requested or steps the drawable's rotation count.
 */
package unnamed;

import android.animation.Animator;

public class RingAnimatorListener implements Animator.AnimatorListener {
    public final CircularProgressDrawable drawable;
    public final CircularProgressDrawable.RingState state;

    public RingAnimatorListener(
            CircularProgressDrawable circularProgressDrawable,
            CircularProgressDrawable.RingState state) {
        drawable = circularProgressDrawable;
        this.state = state;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        drawable.startRotation = 0.0f;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        drawable.applyProgress(1.0f, state, true);
        state.startTrim = state.currentStartTrim;
        state.endTrim = state.currentEndTrim;
        state.rotationStart = state.currentRotation;
        // Colors wrap around; with three colors, index 2 goes back to 0.
        state.setColorIndex((state.colorIndex + 1) % state.colors.length);
        // The finishing flag is consumed once: the animator restarts with a fixed duration, the
        // arrow is hidden, and startRotation is not advanced on that pass.
        if (drawable.finishing) {
            drawable.finishing = false;
            animation.cancel();
            animation.setDuration(1332L);
            animation.start();
            state.setShowArrow(false);
        } else {
            drawable.startRotation += 1.0F;
        }
    }
}
