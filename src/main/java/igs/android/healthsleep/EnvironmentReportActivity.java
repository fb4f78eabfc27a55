/*
 * Shows an environment report: a header with the report date and time span, conclusion and
 * proposal text, and two curves for indoor temperature and humidity. onCreate reads a serialized
 * ReportData under "HealthReportInfo" and a date string under "ReportDate" from the launching
 * intent, so the caller must put both extras. The two CurveViews get the same setup and differ
 * only in title, scale, labels and value array. Each curve takes its time span from the report's
 * start and end times and spreads its points evenly across it. One click listener, built with this
 * activity, handles the root view, back label and both curves.
 */
package igs.android.healthsleep;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.graphics.Color;

import igs.android.basic.BaseActivity;
import igs.android.bean.data.EnvironmentReport_DataBean;
import igs.android.view.CurveView;

import unnamed.AppUtils;
import unnamed.DateUtil;
import unnamed.EnvironmentReportClickListener;
import unnamed.ReportData;

public class EnvironmentReportActivity extends BaseActivity {
    public TextView backButton;
    public TextView conclusionView;
    public TextView proposalView;
    public TextView reportTimeView;
    public View rootView;
    public CurveView temperatureCurve; // 室内温度曲线图
    public CurveView humidityCurve;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.environmentreport);
        this.rootView = findViewById(R.id.RootView);
        this.backButton = findViewById(R.id.TV_Back);
        this.reportTimeView = findViewById(R.id.TV_ReportTime);
        this.conclusionView = findViewById(R.id.TV_Conclusion);
        this.proposalView = findViewById(R.id.TV_Proposal);
        this.temperatureCurve = findViewById(R.id.CV_Temperature);
        this.humidityCurve = findViewById(R.id.CV_Humidity);
        // A single listener instance is registered on all four clickable views below.
        EnvironmentReportClickListener clickListener = new EnvironmentReportClickListener(this);
        this.rootView.setOnClickListener(clickListener);
        this.backButton.setOnClickListener(clickListener);
        this.humidityCurve.setOnClickListener(clickListener);
        this.temperatureCurve.setOnClickListener(clickListener);
        // reportData and its environmentReport are read below with no null check, so the extra
        // must be present.
        ReportData reportData = (ReportData) getIntent().getSerializableExtra("HealthReportInfo");
        String reportDate = getIntent().getStringExtra("ReportDate");
        EnvironmentReport_DataBean environmentReport = reportData.environmentReport;
        // Both times arrive as "yyyy-MM-dd HH:mm:ss" strings and are cut to "HH:mm". For example,
        // a span from 23:10 to 06:45 gives a header of the form date(23:10-06:45).
        String startTime = DateUtil.convertTime(reportData.startTime, "yyyy-MM-dd HH:mm:ss", "HH:mm");
        String endTime = DateUtil.convertTime(reportData.endTime, "yyyy-MM-dd HH:mm:ss", "HH:mm");
        this.reportTimeView.setText(reportDate + "(" + startTime + "-" + endTime + ")");
        this.conclusionView.setText(environmentReport.Conclusion);
        this.proposalView.setText(environmentReport.Proposal);
        // The local alias points at the same view as temperatureCurve and only shortens the setup
        // lines.
        CurveView curveView = this.temperatureCurve;
        curveView.title = "室内温度指数图";
        curveView.backgroundBitmap = BitmapFactory.decodeResource(curveView.context.getResources(), R.drawable.canvas);
        // The temperature axis runs from 0 to 40 degrees, and the midpoint of 20 carries a
        // matching label.
        curveView.maxValue = 40.0f;
        curveView.midValue = 20.0f;
        curveView.minValue = 0.0f;
        curveView.maxLabel = "40℃";
        curveView.midLabel = "20℃";
        curveView.minLabel = "0℃";
        curveView.curvePaint.setColor(Color.BLUE);
        curveView.curvePaint.setStrokeWidth(2.0f);
        curveView.curvePaint.setAntiAlias(true);
        curveView.gridVisible = false;
        curveView.pointsVisible = false;
        curveView.values = environmentReport.Temperatures;
        // These Calendars feed the point spacing on the next line. It is the value elapsedUnits
        // returns for a 1000 ms unit, divided by pointCount() - 1, the number of gaps between
        // points. The cast truncates the result. For example, 28800 across 97 points gives 300.
        // pointCount() must exceed 1, because a long divided by zero throws ArithmeticException.
        curveView.startTime = DateUtil.parseCalendar(reportData.startTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss");
        curveView.endTime = DateUtil.parseCalendar(reportData.endTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss");
        // 每个数据点之间的秒数
        curveView.pointInterval = (int) (AppUtils.elapsedUnits(curveView.startTime, curveView.endTime.getTimeInMillis(), 1000L) / (curveView.pointCount() - 1));
        // The humidity curve repeats the temperature setup step by step.
        CurveView curveView2 = this.humidityCurve;
        curveView2.title = "室内湿度指数图";
        curveView2.backgroundBitmap = BitmapFactory.decodeResource(curveView2.context.getResources(), R.drawable.canvas);
        // Humidity is plotted on the full 0 to 100 percent scale.
        curveView2.maxValue = 100.0f;
        curveView2.midValue = 50.0f;
        curveView2.minValue = 0.0f;
        curveView2.maxLabel = "100%";
        curveView2.midLabel = "50%";
        curveView2.minLabel = "0%";
        curveView2.curvePaint.setColor(Color.BLUE);
        curveView2.curvePaint.setStrokeWidth(2.0f);
        curveView2.curvePaint.setAntiAlias(true);
        curveView2.gridVisible = false;
        curveView2.pointsVisible = false;
        curveView2.values = environmentReport.Humidities;
        curveView2.startTime = DateUtil.parseCalendar(reportData.startTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss");
        curveView2.endTime = DateUtil.parseCalendar(reportData.endTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss");
        // Both curves share the same start and end, so their intervals differ only when their
        // arrays differ in length.
        curveView2.pointInterval = (int) (AppUtils.elapsedUnits(curveView2.startTime, curveView2.endTime.getTimeInMillis(), 1000L) / (curveView2.pointCount() - 1));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
