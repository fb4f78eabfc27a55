/*
 * Shows a sleep-breathing report built from a ReportData passed in the Intent. onCreate fills the
 * text views from its osahsReport and animates a circular bar in proportion to SDBPercent. It also
 * sets up a CurveView to plot OSAHSIndex between the asleep and wake times of
 * medicineSleepQualityReport. Clicks on back and on the curve go to one BreathReportClickListener.
 * All values are set once in onCreate and nothing refreshes them afterward.
 */
package igs.android.healthsleep;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.graphics.Color;

import igs.android.basic.BaseActivity;
import igs.android.bean.data.medicinesleepquality.BasicReports_Data_MedicineSleepQualityBean;
import igs.android.bean.data.osahs.BasicReports_Data_OSAHSBean;
import igs.android.view.CircleBarT;
import igs.android.view.CurveView;

import java.util.Locale;

import unnamed.AppUtils;
import unnamed.BreathReportClickListener;
import unnamed.DateUtil;
import unnamed.ReportData;

public class BreathReportActivity extends BaseActivity {

    public TextView backView;
    public TextView reportTimeView;

    public TextView conclusionView;
    public TextView proposalView;

    // 睡眠呼吸紊乱状态的圆形进度条视图
    public CircleBarT circleBar;

    // 异常呼吸暂停总时间
    public TextView totalTimeView;

    // 异常呼吸暂停次数
    public TextView numbersView;

    // 异常呼吸暂停百分比
    public TextView percentView;

    // 每个小时异常呼吸暂停次数
    public TextView numbersPerHourView;

    // 呼吸指数曲线视图
    public CurveView curveView;

    // 睡眠呼吸暂停最长事件发生时间
    public TextView eventTimeView;

    // 睡眠呼吸暂停最长事件持续时间
    public TextView durationView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.breathreport);

        backView = (TextView) findViewById(R.id.TV_Back);
        reportTimeView = (TextView) findViewById(R.id.TV_ReportTime);

        conclusionView = (TextView) findViewById(R.id.TV_Conclusion);
        proposalView = (TextView) findViewById(R.id.TV_Proposal);

        circleBar = (CircleBarT) findViewById(R.id.CB_BreathStatus);
        totalTimeView = (TextView) findViewById(R.id.TV_SDBTotalTime);
        numbersView = (TextView) findViewById(R.id.TV_SDBNumbers);
        percentView = (TextView) findViewById(R.id.TV_SDBPercent);
        numbersPerHourView = (TextView) findViewById(R.id.TV_SDBNumbersPerHour);

        curveView = (CurveView) findViewById(R.id.CV_Breath);
        eventTimeView = (TextView) findViewById(R.id.TV_SDBEventTime);
        durationView = (TextView) findViewById(R.id.TV_SDBDuration);

        // 监听器
        BreathReportClickListener breathReportClickListener = new BreathReportClickListener(this);
        backView.setOnClickListener(breathReportClickListener);
        curveView.setOnClickListener(breathReportClickListener);

        ReportData health = (ReportData) getIntent().getSerializableExtra("HealthReportInfo");
        String reportDateString = getIntent().getStringExtra("ReportDate");

        BasicReports_Data_OSAHSBean osahsReport = health.osahsReport;

        // Start and end times are shown as HH:mm only and appended to the report date in
        // parentheses.
        String startTimeString = DateUtil.convertTime(health.startTime, "yyyy-MM-dd HH:mm:ss", "HH:mm");
        String endTimeString = DateUtil.convertTime(health.endTime, "yyyy-MM-dd HH:mm:ss", "HH:mm");

        reportTimeView.setText(reportDateString + "(" + startTimeString + "-" + endTimeString + ")");

        conclusionView.setText(osahsReport.Conclusion);
        // A null Conclusion displays as empty in the TextView, and the view is then removed from
        // layout whenever the text is null or empty.
        if (osahsReport.Conclusion == null || osahsReport.Conclusion.equals("")) {
            conclusionView.setVisibility(View.GONE);
        }

        proposalView.setText(osahsReport.Proposal);

        // 绘制睡眠呼吸暂停百分比圆形进度条
        circleBar.maxSweep = (osahsReport.SDBPercent * 100 / 100f) * 360;
        // Starts the bar's own animation object once maxSweep is in place, so the animation runs
        // toward the new sweep.
        circleBar.startAnimation(circleBar.animation);

        totalTimeView.setText(String.format(Locale.getDefault(), "%.0f", osahsReport.SDBTotalTime));
        // %d needs an integral SBDNumbers; a floating value would throw
        // IllegalFormatConversionException.
        numbersView.setText(String.format(Locale.getDefault(), "%d", osahsReport.SBDNumbers));

        percentView.setText(new StringBuilder(String.format(Locale.getDefault(), "%.1f", osahsReport.SDBPercent * 100)).append("%"));
        numbersPerHourView.setText(new StringBuilder(String.format(Locale.getDefault(), "%.1f", osahsReport.SBDNumbersPerHour)).append("\u6b21/\u5c0f\u65f6"));

        float[] values = osahsReport.OSAHSIndex;
        BasicReports_Data_MedicineSleepQualityBean sleepQuality = health.medicineSleepQualityReport;
        String asleepTime = sleepQuality.AsleepTime;
        String wakeTime = sleepQuality.WakeTime;

        // 绘制睡眠呼吸暂停指数图
        curveView.title = "\u547c\u5438\u969c\u788d\u6307\u6570\u56fe";
        curveView.backgroundBitmap = BitmapFactory.decodeResource(curveView.context.getResources(), R.drawable.canvas);
        // The curve's vertical range runs from -1 to 1 with its midline at 0. The bottom label is
        // empty, so only the 1 and 0 lines are labeled.
        curveView.maxValue = 1.0F;
        curveView.minValue = -1.0F;
        curveView.midValue = 0.0F;
        curveView.maxLabel = "1 ";
        curveView.minLabel = "";
        curveView.midLabel = "0 ";
        curveView.curvePaint.setColor(Color.BLUE);
        curveView.curvePaint.setStrokeWidth(2.0F);
        curveView.curvePaint.setAntiAlias(true);
        // Draws the curve as a thin blue anti-aliased line, with no filled area under it and no
        // point markers.
        curveView.fillCurve = false;
        curveView.pointsVisible = false;
        curveView.values = values;
        curveView.startTime = DateUtil.parseCalendar(asleepTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss");
        // Sets endTime and captures its milliseconds in a single expression. The millisecond value
        // is then used for the interval calculation on the next line.
        long endMillis = (curveView.endTime = DateUtil.parseCalendar(wakeTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss")).getTimeInMillis();
        // 每个数据点之间的时间间隔
        curveView.pointInterval = (int) (AppUtils.elapsedUnits(curveView.startTime, endMillis, 1000L) / (curveView.pointCount() - 1));

        // 绘制呼吸暂停最长事件的发生时间、持续时间
        eventTimeView.setText(DateUtil.convertTime(osahsReport.LongestSDBEventTime, "yyyy-MM-dd HH:mm:ss", "HH:mm:ss"));
        // The longest event's duration is rounded to whole seconds and shown with a suffix.
        durationView.setText(new StringBuilder(String.format(Locale.getDefault(), "%.0f", osahsReport.LongestSDBDuration)).append("秒"));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
