/*
 * Shows the sleep history as a swipeable pager of HistoryFragment pages from a DatePagerAdapter.
 * Its start is the Monday of the week holding the current user's registration date, with 7 passed
 * as the step. The pager opens on its last page. onResume and onPause pass visibility to the
 * current fragment through setUserVisibleHint.
 */
package igs.android.healthsleep;

import android.os.Bundle;
import android.widget.TextView;

import igs.android.basic.BaseFragmentActivity;
import igs.android.view.CustomViewPager;

import java.util.Calendar;

import unnamed.AppConfig2;
import unnamed.HistoryFragmentClickListener;
import unnamed.DateUtil;
import unnamed.DatePagerAdapter;
import unnamed.HistoryFragment;

/**
 * @desc 历史记录
 */
public class  HistoryFragmentActivity extends BaseFragmentActivity{
	public TextView backView;//返回

	public CustomViewPager contentPager;
	public DatePagerAdapter pagerAdapter=null;

	/**
	 * Read once in onCreate to turn pager swiping on or off. Changing it later has no effect
	 * unless it is applied again.
	 */
	public boolean scrollEnabled = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history);
		backView =  findViewById(R.id.TV_Back);
		contentPager =  findViewById(R.id.VP_Content);
		backView.setOnClickListener(new HistoryFragmentClickListener(this));
		contentPager.setPagingEnabled(scrollEnabled);
		initCalendarPager();
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
		// pagerAdapter stays null until initCalendarPager runs. The isAdded check keeps the hint
		// off fragments not yet attached.
		if(pagerAdapter!=null){
			int mCurrentItem=contentPager.getCurrentItem();
			if (mCurrentItem >= 0 && pagerAdapter.getItem(mCurrentItem).isAdded()) {
				pagerAdapter.getItem(contentPager.getCurrentItem()).setUserVisibleHint(true);
			}
		}
		
	}

	@Override
	public void onPause() {
		super.onPause();
		if(pagerAdapter!=null){
			int mCurrentItem=contentPager.getCurrentItem();
			if (mCurrentItem >= 0 && pagerAdapter.getItem(mCurrentItem).isAdded()) {
				pagerAdapter.getItem(contentPager.getCurrentItem()).setUserVisibleHint(false);
		    }  
		}
		
	}


	public final void initCalendarPager(){
		// AppConfig2.currentUser must be set, with a registration date in the given pattern.
		Calendar calInit=DateUtil.parseCalendar(AppConfig2.currentUser.RegisiterDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
		
		// 回退到注册日期所在周的周一
		switch (calInit.get(Calendar.DAY_OF_WEEK)) {
        case Calendar.SUNDAY:
        	calInit.add(Calendar.DAY_OF_MONTH, -6);
            break;
        case Calendar.MONDAY:
            break;
        case Calendar.TUESDAY:
        	calInit.add(Calendar.DAY_OF_MONTH, -1);
            break;
        case Calendar.WEDNESDAY:
        	calInit.add(Calendar.DAY_OF_MONTH, -2);
            break;
        case Calendar.THURSDAY:
        	calInit.add(Calendar.DAY_OF_MONTH, -3);
            break;
        case Calendar.FRIDAY:
        	calInit.add(Calendar.DAY_OF_MONTH, -4);
            break;
        case Calendar.SATURDAY:
        	calInit.add(Calendar.DAY_OF_MONTH, -5);
            break;
		}
	
		pagerAdapter = new DatePagerAdapter(getSupportFragmentManager(), calInit,7,HistoryFragment.class);
		contentPager.setAdapter(pagerAdapter);
		// Keeps one page on each side of the visible page alive.
		contentPager.setOffscreenPageLimit(1);
		// The last index is shown first. The earliest week is reached by swiping back.
		contentPager.setCurrentItem(pagerAdapter.getCount()-1);
	}

	
}
