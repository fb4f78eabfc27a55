/*
 * Shows the traditional-medicine section of a health report, reading the same ReportData and date
 * extras as the sleep report and showing the header, conclusion and proposal. It then chooses
 * between a no-anomaly summary and an hour-range analysis by comparing StartHour with EndHour as
 * strings. When they differ, StartHour is parsed to an int and mapped, in two-hour pairs, to an
 * image resource and an organ name that goes into the analysis sentence. One
 * TraditionalReportClickListener is registered on the root and back views.
 */
package igs.android.healthsleep;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import igs.android.basic.BaseActivity;
import igs.android.bean.data.TraditionalReport_DataBean;

import unnamed.DateUtil;
import unnamed.TraditionalReportClickListener;
import unnamed.ReportData;

public class TraditionalReportActivity extends BaseActivity {
    public TextView backView;
    public View rootView;
    public TextView reportTimeView;
    public TextView conclusionView;
    public TextView proposalView;

    public TextView heartExceptionView;
    public TextView breathExceptionView;
    public TextView motionExceptionView;
    public TextView analyseView;
    public ImageView traditionalImageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.traditionalreport);

        rootView = findViewById(R.id.RootView);
        backView = (TextView) findViewById(R.id.TV_Back);
        reportTimeView = (TextView) findViewById(R.id.TV_ReportTime);
        conclusionView = (TextView) findViewById(R.id.TV_Conclusion);
        proposalView = (TextView) findViewById(R.id.TV_Proposal);
        heartExceptionView = (TextView) findViewById(R.id.TV_HeartException);
        breathExceptionView = (TextView) findViewById(R.id.TV_BreathException);
        motionExceptionView = (TextView) findViewById(R.id.TV_MotionException);
        analyseView = (TextView) findViewById(R.id.TV_Analyse);
        traditionalImageView = (ImageView) findViewById(R.id.IV_TraditionalReport);

        TraditionalReportClickListener listener = new TraditionalReportClickListener(this);
        rootView.setOnClickListener(listener);
        backView.setOnClickListener(listener);

        // Expects the same "HealthReportInfo" and "ReportDate" extras as the sleep report, reading
        // traditionalReport instead.
        Intent intent = getIntent();
        ReportData data = (ReportData) intent.getSerializableExtra("HealthReportInfo");
        String reportDate = intent.getStringExtra("ReportDate");
        TraditionalReport_DataBean md = data.traditionalReport;
        String startTime = DateUtil.convertTime(data.startTime, "yyyy-MM-dd HH:mm:ss", "HH:mm");
        String endTime = DateUtil.convertTime(data.endTime, "yyyy-MM-dd HH:mm:ss",
                "HH:mm");
        reportTimeView.setText(reportDate + "(" + startTime + "-"
                + endTime + ")");
        // As in the sleep report, the text is set first and the view is hidden only when the
        // conclusion is null or empty.
        conclusionView.setText(md.Conclusion);
        if (md.Conclusion == null || md.Conclusion.equals("")) {
            conclusionView.setVisibility(View.GONE);
        }
        proposalView.setText(md.Proposal);

        // Equal start and end hours mean there is no active range. All three exception views read
        // 无异常 (no anomaly), a fixed good-health sentence is shown, and the base traditional image
        // is used.
        if (md.StartHour.equals(md.EndHour)) {
            String noException = "无异常";
            heartExceptionView.setText(noException);
            breathExceptionView.setText(noException);
            motionExceptionView.setText(noException);
            String analyseString = "按中医子午流注理论，您的身体健康状态良好，请继续保持。";
            analyseView.setText(analyseString);
            traditionalImageView.setBackgroundResource(R.drawable.traditional);
        } else {
            // One range string fills the heart, breath and motion views; StartHour 3 and EndHour 5
            // give 3点~5点.
            String rangeTime = md.StartHour + "点~" + md.EndHour + "点";
            heartExceptionView.setText(rangeTime);
            breathExceptionView.setText(rangeTime);
            motionExceptionView.setText(rangeTime);

            // In this branch StartHour has to be parseable as a decimal integer string.
            int sTime = Integer.parseInt(md.StartHour);
            // These defaults remain when the hour falls outside 0 to 24: the first image and an
            // empty organ name, which leaves a gap in the analysis sentence.
            int resId = R.drawable.traditional1;
            String organ = "";								// 对应器官
            // Hours pair up as 0-1, 2-3 and so on to 22-23, and each pair shares one image named
            // after its odd hour; 24 is treated like 0 and 1. Tracing StartHour 3: case 3 selects
            // traditional3 and organ 肺.
            switch (sTime) {
                case 0:
                case 1:
                    resId = R.drawable.traditional1;
                    organ = "肝";
                    break;
                case 2:
                case 3:
                    resId = R.drawable.traditional3;
                    organ = "肺";
                    break;
                case 4:
                case 5:
                    resId = R.drawable.traditional5;
                    organ = "大肠";
                    break;
                case 6:
                case 7:
                    resId = R.drawable.traditional7;
                    organ = "胃";
                    break;
                case 8:
                case 9:
                    resId = R.drawable.traditional9;
                    organ = "脾";
                    break;
                case 10:
                case 11:
                    resId = R.drawable.traditional11;
                    organ = "心";
                    break;
                case 12:
                case 13:
                    resId = R.drawable.traditional13;
                    organ = "小肠";
                    break;
                case 14:
                case 15:
                    resId = R.drawable.traditional15;
                    organ = "膀胱";
                    break;
                case 16:
                case 17:
                    resId = R.drawable.traditional17;
                    organ = "肾";
                    break;
                case 18:
                case 19:
                    resId = R.drawable.traditional19;
                    organ = "心包";
                    break;
                case 20:
                case 21:
                    resId = R.drawable.traditional21;
                    organ = "三焦";
                    break;
                case 22:
                case 23:
                    resId = R.drawable.traditional23;
                    organ = "胆";
                    break;
                case 24:
                    resId = R.drawable.traditional1;
                    organ = "肝";
                    break;
            }
            // Only the start hour decides the organ, while the whole range appears in the text;
            // for 3 to 5 the sentence names 3点~5点 and 肺.
            String analyseString = "按中医子午流注理论，" + rangeTime + "之间体动较多，一般情况下是" + organ + "经活跃。";
            analyseView.setText(analyseString);
            // The chosen image is applied as the view's background, as in the equal-hours branch.
            traditionalImageView.setBackgroundResource(resId);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
