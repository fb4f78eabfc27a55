/*
 * Three-page introduction. A ViewPager shows three inflated layouts, and a row of three dot images
 * marks the current page. Swiping reaches onPageSelected and tapping a dot reaches onClick. Both
 * end in selectPage, which keeps the dot at currentPage disabled as the marker and every other dot
 * enabled. The button on the third page opens LoginActivity and finishes this screen.
 */
package igs.android.healthsleep;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import igs.android.basic.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.ViewListPagerAdapter;

public class GuideActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    public Button enterButton;
    public ImageView[] dotViews;
    public int currentPage;
    public ViewPager viewPager;
    public ViewListPagerAdapter pagerAdapter;
    public List<View> pageViews;

    /**
     * Re-enables the old dot and disables the new one. Indexes outside 0..2, or equal to the
     * current page, change nothing.
     */
    public final void selectPage(int index) {
        if ((index >= 0) && (index <= 2) && (this.currentPage != index)) {
            this.dotViews[index].setEnabled(false);
            this.dotViews[this.currentPage].setEnabled(true);
            this.currentPage = index;
        }
    }

    @Override
    public void onPageSelected(int position) {
        this.selectPage(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onClick(View v) {
        // Dot tags are set to their index in onCreate, so the tag here is an Integer.
        int position = ((Integer) v.getTag()).intValue();
        // setCurrentItem already triggers onPageSelected. The direct call that follows then finds
        // currentPage equal and does nothing.
        if ((position >= 0) && (position < 3)) this.viewPager.setCurrentItem(position);
        this.selectPage(position);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide);// 指定内容视图
        // 装ViewPager管理的页面
        this.pageViews = new ArrayList<View>();
        // 装载页面的根布局
        LinearLayout rootLayout = new LinearLayout(this);
        // 将页面装载到list中
        View guide1Layout = LayoutInflater.from(this).inflate(R.layout.guide_item1, rootLayout, false);
        this.pageViews.add(guide1Layout);
        // The temporary LinearLayout is passed only as the parent for inflation. Passing false
        // keeps each page detached so the adapter can attach it. Pages appear in the order they
        // are added.
        View guide2Layout = LayoutInflater.from(this).inflate(R.layout.guide_item2, rootLayout, false);
        this.pageViews.add(guide2Layout);
        View guide3Layout = LayoutInflater.from(this).inflate(R.layout.guide_item3, rootLayout, false);
        this.pageViews.add(guide3Layout);
        // 获取页面中的button
        this.enterButton = (Button) guide3Layout.findViewById(R.id.BT_Guide3);
        this.enterButton.setOnClickListener(new View.OnClickListener() { // 设置监听器
                    @Override
                    public void onClick(View view) {
                        Intent loginIntent = new Intent(GuideActivity.this, LoginActivity.class);
                        GuideActivity.this.startActivity(loginIntent);
                        GuideActivity.this.finish();
                    }
                });
        // 生成ViewPager对象
        this.viewPager = (ViewPager) findViewById(R.id.VP_Pager);
        // 生成ViewPageAdapter对象
        this.pagerAdapter = new ViewListPagerAdapter(this.pageViews);
        // 配置Pager
        this.viewPager.setAdapter(this.pagerAdapter);
        ViewPager pager = this.viewPager;
        // 注册页面切换监听
        pager.addOnPageChangeListener(this);
        // This layout must hold at least three ImageView children, in page order, or the loop
        // fails.
        LinearLayout dotLayout = (LinearLayout) findViewById(R.id.LL_dot);
        this.dotViews = new ImageView[3]; // 大小
        for (int i = 0; i < 3; i++) {
            this.dotViews[i] = (ImageView) dotLayout.getChildAt(i);
            // Every dot starts enabled. Dot 0 is disabled after the loop to match currentPage = 0.
            this.dotViews[i].setEnabled(true);
            this.dotViews[i].setOnClickListener(this);
            this.dotViews[i].setTag(Integer.valueOf(i)); // 为每个点点赋予一个id
        }
        this.currentPage = 0; // 第一页
        this.dotViews[this.currentPage].setEnabled(false);
    }
}
