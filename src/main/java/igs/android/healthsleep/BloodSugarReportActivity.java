/*
 * Shows a blood-sugar report and holds a form for adding a reading. onCreate reads the report date
 * and a BloodSugarReport_DataBean from the Intent, keeps the bean's records in the records field
 * for the inner adapter, and fills two spinners with fixed type and unit choices. It then draws a
 * week trend from records dated on or after six days before the report date, and a month trend
 * from the full list. One BloodSugarClickListener handles the clicks on the root view, back,
 * expand, add button and both trend views, and resetInputs returns the form to the current date
 * and time with the first spinner items selected.
 */
package igs.android.healthsleep;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import igs.android.basic.BaseActivity;
import igs.android.bean.data.BloodSugarReport_DataBean;
import igs.android.bean.data.record.BloodSugarReport_Data_RecordBean;
import igs.android.view.BloodSugarTrendView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import unnamed.AppConfig2;
import unnamed.BloodSugarClickListener;
import unnamed.DateUtil;
import unnamed.DensityUtil;
import unnamed.DatePickerTouchListener;
import unnamed.TimePickerTouchListener;

public class BloodSugarReportActivity extends BaseActivity {

    public View rootView;
    public ListView recordListView;

    public TextView backView;
    public TextView reportTimeView;
    public TextView expandRecordView;

    public EditText dateInput;
    public EditText timeInput;

    public Spinner dataTypeSpinner;
    public EditText dataValueInput;

    public Spinner dataUnitSpinner;

    public Button addRecordButton;

    public ProgressDialog progressDialog;

    /* 血糖（最小值～最大值）范围 */
    public TextView ppgRangeView;
    /**
     * Together with ppgRangeView, shows a min~max range taken from the bean with one decimal
     * place.
     */
    public TextView gluRangeView;

    public BloodSugarTrendView weekTrendView;
    public BloodSugarTrendView monthTrendView;

    /**
     * Read by BloodSugarRecordAdapter for both the row count and the row content. It is null until
     * onCreate assigns the bean's list.
     */
    public List<BloodSugarReport_Data_RecordBean> records = null;

    /**
     * Static counterpart of resetInputs that takes the activity as an explicit argument.
     */
    public static void reset(BloodSugarReportActivity activity) {
        activity.resetInputs();
    }

    /**
     * Selecting index 0 on both spinners picks the first type label and "mmol/L", because those
     * are the first entries onCreate adds.
     */
    public final void resetInputs() {
        dateInput.setText(AppConfig2.currentDate());
        timeInput.setText(DateUtil.formatTimeOnly(new Date()));
        dataValueInput.setText("");
        dataTypeSpinner.setSelection(0);
        dataUnitSpinner.setSelection(0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bloodsugarreport);
        rootView = findViewById(R.id.RootView);
        backView = (TextView) findViewById(R.id.TV_Back);
        reportTimeView = (TextView) findViewById(R.id.TV_ReportTime);

        expandRecordView = (TextView) findViewById(R.id.TV_ExpandRecord);
        recordListView = (ListView) findViewById(R.id.LV_BloodSugarRecords);

        dateInput = (EditText) findViewById(R.id.ET_DataDate);
        timeInput = (EditText) findViewById(R.id.ET_DataTime);
        dataTypeSpinner = (Spinner) findViewById(R.id.SP_BloodSugarType);
        dataValueInput = (EditText) findViewById(R.id.ET_BloodSugarValue);
        dataUnitSpinner = (Spinner) findViewById(R.id.SP_BloodSugarUnit);
        addRecordButton = (Button) findViewById(R.id.BT_AddRecord);

        ppgRangeView = (TextView) findViewById(R.id.TV_PPGRange);
        gluRangeView = (TextView) findViewById(R.id.TV_GLURange);

        weekTrendView = (BloodSugarTrendView) findViewById(R.id.BSTV_Week);
        monthTrendView = (BloodSugarTrendView) findViewById(R.id.BSTV_Month);

        BloodSugarClickListener bloodSugarClickListener = new BloodSugarClickListener(this);
        rootView.setOnClickListener(bloodSugarClickListener);
        backView.setOnClickListener(bloodSugarClickListener);
        expandRecordView.setOnClickListener(bloodSugarClickListener);
        addRecordButton.setOnClickListener(bloodSugarClickListener);
        weekTrendView.setOnClickListener(bloodSugarClickListener);
        monthTrendView.setOnClickListener(bloodSugarClickListener);

        dateInput.setOnTouchListener(new DatePickerTouchListener(this));
        timeInput.setOnTouchListener(new TimePickerTouchListener(this));

        BloodSugarRecordAdapter bloodSugarRecordAdapter = new BloodSugarRecordAdapter(this);
        // Attached before records is loaded, so getCount returns 0 until the list is assigned
        // below.
        recordListView.setAdapter(bloodSugarRecordAdapter);

        ArrayAdapter<String> bloodSugarTypes = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item);
        bloodSugarTypes.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dataTypeSpinner.setAdapter(bloodSugarTypes);
        // Adding to the adapter after attaching it still updates the spinner, because ArrayAdapter
        // notifies on change by default. The two type labels sit at indexes 0 and 1 in the order
        // they are added here.
        bloodSugarTypes.add("\u9910\u524d\u8840\u7cd6");
        bloodSugarTypes.add("\u9910\u540e\u8840\u7cd6");

        ArrayAdapter<String> bloodSugarUnits = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item);
        bloodSugarUnits.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dataUnitSpinner.setAdapter(bloodSugarUnits);
        bloodSugarUnits.add("mmol/L");
        bloodSugarUnits.add("mg/dL");

        String reportDateString = getIntent().getStringExtra("ReportDate");
        // If this extra is missing, jsonDataItem is null and the next line throws
        // NullPointerException.
        BloodSugarReport_DataBean jsonDataItem = (BloodSugarReport_DataBean) getIntent().getSerializableExtra("BloodSugarData");

        records = jsonDataItem.BloodSugars;
        ((BloodSugarRecordAdapter) recordListView.getAdapter()).notifyDataSetChanged();
        // Notifying first and then recalculating the list height means the height is computed from
        // the rows of the newly assigned list.
        DensityUtil.setListViewHeightBasedOnChildren(recordListView);

        // 计算报告日期前六天的日期
        Calendar calendar = DateUtil.parseCalendar(reportDateString, "yyyy-MM-dd EEEE", "yyyy-MM-dd");
        calendar.add(Calendar.DAY_OF_MONTH, -6);
        String weekDay = DateUtil.formatDateOnly(calendar.getTime());

        // This local list shadows the field and collects only the records for the week view.
        List<BloodSugarReport_Data_RecordBean> records = new ArrayList<>();
        if (this.records != null) {
            int length = this.records.size();
            for (int i = 0; i < length; i++) {
                // The comparison is on strings, so it works as a date filter only because DataTime
                // starts with the same date text that formatDateOnly produces. No upper bound is
                // applied.
                if (this.records.get(i).DataTime.compareTo(weekDay) >= 0) {
                    records.add(this.records.get(i));
                }
            }
        }

        reportTimeView.setText(reportDateString);
        // %.1f rounds to one decimal place, so a bound of 5.26 shows as 5.3.
        ppgRangeView.setText(String.format("%.1f", jsonDataItem.PPG_MIN) + "~"
                + String.format("%.1f", jsonDataItem.PPG_MAX));
        gluRangeView.setText(String.format("%.1f", jsonDataItem.GLU_MIN) + "~"
                + String.format("%.1f", jsonDataItem.GLU_MAX));

        // Both views receive the PPG bounds before the GLU bounds. The week view gets the filtered
        // list, and the month view gets the full one.
        weekTrendView.setData("\u5468\u8840\u7cd6\u8d8b\u52bf\u56fe", records, jsonDataItem.PPG_MAX, jsonDataItem.PPG_MIN,
                jsonDataItem.GLU_MAX, jsonDataItem.GLU_MIN);
        monthTrendView.setData("\u6708\u8840\u7cd6\u8d8b\u52bf\u56fe", this.records, jsonDataItem.PPG_MAX, jsonDataItem.PPG_MIN,
                jsonDataItem.GLU_MAX, jsonDataItem.GLU_MIN);
        resetInputs();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public class BloodSugarRecordAdapter extends BaseAdapter {

        public LayoutInflater mInflater;

        public BloodSugarRecordAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Returns zero while records is null, which avoids a null dereference before onCreate
            // loads the data.
            if (records == null) return 0;
            return records.size();
        }

        @Override
        public Object getItem(int position) {
            // Every position returns null and 0 here. getView reads rows straight from records
            // instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            BloodSugarViewHolder holder = null;

            // The holder is created only for a newly inflated row and stored as its tag. Recycled
            // rows reuse that holder.
            if (convertView == null) {

                holder = new BloodSugarViewHolder();

                convertView = mInflater.inflate(R.layout.bloodsugar_item, parent, false);
                holder.indexView = (TextView) convertView.findViewById(R.id.TV_Index);
                holder.valueView = (TextView) convertView.findViewById(R.id.TV_Value);
                holder.typeView = (TextView) convertView.findViewById(R.id.TV_BloodSugarType);
                holder.timeView = (TextView) convertView.findViewById(R.id.TV_DataTime);
                convertView.setTag(holder);

            } else {

                holder = (BloodSugarViewHolder) convertView.getTag();

            }

            BloodSugarReport_Data_RecordBean bloodSugar = records.get(position);

            // Row numbers start at 1: position 0 shows "1" with a fixed suffix.
            holder.indexView.setText(position + 1 + "\u3001");
            holder.valueView.setText(String.format("%.1f", bloodSugar.Value));

            // 类型2标识{餐前血糖}
            if (bloodSugar.BloodSugarType == 2) {
                holder.typeView.setText("\u9910\u524d\u8840\u7cd6");
            } else {
                // Every BloodSugarType other than 2 gets this second label, including codes
                // outside the two spinner choices.
                holder.typeView.setText("\u9910\u540e\u8840\u7cd6");
            }

            // Converting to the pattern without seconds drops them from the displayed time.
            holder.timeView.setText(DateUtil.convertTime(bloodSugar.DataTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"));

            return convertView;
        }

    }

    public final class BloodSugarViewHolder {
        public TextView indexView;
        public TextView valueView;
        public TextView typeView;
        public TextView timeView;
    }
}
