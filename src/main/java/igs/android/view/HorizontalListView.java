/*
 * Shows a horizontal row of adapter views and scrolls it by moving the children instead of
 * scrolling the view. offsetX and maxOffsetX are shared by layout, drag, fling and selection, and
 * moveTo is the only method that shifts the children after layout. Touches pass through the
 * GestureDetector, whose callbacks call moveTo, start the Scroller or report item clicks.
 * computeScroll then feeds the Scroller's position back into moveTo. Any adapter change rebuilds
 * every child and resets the scroll.
 */
package igs.android.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * A list whose items stand side by side in one row. The row scrolls and flings sideways, and a tap
 * on an item reaches the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter>
{
	public ListAdapter adapter;
	/**
	 * How far the row is scrolled to the left, from 0 to maxOffsetX.
	 */
	public int offsetX = 0;
	/**
	 * Set in onLayout from the total child width; it is 0 when everything fits.
	 */
	public int maxOffsetX = 0;
	public int selectedPosition = INVALID_POSITION;
	public final Scroller scroller;
	public final GestureDetector gestureDetector;

	public final DataSetObserver dataObserver = new DataSetObserver()
	{
		@Override
		public void onChanged()
		{
			// Both notifications rebuild the whole row, which also resets scroll and selection.
			fillItems();
		}

		@Override
		public void onInvalidated()
		{
			fillItems();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
		{
			@Override
			public boolean onDown(MotionEvent e)
			{
				// Touching down stops a running fling, and returning true lets the detector go on
				// to report the scroll, fling and tap of this gesture.
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
			{
				// distanceX is positive when the finger moves left, so the offset grows and the
				// content moves left with the finger.
				moveTo(offsetX + (int) distanceX);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
			{
				// The velocity is negated because a leftward fling has negative velocityX but must
				// increase offsetX; the fling is bounded to 0..maxOffsetX.
				scroller.fling(offsetX, 0, (int) -velocityX, 0, 0, maxOffsetX, 0, 0);
				// This triggers computeScroll, which advances the fling frame by frame.
				postInvalidateOnAnimation();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e)
			{
				for(int i = 0; i < getChildCount(); i++)
				{
					View child = getChildAt(i);
					if(e.getX() >= child.getLeft() && e.getX() < child.getRight()
							&& e.getY() >= child.getTop() && e.getY() < child.getBottom())
					{
						// The child index equals the adapter position because fillItems adds one
						// child per item in order.
						performItemClick(child, i, adapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter()
	{
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter)
	{
		if(this.adapter != null)
		{
			// The old adapter is unregistered so its changes no longer rebuild this row.
			this.adapter.unregisterDataSetObserver(dataObserver);
		}
		this.adapter = adapter;
		if(adapter != null)
		{
			adapter.registerDataSetObserver(dataObserver);
		}
		fillItems();
	}

	/**
	 * One child per adapter item, in adapter order, so a child's index is its position.
	 */
	public void fillItems()
	{
		removeAllViewsInLayout();
		offsetX = 0;
		selectedPosition = INVALID_POSITION;
		if(adapter != null)
		{
			for(int i = 0; i < adapter.getCount(); i++)
			{
				// No view is passed for reuse, so the adapter inflates a fresh view for each item
				// on every rebuild.
				View child = adapter.getView(i, null, this);
				ViewGroup.LayoutParams params = child.getLayoutParams();
				// addViewInLayout skips a layout request per child; the single requestLayout below
				// covers them all.
				addViewInLayout(child, -1, params != null ? params : generateDefaultLayoutParams(), true);
			}
		}
		requestLayout();
		invalidate();
	}

	@Override
	public View getSelectedView()
	{
		return selectedPosition >= 0 && selectedPosition < getChildCount() ? getChildAt(selectedPosition) : null;
	}

	/**
	 * Scrolls the item at position to the left edge, as far as the row allows.
	 */
	@Override
	public void setSelection(int position)
	{
		if(position >= 0 && position < getChildCount())
		{
			selectedPosition = position;
			// The child's left already includes the -offsetX shift, so adding offsetX back gives
			// its unscrolled position; with paddingLeft 10, an unscrolled left of 210 and offsetX
			// 50, the left is 160 and the target is 160 + 50 - 10 = 200.
			moveTo(getChildAt(position).getLeft() + offsetX - getPaddingLeft());
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int maxHeight = 0;
		for(int i = 0; i < getChildCount(); i++)
		{
			View child = getChildAt(i);
			ViewGroup.LayoutParams params = child.getLayoutParams();
			// Children without a fixed positive width are measured unconstrained, so they take
			// their own preferred width.
			int childWidthSpec = params.width > 0
					? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			int childHeightSpec = getChildMeasureSpec(heightMeasureSpec,
					getPaddingTop() + getPaddingBottom(), params.height);
			child.measure(childWidthSpec, childHeightSpec);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		// The height is the tallest child plus vertical padding, limited by the parent's spec.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	public void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		int x = getPaddingLeft();
		for(int i = 0; i < getChildCount(); i++)
		{
			View child = getChildAt(i);
			// Children are laid out side by side from the left padding, each shifted left by the
			// current offset.
			child.layout(x - offsetX, getPaddingTop(), x - offsetX + child.getMeasuredWidth(),
					getPaddingTop() + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		// For example, a 1000 px wide view with left padding 10, children totalling 1200 and right
		// padding 10 gives 10 + 1200 + 10 - 1000 = 220.
		maxOffsetX = Math.max(0, x + getPaddingRight() - (right - left));
		// The children were already placed at offsetX, so this moves them only when a smaller
		// maxOffsetX forces the offset down.
		moveTo(offsetX);
	}

	/**
	 * Scrolls the row so that it starts newOffsetX pixels to the left, kept within the row's width.
	 */
	public void moveTo(int newOffsetX)
	{
		newOffsetX = Math.max(0, Math.min(newOffsetX, maxOffsetX));
		// Moving from offset 50 to 80 gives delta -30, shifting every child 30 px left.
		int delta = offsetX - newOffsetX;
		offsetX = newOffsetX;
		for(int i = 0; i < getChildCount(); i++)
		{
			getChildAt(i).offsetLeftAndRight(delta);
		}
		invalidate();
	}

	@Override
	public void computeScroll()
	{
		// computeScrollOffset stays true while a fling is running, and each frame posts the next
		// one until the Scroller finishes.
		if(scroller.computeScrollOffset())
		{
			moveTo(scroller.getCurrX());
			postInvalidateOnAnimation();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		boolean handled = super.dispatchTouchEvent(ev);
		// The detector sees every event, even those a child has handled, so drags and flings work
		// when they start on a clickable item.
		return gestureDetector.onTouchEvent(ev) || handled;
	}
}
