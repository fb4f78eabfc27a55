/*
 * Horizontally scrolling container whose single LinearLayout child holds a menu panel and a
 * content panel. The menu is closed by scrolling right by menuOffset. onMeasure sizes both panels
 * once before the first layout, onLayout scrolls to the closed position, and onScrollChanged
 * scales and fades the menu and content by how far the view has scrolled. While menuOpen is true,
 * taps on the content and finger lifts close the menu or snap it back open.
 */
package igs.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import unnamed.Logger;
import unnamed.IconIds;
import unnamed.ViewTransforms;

/**
 * SlidingMenu
 */
public class SlidingMenu extends HorizontalScrollView
{

	/**
	 * 菜单栏布局
	 */
	public ViewGroup menuView;

	/**
	 * 内容布局
	 */
	public ViewGroup contentView;

	/**
	 * 屏幕宽度
	 */
	public int screenWidth;
	
	/**
	 * 菜单栏的宽度，同时也是菜单关闭时的滚动位置
	 */
	public int menuOffset;
	/**
	 * 菜单打开时内容区露出的宽度（自定义属性，默认50dp）
	 */
	public int menuWidth;
	/**
	 * Half of menuOffset, set in onMeasure; a lift scrolled past it closes the menu.
	 */
	public int scrollThreshold;

	/**
	 * Touch handling in onInterceptTouchEvent and onTouchEvent acts only while this is true.
	 */
	public boolean menuOpen;
	/**
	 * 为true时滚动到关闭位置也不隐藏菜单栏
	 */
	public boolean keepMenuVisible;

	/**
	 * 读取xml中自定义属性的值
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public SlidingMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		this.menuOpen = false;
		
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		// The width of the whole display in pixels is used, not the width of this view.
		screenWidth = outMetrics.widthPixels;
		
		// 获取自定义属性的值
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
				IconIds.iconIds, defStyle, 0);
		// getIndexCount covers only attributes actually set. When the attribute is absent, case 0
		// is never reached and menuWidth keeps the 50dp default.
		menuWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f,
				getResources().getDisplayMetrics());
		// getIndexCount lists only the attributes that were actually set, in no fixed order.
		int n = a.getIndexCount();
		for (int i = 0; i < n; i++)
		{
			int attr = a.getIndex(i);
			switch (attr)
			{

				// Index 0 is the first attribute in the requested IconIds.iconIds array.
				case 0 :// 默认值50dp
					menuWidth = a
							.getDimensionPixelSize(
									attr,
									(int) TypedValue
											.applyDimension(
													TypedValue.COMPLEX_UNIT_DIP,
													50f,
													getResources()
															.getDisplayMetrics()));
					break;
			}
		}
		// A TypedArray must be recycled after use.
		a.recycle();
	}

	public SlidingMenu(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	/**
	 * 关闭菜单
	 */
	public void closeMenu()
	{
		keepMenuVisible = false;
		menuOpen = false;
		// Hiding the menu first makes onScrollChanged treat every step of the scroll as fully
		// closed.
		menuView.setVisibility(View.GONE);
		this.smoothScrollTo(menuOffset, 0); // 向右滚动
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 事件拦截。只有菜单打开时才拦截。
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		
		// 如果是打开的状态，点击内容区域要关闭它。
		if (menuOpen)
		{
			
			// Only taps right of the menu and between 10% and 90% of the content height close it,
			// e.g. for height 1000 that is y between 100 and 900.
			if (ev.getX() > menuOffset && ev.getY() > contentView.getHeight() * 0.19999999f / 2
					&& ev.getY() < contentView.getHeight() * 1.8f / 2)
			{
				closeMenu();
				return true;
			}
			return super.onInterceptTouchEvent(ev);
		}
		// A closed menu never takes events from its children.
		return false;
	}

	public boolean laidOut;

	/**
	 * onLayout的时候调用，我们在这里设置初始化位置，即ScrollTo(menuOffset,0)，就是将ScrollView向右滚动
	 * menuOffset个长度，把菜单栏隐藏在左边。
	 */
	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);
		// 如果是changed=true，说明这个视图的位置发生了变化。我们需要移动到初始位置，并标记laidOut=true
		if (changed)
		{
			// Each changed layout scrolls back to the closed position, which resets the menu
			// state.
			this.scrollTo(menuOffset, 0);
			menuOpen = false;
			laidOut = true;
		}
	}

	/**
	 * 这个方法里，我们为每个子视图指定大小。
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Panel widths are fixed only before the first layout, so later measures keep them.
		if (!laidOut)
		{
			// 只在首次布局前设置子视图宽度
			LinearLayout wrapper = (LinearLayout) this.getChildAt(0);
			this.menuView = (ViewGroup) wrapper.getChildAt(0);
			this.contentView = (ViewGroup) wrapper.getChildAt(1);
			
			// For example 1080 - 150 = 930, which gives scrollThreshold 465.
			this.menuOffset = screenWidth-menuWidth;
			
			this.scrollThreshold = this.menuOffset/2;
			
			// 设置menu区域的宽度。
			ViewGroup.LayoutParams menuViewLp = menuView.getLayoutParams();
			menuViewLp.width = this.menuOffset;

			// 设置content区域的宽度。
			ViewGroup.LayoutParams contentViewLp = contentView
					.getLayoutParams();
			contentViewLp.width = screenWidth;
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * 监测到滚动事件的回调。
	 */
	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		// Logs the scroll positions together with menuOffset.
		Logger.logAtLevel(l+"======"+t+"======"+oldl+"======"+oldt+"========"+this.menuOffset,2);
		super.onScrollChanged(l, t, oldl, oldt);
		// 当前的滚动位置与菜单宽度之比，0表示菜单完全打开，1表示完全关闭
		float ratio = (l * 1.0f / this.menuOffset);
		// 菜单栏隐藏时按完全关闭处理
		if (this.menuView.getVisibility() == View.GONE)
		{
			ratio = 1.0f;
		}
		else
		{
			// 滚动到关闭位置时隐藏菜单栏
			if (!keepMenuVisible && l == this.menuOffset)
			{
				menuView.setVisibility(View.GONE);
			}
		}

		// 菜单栏的缩放倍数是0.9-1.0，透明度是0.6-1.0
		// 内容区的缩放倍数是0.8-1.0，缩放基点是左侧中点
		float menuScale = 1.0f - ratio * 0.1f;
		float menuAlpha = 0.6f + (1 - ratio) * 0.4f;
		float contentScale = 0.8f + ratio * 0.19999999f;
		ViewTransforms.setScaleX(menuView, menuScale);
		ViewTransforms.setScaleY(menuView, menuScale);
		ViewTransforms.setAlpha(menuView, menuAlpha);
		// Shifting the menu right by half of the scrolled distance makes it trail the scroll.
		ViewTransforms.setTranslationX(menuView, this.menuOffset * ratio * 0.5f);
		ViewTransforms.setPivotX(contentView, 0f);
		ViewTransforms.setPivotY(contentView, contentView.getHeight() / 2);
		ViewTransforms.setScaleX(contentView, contentScale);
		ViewTransforms.setScaleY(contentView, contentScale);
	}

	/**
	 * 菜单打开时手指抬起：滚动超过阈值则关闭菜单，否则滚回完全打开的位置。
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		// With the menu closed, returning false leaves touches unhandled by this view.
		if (this.menuOpen)
		{
			if (ev.getAction() == MotionEvent.ACTION_UP)
			{
				if (this.getScrollX() > this.scrollThreshold)
				{
					closeMenu();
					performClick();
				}
				else
				{
					// At or under the threshold the menu scrolls back to fully open at x 0.
					this.smoothScrollTo(0, 0); // 向左滚动
				}
				return true;
			}
			else
			{
				return super.onTouchEvent(ev);
			}
		}
		return false;
	}

	@Override
	public boolean performClick()
	{
		return super.performClick();
	}

	
}
