/*
 * Shows the delegate's q anchored on p, calls delegate.y(), and then makes p visible. When
 * delegate.L() returns true, p fades in from alpha 0 to 1; otherwise it appears at once. The
 * fade's animator is kept in delegate.s_2 until the fade ends.
 */
package unnamed;

import android.view.View;

import androidx.appcompat.app.AppCompatDelegateImpl;

/** 在顶部显示弹出窗口，需要动画时淡入 */
public class ShowPopupRunnable implements Runnable {
    public final AppCompatDelegateImpl delegate;

    public ShowPopupRunnable(AppCompatDelegateImpl delegate) {
        this.delegate = delegate;
    }

    @Override
    public void run() {
        this.delegate.q.showAtLocation(this.delegate.p, 55, 0, 0);
        this.delegate.y();
        if (this.delegate.L()) {
            this.delegate.p.setAlpha(0.0f);
            AppCompatDelegateImpl appCompatDelegateImpl = this.delegate;
            ViewPropertyAnimatorWrapper animator = ViewUtils.animate(appCompatDelegateImpl.p);
            animator.alpha2(1.0f);
            appCompatDelegateImpl.s_2 = animator;
            ViewPropertyAnimatorWrapper fadeAnimation = this.delegate.s_2;
            // p is made visible only when the fade starts, after its alpha is already 0; on end,
            // alpha is set to exactly 1, the listener is removed and s_2 is cleared.
            NoOpViewListener listener = new NoOpViewListener() {
                @Override
                public void onAnimationEnd(View view) {
                    ShowPopupRunnable.this.delegate.p.setAlpha(1.0f);
                    ShowPopupRunnable.this.delegate.s_2.setListener2(null);
                    ShowPopupRunnable.this.delegate.s_2 = null;
                }

                @Override
                public void onAnimationStart(View view) {
                    ShowPopupRunnable.this.delegate.p.setVisibility(View.VISIBLE);
                }
            };
            // The listener is attached only while the animator's view reference still yields a
            // view.
            View view = fadeAnimation.viewRef.get();
            if (view != null) {
                fadeAnimation.applyListener(view, listener);
            }
            return;
        }
        this.delegate.p.setAlpha(1.0f);
        this.delegate.p.setVisibility(View.VISIBLE);
    }
}
