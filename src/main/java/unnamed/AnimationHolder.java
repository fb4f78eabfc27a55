package unnamed;

import android.animation.Animator;
import android.view.animation.Animation;

public class AnimationHolder {
    public final Animation animation;
    public final Animator animator;

    /**
     * Initialize an instance with a pre-built animation.
     */
    public AnimationHolder(Animation animation) {
        this.animation = animation;
        this.animator = null;
        // The field is assigned before the check, but a null argument still throws, so a
        // constructed holder always carries a non-null animation.
        if (animation == null) {
            throw new IllegalStateException("Animation cannot be null");
        }
    }

    /**
     * Initialize an instance with a pre-built animator.
     */
    public AnimationHolder(Animator animator) {
        this.animation = null;
        this.animator = animator;
    }
}
