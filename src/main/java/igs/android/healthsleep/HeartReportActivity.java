/*
 * Shows a heart-rate report passed in as a ReportData extra: the report time range, conclusion,
 * proposal, three status labels and a heart-rate curve. The curve's scale starts at fixed defaults
 * and is then recalculated from the non-zero samples; its time axis runs from the sleep report's
 * asleep time to its wake time, with the span shared evenly between plotted points.
 */
package igs.android.healthsleep;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.graphics.Color;

import igs.android.basic.BaseActivity;
import igs.android.bean.data.heartratevariability.BasicReports_Data_HeartRateVariabilityBean;
import igs.android.bean.data.medicinesleepquality.BasicReports_Data_MedicineSleepQualityBean;
import igs.android.view.CurveView;

import unnamed.AppUtils;
import unnamed.DateUtil;
import unnamed.HeartReportClickListener;
import unnamed.ReportData;

public class HeartReportActivity extends BaseActivity
{
	public View rootRView;
	public TextView backView; // 返回按钮
	public TextView reportTimeView; // 报告时间
	public TextView conclusionView; // 结论
	public TextView proposalView; // 建议
	public TextView heartHealthView; // 心脏健康
	public TextView prematureBeatView; // 早搏
	public TextView sinusRhythmView; // 窦性节律
	public CurveView heartCurveView; // 心率曲线视图
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.heartreport);
		
		rootRView = findViewById(R.id.RootView); // 根视图
		backView = (TextView) findViewById(R.id.TV_Back); // 返回按钮
		reportTimeView = (TextView) findViewById(R.id.TV_ReportTime); // 报告时间
		conclusionView = (TextView) findViewById(R.id.TV_Conclusion); // 结论
		proposalView = (TextView) findViewById(R.id.TV_Proposal); // 建议
		heartHealthView = (TextView) findViewById(R.id.TV_HeartHealth); // 心脏健康
		prematureBeatView = (TextView) findViewById(R.id.TV_PrematureBeat); // 早搏
		sinusRhythmView = (TextView) findViewById(R.id.TV_SinusRhythm); // 窦性节律
		heartCurveView = (CurveView) findViewById(R.id.CV_Heart); // 心率曲线视图

		HeartReportClickListener clickListener = new HeartReportClickListener(HeartReportActivity.this);
		rootRView.setOnClickListener(clickListener);
		backView.setOnClickListener(clickListener);
		heartCurveView.setOnClickListener(clickListener);
		
		// The HealthReportInfo extra and its heart and sleep sub-reports are read without null
		// checks, so the caller must supply all three.
		ReportData report = (ReportData)getIntent().getSerializableExtra("HealthReportInfo");
		String reportDate = getIntent().getStringExtra("ReportDate");
		
		BasicReports_Data_HeartRateVariabilityBean heartReport = report.heartRateVariabilityReport; // 心脏报告
		
		// Only the time of day is kept, e.g. "23:15:00" becomes "23:15", giving a header such as
		// the report date followed by "(23:15-06:40)".
		String beginTime = DateUtil.convertTime(report.startTime, "yyyy-MM-dd HH:mm:ss", "HH:mm");
		String endTime = DateUtil.convertTime(report.endTime, "yyyy-MM-dd HH:mm:ss", "HH:mm");
		
		reportTimeView.setText(reportDate + "(" + beginTime + "-" + endTime + ")");
		conclusionView.setText(heartReport.Conclusion);
		
		// reportDate is reused to hold the conclusion; an empty or null conclusion hides its view.
		reportDate = heartReport.Conclusion;
		if (reportDate == null || reportDate.equals(""))
			conclusionView.setVisibility(View.GONE);
		
		proposalView.setText(heartReport.Proposal);
		// The three status labels are always shown as normal; no report value is checked.
		heartHealthView.setText("正常");
		prematureBeatView.setText("正常");
		sinusRhythmView.setText("正常");
		
		float[] heartbeatRates = heartReport.HeartbeatRates; // 心率数据
		BasicReports_Data_MedicineSleepQualityBean sleepReport = report.medicineSleepQualityReport; // 睡眠报告
		
		// 设置心率曲线数据，默认刻度为58/53/49
		heartCurveView.title = "心率指数图";
		heartCurveView.backgroundBitmap = BitmapFactory.decodeResource(heartCurveView.context.getResources(), R.drawable.canvas);
		heartCurveView.maxValue = 58.0F;
		heartCurveView.midValue = 53.0F;
		heartCurveView.minValue = 49.0F;
		heartCurveView.maxLabel = "58 ";
		heartCurveView.midLabel = "53 ";
		heartCurveView.minLabel = "49 ";
		heartCurveView.curvePaint.setColor(Color.BLUE);
		heartCurveView.curvePaint.setStrokeWidth(2.0F);
		heartCurveView.curvePaint.setAntiAlias(true);
		heartCurveView.pointsVisible = false;
		heartCurveView.showCurve = true;
		heartCurveView.values = heartbeatRates;
		if (heartbeatRates != null)
		{
			// 根据非零心率值计算最大值和最小值
			for (int i = 0; i < heartbeatRates.length; i++)
			{
				if ((int) heartbeatRates[i] != 0)
				{
					if (i == 0)
					{
						heartCurveView.maxValue = (int) heartbeatRates[i];
						heartCurveView.minValue = (int) heartbeatRates[i];
					}
					else if (heartbeatRates[i] > heartCurveView.maxValue)
					{
						heartCurveView.maxValue = (int) heartbeatRates[i];
					}
					else if (heartbeatRates[i] < heartCurveView.minValue)
					{
						heartCurveView.minValue = (int) heartbeatRates[i];
					}
				}
			}
			// One unit of headroom is added on top, and the middle is the truncated average: with
			// max 72 and min 49, max becomes 73 and mid (73 + 49) / 2 = 61.
			heartCurveView.maxValue += 1.0F;
			heartCurveView.midValue = (int) ((heartCurveView.maxValue + heartCurveView.minValue) / 2.0F);
			heartCurveView.maxLabel = (int) heartCurveView.maxValue + " ";
			heartCurveView.midLabel = (int) heartCurveView.midValue + " ";
			heartCurveView.minLabel = (int) heartCurveView.minValue + " ";
		}
		heartCurveView.startTime = DateUtil.parseCalendar(sleepReport.AsleepTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss");
		heartCurveView.endTime = DateUtil.parseCalendar(sleepReport.WakeTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss");
		long endMillis = heartCurveView.endTime.getTimeInMillis();
		// The span from asleep to wake time, counted by AppUtils.elapsedUnits in units of 1000, is
		// divided over pointCount() - 1 gaps: 28800 units over 481 points gives 60 per point.
		heartCurveView.pointInterval = (int) (AppUtils.elapsedUnits(heartCurveView.startTime, endMillis, 1000L) / (heartCurveView.pointCount() - 1));
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
}
