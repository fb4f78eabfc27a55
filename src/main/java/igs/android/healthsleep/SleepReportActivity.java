/*
 * Shows one night's sleep report from the ReportData extra in the launching Intent. It fills the
 * header, conclusion, proposal and four bed, sleep and wake times from the medicine sleep quality
 * bean, then sets up two CurveView charts over the asleep-to-wake period: one for the sleep
 * quality index and one for the body activity index. Each view is looked up once in onCreate and
 * kept in a public field. One SleepReportClickListener built with this activity is registered on
 * the root view, back view and both curves. Every time string is read as yyyy-MM-dd HH:mm:ss and
 * shown as HH:mm.
 */
package igs.android.healthsleep;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import igs.android.basic.BaseActivity;
import igs.android.bean.data.medicinesleepquality.BasicReports_Data_MedicineSleepQualityBean;
import igs.android.view.CurveView;

import unnamed.AppUtils;
import unnamed.DateUtil;
import unnamed.SleepReportClickListener;
import unnamed.ReportData;

public class SleepReportActivity extends BaseActivity {
    public TextView backView;
    public View rootView;
    public TextView reportTimeView;
    public TextView conclusionView;
    public TextView proposalView;
    public TextView goToBedTimeView;
    public TextView asleepTimeView;
    public TextView wakeTimeView;
    public TextView leaveBedTimeView;
    public CurveView sleepQualityCurve;
    public CurveView bodyActivityCurve;
    public TextView bodyMotionCountView;
    public TextView turningCountView;
    public TextView leaveBedCountView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sleepreport);

        rootView = findViewById(R.id.RootView);
        backView = (TextView) findViewById(R.id.TV_Back);
        reportTimeView = (TextView) findViewById(R.id.TV_ReportTime);
        conclusionView = (TextView) findViewById(R.id.TV_Conclusion);
        proposalView = (TextView) findViewById(R.id.TV_Proposal);
        goToBedTimeView = (TextView) findViewById(R.id.TV_GoToBedTime);
        asleepTimeView = (TextView) findViewById(R.id.TV_AsleepTime);
        wakeTimeView = (TextView) findViewById(R.id.TV_WakeTime);
        leaveBedTimeView = (TextView) findViewById(R.id.TV_LeaveBedTime);
        sleepQualityCurve = (CurveView) findViewById(R.id.CV_SleepQuality);
        bodyActivityCurve = (CurveView) findViewById(R.id.CV_BodyActivity);
        bodyMotionCountView = (TextView) findViewById(R.id.TV_BodyMotionCount);
        turningCountView = (TextView) findViewById(R.id.TV_TurningCount);
        leaveBedCountView = (TextView) findViewById(R.id.TV_LeaveBedCount);

        SleepReportClickListener listener = new SleepReportClickListener(this);
        rootView.setOnClickListener(listener);
        backView.setOnClickListener(listener);
        sleepQualityCurve.setOnClickListener(listener);
        bodyActivityCurve.setOnClickListener(listener);

        // The caller must supply a "HealthReportInfo" ReportData extra and a "ReportDate" string.
        // Without the first, reading medicineSleepQualityReport fails.
        Intent intent = getIntent();
        ReportData data = (ReportData) intent.getSerializableExtra("HealthReportInfo");
        String reportDate = intent.getStringExtra("ReportDate");
        BasicReports_Data_MedicineSleepQualityBean md = data.medicineSleepQualityReport;
        String startTime = DateUtil.convertTime(data.startTime, "yyyy-MM-dd HH:mm:ss", "HH:mm");
        String endTime = DateUtil.convertTime(data.endTime, "yyyy-MM-dd HH:mm:ss",
                "HH:mm");
        // The header joins the date extra with the clock parts of the report start and end; a
        // start whose time part is 22:30:00 and an end of 06:45:00 give reportDate followed by
        // (22:30-06:45).
        reportTimeView.setText(reportDate + "(" + startTime + "-"
                + endTime + ")");
        conclusionView.setText(md.Conclusion);
        // Text is set before this check, so a null or empty conclusion is hidden with GONE and
        // takes no layout space instead of leaving a blank line.
        if (md.Conclusion == null || md.Conclusion.equals("")) {
            conclusionView.setVisibility(View.GONE);
        }
        proposalView.setText(md.Proposal);
        goToBedTimeView.setText(DateUtil.convertTime(md.GoToBedTime,
                "yyyy-MM-dd HH:mm:ss", "HH:mm"));
        asleepTimeView.setText(DateUtil.convertTime(md.AsleepTime,
                "yyyy-MM-dd HH:mm:ss", "HH:mm"));
        wakeTimeView.setText(DateUtil.convertTime(md.WakeTime, "yyyy-MM-dd HH:mm:ss",
                "HH:mm"));
        leaveBedTimeView.setText(DateUtil.convertTime(md.LeaveBedTime,
                "yyyy-MM-dd HH:mm:ss", "HH:mm"));

        // Sleep-stage chart: the range is -1 to 1 with 0 as the middle value. maxLabel is awake
        // (觉醒), midLabel is REM, lowerLabel is light sleep (浅睡) and minLabel is deep sleep (深睡),
        // with upperLabel left blank.
        sleepQualityCurve.title = "睡眠分期图";
        sleepQualityCurve.backgroundBitmap = BitmapFactory.decodeResource(
                sleepQualityCurve.context.getResources(), R.drawable.canvas);
        sleepQualityCurve.maxValue = 1.0F;
        sleepQualityCurve.minValue = -1.0F;
        sleepQualityCurve.midValue = 0.0F;
        sleepQualityCurve.maxLabel = "觉醒";
        sleepQualityCurve.upperLabel = "";
        sleepQualityCurve.midLabel = "REM";
        sleepQualityCurve.lowerLabel = "浅睡";
        sleepQualityCurve.minLabel = "深睡";
        sleepQualityCurve.curvePaint.setColor(Color.BLUE);
        sleepQualityCurve.curvePaint.setStrokeWidth(2.0F);
        sleepQualityCurve.curvePaint.setAntiAlias(true);
        // gridVisible and pointsVisible are turned off for this chart, so the curve paint settings
        // above are its only styling.
        sleepQualityCurve.gridVisible = false;
        sleepQualityCurve.pointsVisible = false;
        sleepQualityCurve.values = md.SleepQualityIndex;
        // The chart spans the asleep and wake times, not the report start and end used in the
        // header.
        sleepQualityCurve.startTime = DateUtil.parseCalendar(md.AsleepTime,
                "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss");
        sleepQualityCurve.endTime = DateUtil.parseCalendar(md.WakeTime,
                "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss");
        long sleepEndMillis = sleepQualityCurve.endTime.getTimeInMillis();
        // span of one data point across the sleep period
        sleepQualityCurve.pointInterval = (int) (AppUtils.elapsedUnits(sleepQualityCurve.startTime,
                sleepEndMillis, 1000L) / (sleepQualityCurve.pointCount() - 1));

        // The body-movement chart reuses the same -1 to 1 range, styling and asleep-to-wake span
        // as the sleep-stage chart. Only maxLabel (1) and minLabel (0) are set, so midLabel and
        // lowerLabel keep whatever this CurveView already holds.
        bodyActivityCurve.title = "睡眠体动图";
        bodyActivityCurve.backgroundBitmap = BitmapFactory.decodeResource(
                bodyActivityCurve.context.getResources(), R.drawable.canvas);
        bodyActivityCurve.maxValue = 1.0F;
        bodyActivityCurve.minValue = -1.0F;
        bodyActivityCurve.midValue = 0.0F;
        bodyActivityCurve.maxLabel = "1 ";
        bodyActivityCurve.upperLabel = "";
        bodyActivityCurve.minLabel = "0 ";
        bodyActivityCurve.curvePaint.setColor(Color.BLUE);
        bodyActivityCurve.curvePaint.setStrokeWidth(2.0F);
        bodyActivityCurve.curvePaint.setAntiAlias(true);
        bodyActivityCurve.gridVisible = false;
        bodyActivityCurve.pointsVisible = false;
        bodyActivityCurve.values = md.BodyActivityIndex;
        bodyActivityCurve.startTime = DateUtil.parseCalendar(md.AsleepTime,
                "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss");
        bodyActivityCurve.endTime = DateUtil.parseCalendar(md.WakeTime,
                "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss");
        long activityEndMillis = bodyActivityCurve.endTime.getTimeInMillis();
        // Same gap-based interval as the sleep-stage chart, computed from this curve's own start,
        // end and point count.
        bodyActivityCurve.pointInterval = (int) (AppUtils.elapsedUnits(bodyActivityCurve.startTime,
                activityEndMillis, 1000L) / (bodyActivityCurve.pointCount() - 1));

        bodyMotionCountView.setText(md.BodyMovementNumbers + "次");
        // TurningTimes is an array and its length is the count shown, so three entries display 3次.
        // A null array shows 0次 instead of being read, while BodyMovementNumbers and
        // LeaveBedNumbers are appended as they are.
        if (md.TurningTimes == null)
            turningCountView.setText("0次");
        else
            turningCountView.setText(md.TurningTimes.length + "次");
        leaveBedCountView.setText(md.LeaveBedNumbers + "次");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
