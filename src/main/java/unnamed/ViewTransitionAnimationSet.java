/*
 * Wraps one animation so that a disappearing child stays in its parent's view transition until the
 * animation is over. Construction posts the set on the parent. Each drawn frame sets needsRedraw,
 * and run() re-posts itself while frames keep arriving. run() calls endViewTransition when the
 * animation has ended, or when a posted check finds no frame drawn since the previous one.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;

/**
 * Animation set that handles view transitions with cleanup.
 */
public class ViewTransitionAnimationSet extends AnimationSet implements Runnable
{
    public final View child;
    public boolean ended;
    public boolean finished;
    public boolean needsRedraw;
    public final ViewGroup parent;

    public ViewTransitionAnimationSet(Animation animation, ViewGroup parent, View child)
    {
        // Passing false lets the added animation keep its own interpolator.
        super(false);
        needsRedraw = true;
        this.parent = parent;
        this.child = child;
        addAnimation(animation);
        this.parent.post(this);
    }

    @Override
    public boolean getTransformation(long times, Transformation output)
    {
        needsRedraw = true;
        if (ended)
        {
            // After the end, frames return true until run() sets finished, so the child stays
            // drawn until the transition ends.
            return !finished;
        }
        if (!super.getTransformation(times, output))
        {
            ended = true;
            // Once the wrapped animation reports completion, this runnable is handed to
            // PreDrawRunner with the parent.
            PreDrawRunner.add(parent, this);
        }
        return true;
    }

    @Override
    public boolean getTransformation(long time, Transformation output, float scale)
    {
        needsRedraw = true;
        if (ended)
        {
            return !finished;
        }
        if (!super.getTransformation(time, output, scale))
        {
            ended = true;
            PreDrawRunner.add(parent, this);
        }
        return true;
    }

    @Override
    public void run()
    {
        // For example, if the parent stops drawing, needsRedraw stays false after one post, so the
        // next run ends the transition anyway.
        if (!ended && needsRedraw)
        {
            needsRedraw = false;
            parent.post(this);
            return;
        }
        parent.endViewTransition(child);
        finished = true;
    }
}
