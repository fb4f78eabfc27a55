/*
 * Shows a translucent, dimmed help screen whose title comes from the "HelpItem" intent extra and
 * which reveals one of two help layouts chosen by that title. The back view and both layouts share
 * one HelpClickListener. A touch that ends on an area no child view consumes closes the screen.
 */
package igs.android.healthsleep;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import igs.android.basic.BaseActivity;

import unnamed.HelpClickListener;

/**
 * @descn 帮助提示
 */
public class HelpActivity extends BaseActivity {

    public TextView backView, titleView;//返回键 界面标题
    public LinearLayout uploadModelLayout;
    public LinearLayout sleepRateLayout; //上传模式和睡眠分期布局

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Alpha 0.7 makes this whole window 70% opaque. With FLAG_DIM_BEHIND, dimAmount 0.5
        // darkens whatever lies beneath it by half.
        params.alpha = 0.7f;
        params.dimAmount = 0.5f;
        getWindow().setAttributes(params);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setContentView(R.layout.help);
        backView = (TextView) findViewById(R.id.TV_Back);
        titleView = (TextView) findViewById(R.id.TV_Title);
        uploadModelLayout = (LinearLayout) findViewById(R.id.LL_UploadModel);
        sleepRateLayout = (LinearLayout) findViewById(R.id.LL_SleepRate);
        HelpClickListener listener = new HelpClickListener(this);
        backView.setOnClickListener(listener);
        sleepRateLayout.setOnClickListener(listener);
        uploadModelLayout.setOnClickListener(listener);
        // The caller must supply a "HelpItem" string, because the comparisons below call equals on
        // it.
        String title = getIntent().getStringExtra("HelpItem");
        titleView.setText(title);
        // A title matching neither string leaves both layouts at the visibility set in the layout
        // file.
        if (title.equals("上传模式")) {
            uploadModelLayout.setVisibility(View.VISIBLE);
        } else if (title.equals("睡眠分期")) {
            sleepRateLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP closes the screen, so a tap or drag closes it once the finger lifts.
        // Returning true marks the event as consumed.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                finish();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
