/*
 * Fluent wrapper around a view's ViewPropertyAnimator that holds the view only weakly. Each setter
 * looks up the view, applies its change to view.animate() if the view still exists and returns
 * this, so calls chain. applyListener adapts platform Animator callbacks to ViewAnimationListener.
 * The update bridge invalidates a container's parent on each frame.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;

import java.lang.ref.WeakReference;

public final class ViewPropertyAnimatorWrapper {
    /**
     * Weak, so the wrapper does not keep the view alive; once the view is collected, every setter
     * does nothing.
     */
    public WeakReference<View> viewRef;
    public Runnable startAction = null;
    public Runnable endAction = null;
    public int flags = -1;

    public ViewPropertyAnimatorWrapper(View view) {
        this.viewRef = new WeakReference<>(view);
    }

    public ViewPropertyAnimatorWrapper alpha2(float f) {
        View view2 = this.viewRef.get();
        if (view2 != null) {
            view2.animate().alpha(f);
        }
        return this;
    }

    /**
     * A null listener clears any listener set before on the animator; otherwise the adapter
     * forwards cancel, end and start, passing the animated view instead of the Animator.
     */
    public final void applyListener(final View view, final ViewAnimationListener listener) {
        if (listener != null) {
            view.animate().setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animator) {
                    listener.onAnimationCancel(view);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    listener.onAnimationEnd(view);
                }

                @Override
                public void onAnimationStart(Animator animator) {
                    listener.onAnimationStart(view);
                }
            });
        } else {
            view.animate().setListener(null);
        }
    }

    public void cancel2() {
        View view2 = this.viewRef.get();
        if (view2 != null) {
            view2.animate().cancel();
        }
    }

    public ViewPropertyAnimatorWrapper setDuration2(long j) {
        View view2 = this.viewRef.get();
        if (view2 != null) {
            view2.animate().setDuration(j);
        }
        return this;
    }

    public ViewPropertyAnimatorWrapper setListener2(ViewAnimationListener listener) {
        View view2 = this.viewRef.get();
        if (view2 != null) {
            applyListener(view2, listener);
        }
        return this;
    }

    public ViewPropertyAnimatorWrapper setTranslationY(float f) {
        View view2 = this.viewRef.get();
        if (view2 != null) {
            view2.animate().translationY(f);
        }
        return this;
    }

    public ViewPropertyAnimatorWrapper setUpdateListener2(final UpdateCallback updateCallback) {
        View view2 = this.viewRef.get();
        if (view2 != null) {
            // The callback is cast to ContainerHost.UpdateCallbackHolder, and its owner's
            // containerView parent is invalidated on each animation frame; a null callback removes
            // the update listener.
            view2.animate().setUpdateListener(updateCallback != null ? new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    ((View) ((ContainerHost.UpdateCallbackHolder) updateCallback).owner.containerView.getParent()).invalidate();
                }
            } : null);
        }
        return this;
    }
}
