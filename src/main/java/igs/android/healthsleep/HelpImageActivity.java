/*
 * Shows a dimmed, swipeable sequence of full-page images whose raw resource ids arrive in the
 * "ImageIDIntArray" extra, each decoded into the background of a page inflated from
 * helpimage_item. With one image the dot row is hidden and that page gets a closing button handled
 * by CloseClickListener. With several images, createDots builds one indicator per page, and
 * onPageSelected and dot clicks route through selectDot, which keeps dots and currentPage in step.
 * Only the last page then gets the button, handled by HelpImageCloseListener. The Back key asks
 * before leaving when AppConfig2.IS_FORCE_HELP is set.
 */
package igs.android.healthsleep;

import android.app.ActivityManager;
import android.app.AlertDialog;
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

import unnamed.AppConfig2;
import unnamed.CloseClickListener;
import unnamed.DensityUtil;
import unnamed.FinishOnClickListener;
import unnamed.HelpImageCloseListener;
import unnamed.HelpImageDialogListener;
import unnamed.Logger;
import unnamed.ViewListPagerAdapter;

/**
 * @descn  帮助 介绍图片
 */
public class  HelpImageActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
	public Button nextButton;

	/**
	 * One indicator per page. The disabled dot marks the page on screen, and the selector drawable
	 * shows that state.
	 */
	public ImageView dots[]; // ImageView数组
	/**
	 * Index of the page whose dot is disabled. It is kept only by createDots and selectDot.
	 */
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
		// Inflating with this parent and attachToRoot false lets the item's root layout params be
		// resolved without attaching the page anywhere.
		dummyParent = new LinearLayout(this);
		viewPager =  findViewById(R.id.VP_Pager);
		dotContainer =  findViewById(R.id.LL_dot);//设置小圆点容器
		buttonText=getIntent().getStringExtra("Content_Button");
		// A missing or empty "Content_Button" extra falls back to the default button label.
		if(buttonText==null||"".equals(buttonText)) buttonText= "我知道了";
		pageViews = new ArrayList<>();

		BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        //获取当前Activity所在的应用运行时，可以在虚拟机中使用的最大内存量。
        ActivityManager activityManager=(ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
  		// The sample size shrinks images on devices with a small heap. A memory class of 64 MB
  		// gives 2, so images decode at half width and half height. A class of 128 gives 1, full
  		// size. A class of 256 gives 0, which BitmapFactory treats as 1.
  		options.inSampleSize=128/activityManager.getMemoryClass();
  		//设置全局规则最为这个button的相对布局
		RelativeLayout.LayoutParams bParams = new RelativeLayout.LayoutParams(
				DensityUtil.dip2px(getApplicationContext(),200), DensityUtil.dip2px(this,50));
		// The button is 200×50 dp, pinned to the page bottom with a 10 dp margin. Only one button
		// is created per run, so these params are used once.
		bParams.bottomMargin=DensityUtil.dip2px(this,10);
		bParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		// The caller must pass this int array. An empty array takes the first branch below.
		int[] resIDS = getIntent().getIntArrayExtra("ImageIDIntArray");
		this.pageCount=resIDS.length;
		if(pageCount<1){
			Logger.logMessage("图片数组length<1，结束本Activity。");
			// finish only schedules the close. onCreate continues below and installs an adapter
			// with no pages.
			this.finish();
		}else if(pageCount==1){
			dotContainer.setVisibility(View.GONE);
			View view=LayoutInflater.from(this).inflate(R.layout.helpimage_item, dummyParent,false);
			pageViews.add(view);
			RelativeLayout rootLayout=(RelativeLayout) view.findViewById(R.id.RootView);
			InputStream is=getResources().openRawResource(resIDS[0]);
			// Each stream is decoded with the shared sampling options and closed right after
			// decoding.
			Bitmap bitmap=BitmapFactory.decodeStream(is, null, options);
			try { is.close(); } catch (IOException e) { Logger.logMessage(e.toString()); }
			BitmapDrawable bd=new BitmapDrawable(getResources(), bitmap);
			rootLayout.setBackgroundDrawable(bd);
			nextButton = new Button(this);
			nextButton.setTextAppearance(this,R.style.Button_Text);
			nextButton.setTextColor(Color.rgb(0x08, 0x8c, 0xd8));
			nextButton.setText(buttonText);
			nextButton.setBackgroundResource(R.drawable.button_white);
			CloseClickListener cl2=new CloseClickListener(this);
			nextButton.setOnClickListener(cl2);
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
				try { is.close(); } catch (IOException e) { Logger.logMessage(e.toString()); }
				BitmapDrawable bd=new BitmapDrawable(getResources(), bitmap);
				rootLayout.setBackgroundDrawable(bd);
				// Only the last page gets the button, so the user must swipe through every image
				// to reach it.
				if(i==this.pageCount-1) {
					nextButton = new Button(this);
					nextButton.setTextAppearance(this,R.style.Button_Text);
					nextButton.setTextColor(Color.rgb(0x08, 0x8c, 0xd8));
					nextButton.setText(buttonText);
					nextButton.setBackgroundResource(R.drawable.button_white);
					HelpImageCloseListener cl2=new HelpImageCloseListener(this);
					nextButton.setOnClickListener(cl2);
					rootLayout.addView(nextButton,bParams);
				}

			}
		}


		// The adapter receives the same pageViews list filled above, in resource-array order.
		pagerAdapter = new ViewListPagerAdapter(pageViews);
		viewPager.setAdapter(pagerAdapter);
		viewPager.addOnPageChangeListener(this);

	}

	/**
	 * 创建小圆点(圆点 是selector)
	 */
	public final void createDots() {
		// The array size equals pageCount, so a dot's index matches a pager position. createDots
		// runs only when there are at least two pages.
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
			dots[i].setImageResource(R.drawable.dot_white_xml);
			dots[i].setEnabled(true);
			dots[i].setOnClickListener(this);
			// The Integer tag is what onClick reads back to find the target page.
			dots[i].setTag(i); // 设置位置tag，方便取出与当前位置对应
			dotContainer.addView(dots[i],params);
		}// 将所有点添加到容器中
		//显示的第0页改为不可用
		currentPage = 0;
		// 选中的页面不可用
		dots[0].setEnabled(false);
	}

	/**
	 * 页面切换后，刷新dot显示
	 * @param position 当前员点索引
	 */
	public final void selectDot(int position){
		// The dots change only for a new, in-range position. For example, with currentPage 0 and
		// position 2, dot 2 is disabled, dot 0 is re-enabled and currentPage becomes 2.
		// Reselecting the current page does nothing, and an out-of-range position is only logged.
		if(currentPage != position && position >= 0 && position<pageCount){
			// 选中的页面不可用
			dots[position].setEnabled(false);
			// 上一个选中的页面可用
			dots[currentPage].setEnabled(true);
			// 更新当前页索引
			currentPage = position;
		}else if(currentPage != position){
			String sb2=new StringBuilder().append("ViewPager滑出界面").append(position).append("==").append(currentPage).toString();
			Logger.logMessage(sb2);
		}
	}


	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageSelected(int position) {
		// Fires for swipes and for setCurrentItem calls from onClick. A later selectDot with the
		// same position is then a no-op.
		selectDot(position);
	}

	@Override
	public void onClick(View v) {
		// 获取点击的小点得位置
		int position = (Integer) v.getTag();
		// 判断点击的下标是否有效
		if (position >= 0 && position < pageCount) {
			// 设置viewPager当前的页数
			viewPager.setCurrentItem(position);
		}else{
			String sb2=new StringBuilder().append("dot点击下标").append(position).append("==").append(currentPage).toString();
			Logger.logMessage(sb2);
		}
		selectDot(position);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While IS_FORCE_HELP is set, Back opens a dialog instead of passing the key to super. "跳
		// 过" goes to FinishOnClickListener, and "再看看" goes to HelpImageDialogListener.
		if (keyCode == KeyEvent.KEYCODE_BACK ) {//阻止用户取消
            if(AppConfig2.IS_FORCE_HELP){
                new AlertDialog.Builder(this)
                        .setTitle("信息")
                        .setMessage("跳过帮助介绍？")
                        .setPositiveButton("跳 过", new FinishOnClickListener(this))
                        .setNegativeButton("再看看", new HelpImageDialogListener(this))
                        .show();
            }else{
                return super.onKeyDown(keyCode, event);
            }
            // Returning false without calling super keeps the default Back handling from closing
            // the screen.
            return false;

		}else{
			return super.onKeyDown(keyCode, event);
		}

	}
}
