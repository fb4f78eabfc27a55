/*
 * Scrolls a list while a touch stays near its top or bottom edge. onTouch turns each down or move
 * position into signed per-axis velocities with computeVelocity and computeEdgeValue. It stores
 * them in the shared ScrollState and, if the list has room, starts ScrollRunnable. The runnable
 * resets ScrollState on its first pass, then reposts itself every animation frame and scrolls by
 * elapsed time times a ramp factor times the vertical velocity. An up or cancel calls
 * updateScroll, which opens a slow-down window after which the runnable stops.
 */
package unnamed;

import android.content.res.Resources;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ListView;

/**
 * Scrolls the view while a touch stays near its edges. Vertical scrolling casts this to
 * ListViewHolder, so only that subclass can scroll.
 */
public abstract class AutoScroller implements View.OnTouchListener {

    // values of edgeType
    private static final int EDGE_INSIDE = 0;
    /**
     * Like EDGE_INSIDE, but once scrolling has begun, a touch past the near boundary still counts
     * at full strength.
     */
    private static final int EDGE_INSIDE_EXTEND = 1;
    /**
     * Only touches beyond the view's bounds count, growing with their distance past the boundary.
     */
    private static final int EDGE_OUTSIDE = 2;

    public static float clamp(float n, float min, float max) {
        if (n > max) {
            return max;
        } else if (n < min) {
            return min;
        }
        return n;
    }

    /**
     * Used to craft the new events for the scrolled view
     */
    public final View target;

    public int edgeType;
    /**
     * onTouch ignores every event while this is false, and the constructor never sets it, so a
     * caller has to.
     */
    public boolean enabled;
    public int activationDelay;
    /**
     * Set when onTouch starts scrolling and cleared by the runnable's first pass; while set,
     * updateScroll cancels the start instead of beginning a slow-down.
     */
    public boolean startPending;

    /**
     * If set to true, the scroll runnable sends a {@link MotionEvent#ACTION_CANCEL} event
     * to the target before it starts scrolling
     */
    public boolean cancelPending;

    /**
     * Whether the scroll animation is running.
     */
    public boolean scrolling;
    /**
     * Cleared on each down and set after a start, so the activation delay applies only to the
     * first start of a gesture.
     */
    public boolean scheduled;
    public Runnable scrollRunnable;
    public final ScrollState scrollState;
    public final Interpolator interpolator;
    public float[] relativeEdges = new float[]{0, 0};
    public float[] maximumEdges = new float[]{Float.MAX_VALUE, Float.MAX_VALUE};
    public float[] relativeVelocity = new float[]{0, 0};
    public float[] minimumVelocity = new float[]{0, 0};
    public float[] maximumVelocity = new float[]{Float.MAX_VALUE, Float.MAX_VALUE};
    /**
     * Default activation delay: an up within this time clears scrolling before the first pass, so
     * a quick tap near an edge never scrolls.
     */
    public static final int tapTimeout = ViewConfiguration.getTapTimeout();

    public AutoScroller(View target) {
        scrollState = new ScrollState();
        interpolator = new AccelerateInterpolator();
        this.target = target;
        float density = Resources.getSystem().getDisplayMetrics().density;
        // velocity limits in pixels per second
        int maxVelocityVal = (int) ((1575 * density) + 0.5f);
        // Adding 0.5 rounds to the nearest pixel; at density 2 this gives 630 px/s, stored below
        // as 0.63 px/ms.
        int minVelocityVal = (int) ((315 * density) + 0.5f);
        // convert to pixels per millisecond
        maximumVelocity[1] = maximumVelocity[0] = maxVelocityVal / 1000.0F;
        minimumVelocity[1] = minimumVelocity[0] = minVelocityVal / 1000.0F;

        edgeType = EDGE_INSIDE_EXTEND;
        // edges take 20% of the view size
        relativeEdges[1] = relativeEdges[0] = 0.2F;

        maximumEdges[1] = maximumEdges[0] = Float.MAX_VALUE;

        // velocity relative to the target size
        relativeVelocity[1] = relativeVelocity[0] = 1F / 1000;

        // default delay for scrolling
        activationDelay = tapTimeout;

        // Both the ramp to full speed and the longest slow-down after release last 500 ms.
        scrollState.rampUpDuration = ScrollState.ROLL_DURATION;
        scrollState.maximumDelay = ScrollState.ROLL_DURATION;
    }

    /**
     * @param axis     the axis index
     * @param location the position of the event
     * @param size     the view's size
     * @param bound    the view target's boundary
     * @return velocity
     */
    public final float computeVelocity(int axis, float location, float size, float bound) {
        // an edge is the min(size*relative, maximum)
        float maximum = maximumEdges[axis];
        // A 1000 px view with the 0.2 default gets a 200 px edge.
        float edge = clamp(size * relativeEdges[axis], 0, maximum);

        // make up a value between 0 and edge size between the touch and
        // the edge and sign it
        // before and after views have opposite values
        float beforeVal = computeEdgeValue(location, edge);
        // This distance is measured from the opposite boundary, so a touch near the start gives a
        // negative relative value and one near the end gives a positive one.
        float afterVal = computeEdgeValue(size - location, edge);
        float relative = afterVal - beforeVal;

        // clamp in -1, 1
        if (relative < 0) {
            // The curve is applied to the magnitude so the sign survives; the default accelerate
            // curve squares it, turning 0.75 into 0.5625.
            float interpolation = interpolator.getInterpolation(-relative);
            relative = -interpolation;
            relative = clamp(relative, -1.0F, 1.0F);
        } else if (relative > 0) {
            float interpolation = interpolator.getInterpolation(relative);
            relative = interpolation;
            relative = clamp(relative, -1.0F, 1.0F);
        } else {
            relative = 0;
        }

        if(relative == 0) {
            return 0;
        } else {
            float relativeVelocity = this.relativeVelocity[axis];
            float minVelocity = minimumVelocity[axis];
            float maxVelocity = maximumVelocity[axis];
            float rVelocity = relativeVelocity * bound;

            if (relative > 0) {
                // With the 0.001 default and a 1000 px target, 0.5625 × 1 = 0.5625 px/ms is raised
                // to the 0.63 minimum at density 2; outside both edges the result stays exactly 0.
                return clamp(relative * rVelocity, minVelocity, maxVelocity);
            } else {
                return -clamp(-relative * rVelocity, minVelocity, maxVelocity);
            }
        }
    }

    /**
     * @param distance    location from boundary
     * @param threshold the size of an edge
     * @return a value for how far the location lies in an edge, 0 otherwise.
     */
    public final float computeEdgeValue(float distance, float threshold) {
        if (threshold == 0) {
            return 0;
        }

        switch (edgeType) {
            case EDGE_INSIDE_EXTEND:
            case EDGE_INSIDE:
                // Depth falls linearly from 1 at the boundary to 0 at the edge's inner side; a
                // distance of 50 with a 200 threshold gives 0.75.
                if (distance < threshold) {
                    if (distance >= 0) {
                        return 1 - distance / threshold;
                    } else if (scrolling && edgeType == EDGE_INSIDE_EXTEND) {
                        return 1;
                    }
                }
                break;
            case EDGE_OUTSIDE:
                if (distance < 0) {
                    // A distance of −100 with a threshold of 200 gives 0.5; results above 1 are
                    // clamped after interpolation in computeVelocity.
                    return distance / -threshold;
                }
        }

        return 0;
    }

    /**
     * Stops a pending start, or begins the slow down of a running scroll.
     */
    public final void updateScroll() {
        if (startPending) {
            // Clearing scrolling before the first pass makes that pass return without moving the
            // list.
            scrolling = false;
        } else {
            ScrollState state = scrollState;
            long now = AnimationUtils.currentAnimationTimeMillis();
            // Time since start, limited to 0..maximumDelay, becomes the slow-down length: a
            // release after 300 ms gives 300, one after 2 s gives 500.
            int holdRampUpDuration = ((int) (now - state.startTime));
            int maximumDuration = state.maximumDelay;

            int duration = holdRampUpDuration > maximumDuration ? maximumDuration : holdRampUpDuration < 0 ? 0 : holdRampUpDuration;
            state.holdDuration = duration;
            // steadyScale keeps the ramp value at release so computeCurrentValue continues from
            // it, and stopTime starts the expiry clock.
            state.steadyScale = state.computeCurrentValue(now);
            state.stopTime = now;
        }
    }

    public boolean canScrollFurther() {
        ScrollState scrollStateVar = scrollState;

        float f = scrollStateVar.deltaY;
        // Dividing by the absolute value gives ±1; a zero delta gives 0/0, a NaN, which the int
        // cast turns into 0.
        int signumY = (int) (f/ Math.abs(f));
        float f2 = scrollStateVar.deltaX;
        int signumX = (int) (f2 / Math.abs(f2));

        boolean canScrollFurther = false;

        if(signumY != 0) {
            ListViewHolder scroller = (ListViewHolder) this;
            ListView listView = scroller.listView;

            int total = listView.getCount();
            if (total == 0) {
                canScrollFurther = false;
            } else {
                int childCount = listView.getChildCount();
                int first = listView.getFirstVisiblePosition();
                int last = first + childCount;
                if (signumY > 0) {
                    // Room below exists when rows lie past the last visible one, or when the last
                    // child's bottom extends below the list.
                    if (last < total) {
                        canScrollFurther = true;
                    } else {
                        int bottom = listView.getChildAt(childCount - 1).getBottom();
                        int height = listView.getHeight();
                        canScrollFurther = bottom > height;
                    }
                } else if (signumY < 0) {
                    if (first > 0) {
                        canScrollFurther = true;
                    } else {
                        int top = listView.getChildAt(0).getTop();
                        canScrollFurther = top < 0;
                    }
                }
            }
        }

        return canScrollFurther;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (enabled) {
            switch (motionEvent.getActionMasked()) {
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // A release starts the slow-down, and the runnable keeps scrolling until that
                    // expires.
                    updateScroll();
                    break;

                case MotionEvent.ACTION_DOWN:
                    cancelPending = true;
                    scheduled = false;
                    // Fall through

                case MotionEvent.ACTION_MOVE:
                    // update scrolling velocity
                    float valueX = computeVelocity(0, motionEvent.getX(), view.getWidth(), target.getWidth());
                    float valueY = computeVelocity(1, motionEvent.getY(), view.getHeight(), target.getHeight());
                    ScrollState scrollStateVar = scrollState;
                    scrollStateVar.deltaX = valueX;
                    // Deltas are updated on every move and read by the runnable each frame; a new
                    // start happens only when idle and the list has vertical room.
                    scrollStateVar.deltaY = valueY;

                    // start scrolling
                    if (!scrolling && canScrollFurther()) {
                        if (scrollRunnable == null) {
                            scrollRunnable = new ScrollRunnable();
                        }
                        scrolling = true;
                        startPending = true;
                        if (!scheduled && activationDelay > 0) {
                            target.postOnAnimationDelayed(scrollRunnable, activationDelay);
                        } else {
                            scrollRunnable.run();
                        }
                        scheduled = true;
                    }
                    break;
            }
            // The touch is never consumed, so the view still handles it normally.
            return false;
        } else {
            return false;
        }
    }

    /**
     * Timing and velocity shared by onTouch, updateScroll and ScrollRunnable.
     */
    public static class ScrollState {

        public static final int ROLL_DURATION = 500;

        public int scrollY = 0;

        public long startTime = Long.MIN_VALUE;

        public long stopTime = -1;

        /**
         * 0 means not started; the runnable throws if it sees 0.
         */
        public long lastTime = 0;

        public int scrollX = 0;

        public float deltaY;

        public float deltaX;
        /**
         * Duration of the slow down, set when the scroll is stopped
         */
        public int holdDuration;

        /**
         * Upper bound for {@link #holdDuration}.
         */
        public int maximumDelay;

        /**
         * velocity will ramp up until it reaches maximum velocity in...
         */
        public int rampUpDuration;

        public float steadyScale;

        /**
         * Compute the scale to apply at a given time.
         * @param currentAnimationTimeMillis The time at which to compute the scale.
         * @return The scale to apply at the given time.
         */
        public final float computeCurrentValue(long currentAnimationTimeMillis) {
            if (currentAnimationTimeMillis < startTime) {
                return 0.0F;
            }
            long l;
            // Before release the value ramps linearly from 0 to 0.5; 250 ms into a 500 ms ramp
            // gives 0.25.
            if (stopTime < 0L || currentAnimationTimeMillis < (l = stopTime)) {
                float scale = currentAnimationTimeMillis - startTime;
                float rampUpDuration = this.rampUpDuration;
                scale /= rampUpDuration;
                scale = clamp(scale, 0.0F, 1.0F) * 0.5F;
                return scale;
            }
            // After release the value rises from 1 − steadyScale to 1 over holdDuration; a
            // steadyScale of 0.5 and 250 ms into a 500 ms hold give 0.75.
            long timeDifference = currentAnimationTimeMillis - l;
            float hd = holdDuration;
            float timeRatio = timeDifference / hd;
            timeRatio = clamp(timeRatio, 0.0F, 1.0F);
            float steadyRatio = steadyScale;
            return 1.0F - steadyRatio + timeRatio * steadyRatio;
        }
    }

    /**
     * Performs one scroll step per frame and reposts itself until scrolling is cleared, the
     * slow-down expires or the list runs out of room.
     */
    public class ScrollRunnable implements Runnable {

        @Override
        public void run() {
            if (!scrolling) {
                return;
            }
            // Stamping every time with now and clearing stopTime keeps a previous gesture's
            // release from expiring this one.
            if(startPending) {
                startPending = false;
                ScrollState state = scrollState;
                long now = AnimationUtils.currentAnimationTimeMillis();
                state.startTime = now;
                state.stopTime = -1L;
                state.lastTime = now;
                state.steadyScale = 0.5F;
                state.scrollX = 0;
                state.scrollY = 0;
            }
            ScrollState state = scrollState;

            boolean expired = state.stopTime > 0 && AnimationUtils.currentAnimationTimeMillis() > state.stopTime + (state.holdDuration);
            if (expired || !canScrollFurther()) {
                scrolling = false;
                return;
            }
            // One synthetic cancel per gesture makes the target end its own handling of the touch.
            if (cancelPending) {
                cancelPending = false;
                long millis = SystemClock.uptimeMillis();
                MotionEvent cancelEvent = MotionEvent.obtain(millis, millis, MotionEvent.ACTION_CANCEL, 0.0F, 0.0F, 0);
                target.onTouchEvent(cancelEvent);
                cancelEvent.recycle();
            }

            if (state.lastTime == 0) {
                throw new RuntimeException("Cannot compute scroll delta before calling start()");
            } else {
                {
                    long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
                    float value = state.computeCurrentValue(currentAnimationTimeMillis);
                    // 4v(1 − v) is 0 at v = 0 or 1 and 1 at v = 0.5, so speed rises during the
                    // ramp and falls to 0 after release; v and 1 − v give the same factor, so a
                    // release causes no jump.
                    float factor = (-4.0F * value * value) + (4.0F * value);
                    long t = currentAnimationTimeMillis - state.lastTime;
                    state.lastTime = currentAnimationTimeMillis;
                    // 16 ms at factor 1 with a deltaY of 0.63 px/ms gives (int) 10.08 = 10 px; the
                    // fraction is dropped each frame.
                    float delta = (float) t * factor;
                    state.scrollX = (int) (delta * state.deltaX);
                    state.scrollY = (int) (delta * state.deltaY);
                    ((ListViewHolder) AutoScroller.this).listView.scrollListBy(state.scrollY);
                }

                target.postOnAnimation(this);
                return;
            }
        }
    }
}
