/*
 * Presents the first-launch feature tour as a swipeable set of full-page images from the
 * "ImageIDIntArray" extra, over a dimmed window. Pages are inflated from helpimage_item, and each
 * gets a decoded raw image as its background. A single image hides the dot row and gets a button
 * handled by HelpImageNavListener. Several images get blue dot indicators and a button on the last
 * page only, handled by FirstHelpClickListener. createDots, selectDot, onPageSelected and onClick
 * share dots and currentPage to keep the disabled dot on the visible page. When
 * AppConfig2.IS_FORCE_HELP is set, the Back key is ignored.
 */
package igs.android.healthsleep;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import igs.android.basic.BaseActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import unnamed.DensityUtil;
import unnamed.ViewListPagerAdapter;
import unnamed.HelpImageNavListener;
import unnamed.FirstHelpClickListener;
import unnamed.AppConfig2;
import unnamed.Logger;

/**
 * @desc 首次打开应用时介绍功能
 */
public class HelpImageActivity_First extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

	public Button nextButton;

	/**
	 * One dot per page. The disabled one marks the visible page.
	 */
	public ImageView dots[]; // ImageView数组
	public int currentPage; // 指明当前处于在第几页
	/**
	 * 总图片数量
	 */
	public int pageCount;

	public ViewPager viewPager;
	// 仅作为inflate页面时的父布局
	public LinearLayout dummyParent;

	public List<View> pageViews;
	public LinearLayout dotContainer;
	public ViewListPagerAdapter pagerAdapter;


	public String buttonText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.alpha = 1.0f;
		params.dimAmount = 0.8f;
		getWindow().setAttributes(params);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		setContentView(R.layout.helpimage);
		// Used only as the parent passed to inflate with attachToRoot false, so item layout params
		// resolve while pages stay detached until the pager adds them.
		dummyParent = new LinearLayout(this);
		viewPager =  findViewById(R.id.VP_Pager);
		dotContainer =  findViewById(R.id.LL_dot);
		String tempText=getIntent().getStringExtra("Content_Button");
		this.buttonText=tempText;
		// An absent or empty "Content_Button" extra falls back to the default label.
		if(buttonText==null||"".equals(buttonText)) buttonText="我知道了";
		pageViews = new ArrayList<>();
		
		BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        //获取当前Activity所在的应用运行时，可以在虚拟机中使用的最大内存量。  
        ActivityManager activityManager=(ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
  		// A smaller heap class gives a larger sample size. For example, 64 MB gives 2, decoding
  		// each image at half width and height. Results of 0 or 1 both mean full size.
  		options.inSampleSize=128/activityManager.getMemoryClass();
  		//设置全局规则最为这个button的相对布局
		RelativeLayout.LayoutParams bParams = new RelativeLayout.LayoutParams(
				DensityUtil.dip2px(getApplicationContext(),200), DensityUtil.dip2px(getApplicationContext(),50));
		// The bottom margin here is 20 dp. The button is 200×50 dp and aligned to the parent
		// bottom.
		bParams.bottomMargin=DensityUtil.dip2px(getApplicationContext(),20);
		bParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		
        
		// The extra must be present. Its length decides between the empty, single-page and
		// multi-page branches.
		int[] resIDS = getIntent().getIntArrayExtra("ImageIDIntArray");
		this.pageCount=resIDS.length;
		if(pageCount<1){
			Logger.logMessage("图片数组length<1，结束本Activity。");
			// onCreate keeps running after finish, so an empty adapter is still installed below.
			this.finish();
		}else if(pageCount==1){
			dotContainer.setVisibility(View.GONE);
			View view=LayoutInflater.from(this).inflate(R.layout.helpimage_item, dummyParent,false);
			pageViews.add(view);
			RelativeLayout rootLayout=(RelativeLayout) view.findViewById(R.id.RootView);
			
			InputStream is=getResources().openRawResource(resIDS[0]);
			Bitmap bitmap=BitmapFactory.decodeStream(is, null, options);
			try { is.close(); } catch (IOException e) { }
			BitmapDrawable bd=new BitmapDrawable(getResources(), bitmap);
			rootLayout.setBackgroundDrawable(bd);
			
			
			nextButton = new Button(this);
			nextButton = new Button(this);
			nextButton.setTextAppearance(this,R.style.Button_Text);
			nextButton.setTextColor(Color.rgb(0x08, 0x8c, 0xd8));
			nextButton.setText(buttonText);
			nextButton.setBackgroundResource(R.drawable.button_white);
			HelpImageNavListener cl = new HelpImageNavListener(this);
			nextButton.setOnClickListener(cl);
			rootLayout.addView(nextButton,bParams);
		}else{
			dotContainer.setVisibility(View.VISIBLE);
			this.createDots();
			for(int i=0;i<pageCount;i++){
				View view=LayoutInflater.from(this).inflate(R.layout.helpimage_item, dummyParent,false);
				pageViews.add(view);
				RelativeLayout rootLayout=(RelativeLayout) view.findViewById(R.id.RootView);
				
				InputStream is=getResources().openRawResource(resIDS[i]);
				Bitmap bitmap=BitmapFactory.decodeStream(is, null, options);
				try { is.close(); } catch (IOException e) { }
				BitmapDrawable bd=new BitmapDrawable(getResources(), bitmap);
				rootLayout.setBackgroundDrawable(bd);
				 
				// Only the final page receives the button, with the default text color from the
				// style and no explicit color as in the single-page case.
				if(i==this.pageCount-1) {
					//添加此按钮包含创建按钮，设置点击事件，设置特殊布局
					nextButton = new Button(this);
					nextButton.setTextAppearance(this,R.style.Button_Text);
					nextButton.setText(buttonText);
					nextButton.setBackgroundResource(R.drawable.button_white);
					FirstHelpClickListener cl = new FirstHelpClickListener(this);
					nextButton.setOnClickListener(cl);
					rootLayout.addView(nextButton,bParams);
				}
				
			}
		}
		
		
		pagerAdapter = new ViewListPagerAdapter(pageViews);
		viewPager.setAdapter(pagerAdapter);
		viewPager.addOnPageChangeListener(this);
	}

	/**
	 * 创建小圆点
	 */
	public final void createDots() {
		// Sized to pageCount so dot indices equal pager positions. It is called only when there
		// are two or more pages.
		dots = new ImageView[pageCount];
		// 创建LayoutParams,它的作用是告诉一个UI元素它的父布局希望它的宽高是多少
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(getApplicationContext(), 26),
				DensityUtil.dip2px(getApplicationContext(), 26));
		int p = DensityUtil.dip2px(getApplicationContext(), 10);
		// 循环取得小点图片
		for (int i = 0; i < pageCount; i++) {

			// 得到每个小圆点
			dots[i] = new ImageView(this);
			dots[i].setClickable(true);
			dots[i].setPadding(p, p, p, p);
			dots[i].setImageResource(R.drawable.dot_blue_xml);
			dots[i].setEnabled(true);
			// 给每个小点点击监听
			dots[i].setOnClickListener(this);
			// onClick reads this Integer tag back as the target page.
			dots[i].setTag(i); // 设置位置tag，方便取出与当前位置对应
			dotContainer.addView(dots[i],params);
		}// 将所有点添加到容器中
		//显示的第0页改为不可用
		currentPage = 0;
		// Page 0 is shown first, so its dot is the one disabled.
		dots[0].setEnabled(false);
	}
	/**
	 * 当滑动状态改变时调用
	 */
	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	/**
	 * 当前页面滑动时调用
	 */
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// Also reached through setCurrentItem in onClick, after which onClick's own selectDot call
		// finds nothing to change.
		selectDot(position);
	}

	/**
	 * 页面切换后，刷新dot显示
	 * @param position 当前员点索引
	 */
	public final void selectDot(int position){
		// It swaps the disabled dot only for a new, in-range position. For example, moving from
		// page 1 to page 0 disables dot 0, enables dot 1 and sets currentPage to 0. Out-of-range
		// positions are only logged.
		if(currentPage != position && position >= 0 && position<pageCount){
			// 选中的页面不可用
			dots[position].setEnabled(false);
			// 上一个选中的页面可用
			dots[currentPage].setEnabled(true);
			// 更新当前页索引
			currentPage = position;
		}else if(currentPage != position){
			StringBuilder sb2=new StringBuilder().append("ViewPager滑出界面").append(position).append("==").append(currentPage);
			Logger.logMessage(sb2.toString());
		}
	}

	@Override
	public void onClick(View v) {
		// 获取点击的小点得位置
		int position = (Integer) v.getTag();
		// 判断点击的下标是否有效,有效则切换
		if (position >= 0 && position < pageCount) {
			// 设置viewPager当前的员数
			viewPager.setCurrentItem(position);
		}else{
			StringBuilder sb2=new StringBuilder().append("dot点击下标").append(position).append("==").append(currentPage);
			Logger.logMessage(sb2.toString());
		}
		selectDot(position);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK ) {//阻止用户取消
			// Consuming Back by returning false without super keeps the tour on screen while help
			// is forced. Otherwise Back behaves normally.
			if(AppConfig2.IS_FORCE_HELP) return false;
		}
		return super.onKeyDown(keyCode, event);
	}

}
