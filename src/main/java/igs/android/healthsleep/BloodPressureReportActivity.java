/*
 * Shows a blood-pressure report and lets the user add a reading. onCreate reads the report date
 * string and a BloodPressureReport_DataBean from the launching Intent, then keeps the bean's
 * record list in records, which the inner adapter reads directly. The full list goes to the month
 * trend view and a subset starting six days before the report date goes to the week trend view.
 * The static submit checks the two pressure inputs, shows a spinner dialog held in progressDialog
 * and sends an AddBloodPressure request, with BloodPressureAddCallback set as the task's callback.
 * reset and resetInputs return the form to empty values at the current date and time.
 */
package igs.android.healthsleep;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import igs.android.basic.BaseActivity;
import igs.android.bean.data.BloodPressureReport_DataBean;
import igs.android.bean.data.record.BloodPressureReport_Data_RecordBean;
import igs.android.view.BloodPressureTrendView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import unnamed.AppConfig2;
import unnamed.AppUtils;
import unnamed.HttpRequestTask;
import unnamed.BloodPressureAddCallback;
import unnamed.BloodPressureClickListener;
import unnamed.BloodPressureDatePickerListener;
import unnamed.BloodPressureEditorActionListener;
import unnamed.BloodPressureReportDialogListener;
import unnamed.BloodPressureTimeTouchListener;
import unnamed.DateUtil;
import unnamed.DensityUtil;
import unnamed.GenericStringTypeToken;

public class BloodPressureReportActivity extends BaseActivity {

    public View rootView;

    public ListView recordListView;

    public TextView backView;
    public TextView reportTimeView;
    public TextView expandRecordView;

    public TextView sysRangeView;
    public TextView diaRangeView;

    public EditText sysInput;
    public EditText diaInput;

    public EditText dataDateInput;
    public EditText dataTimeInput;

    public Button addRecordButton;

    public BloodPressureTrendView weekTrendView;
    public BloodPressureTrendView monthTrendView;

    /**
     * Created anew by each submit call that passes the empty check. The back key can cancel it,
     * but a touch outside cannot.
     */
    public ProgressDialog progressDialog;

    /**
     * Shared with BloodPressureRecordAdapter. It stays null until onCreate copies the bean's list,
     * and while it is null the adapter reports zero rows.
     */
    public List<BloodPressureReport_Data_RecordBean> records = null;

    /**
     * Reads its values straight from the activity's inputs. If SYS or DIA is empty, it shows an
     * alert dialog and returns before any progress dialog or request is created. The check covers
     * empty text only, and the strings are sent as typed.
     */
    public static void submit(BloodPressureReportActivity activity) {
        if (activity.sysInput.getText().toString().equals("") || activity.diaInput.getText().toString().equals("")) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
            dialog.setTitle("\u8b66\u544a");
            dialog.setMessage("\u9ad8\u538b\u548c\u4f4e\u538b\u503c\u5747\u4e0d\u80fd\u4e3a\u7a7a\uff01");
            dialog.setPositiveButton("\u77e5\u9053\u4e86", new BloodPressureReportDialogListener(activity));
            dialog.show();
            return;
        }
        activity.progressDialog = new ProgressDialog(activity);
        activity.progressDialog.setTitle("\u4fe1\u606f");
        activity.progressDialog.setMessage("\u6b63\u5728\u63d0\u4ea4\u8840\u538b\u8bb0\u5f55\uff0c\u8bf7\u7a0d\u5019...");
        activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        activity.progressDialog.setCanceledOnTouchOutside(false);
        activity.progressDialog.setCancelable(true);
        activity.progressDialog.show();
        // The timestamp joins the date field, a space, the time field and ":00". If the time field
        // holds 08:30, for example, the value ends in "08:30:00".
        final String dataTime = activity.dataDateInput.getText().toString() + " "
                + activity.dataTimeInput.getText().toString() + ":00";
        final String sys = activity.sysInput.getText().toString();
        final String dia = activity.diaInput.getText().toString();
        // The request map starts with the action entry and then gains the key, user id, timestamp
        // and both pressures. PUL is always sent as the string "0".
        HashMap jsonObject = AppUtils.singleEntryMap("Action", "AddBloodPressure");
        jsonObject.put("key", AppConfig2.apiKey);
        jsonObject.put("UserID", AppConfig2.currentUserId);
        jsonObject.put("DataTime", dataTime);
        jsonObject.put("SYS", sys);
        jsonObject.put("DIA", dia);
        jsonObject.put("PUL", "0");
        // The second argument is the reflected Type from GenericStringTypeToken, which is passed
        // to HttpRequestTask together with the request map.
        HttpRequestTask task = new HttpRequestTask<>(jsonObject, new GenericStringTypeToken(activity).getType());
        // The endpoint is the service helper's dcUrl with "BloodPressureHandler.ashx" appended.
        task.execute(new String[]{AppUtils.appendAndJoin(new StringBuilder(),
                AppConfig2.serviceHelper.dcUrl, "BloodPressureHandler.ashx")});
        task.callback = new BloodPressureAddCallback(activity);
    }

    /**
     * Static counterpart of resetInputs that takes the activity as an explicit argument.
     */
    public static void reset(BloodPressureReportActivity activity) {
        activity.resetInputs();
    }

    /**
     * Empties both pressure fields and puts the current date and time into the date and time
     * fields. onCreate calls it last, so the form always opens in this state.
     */
    public final void resetInputs() {
        sysInput.setText("");
        diaInput.setText("");
        dataDateInput.setText(AppConfig2.currentDate());
        dataTimeInput.setText(DateUtil.formatTimeOnly(new Date()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bloodpressurereport);
        rootView = findViewById(R.id.RootView);
        backView = (TextView) findViewById(R.id.TV_Back);
        reportTimeView = (TextView) findViewById(R.id.TV_ReportTime);

        expandRecordView = (TextView) findViewById(R.id.TV_ExpandRecord);
        recordListView = (ListView) findViewById(R.id.LV_BloodPressureRecords);

        sysInput = (EditText) findViewById(R.id.ET_SYS);
        diaInput = (EditText) findViewById(R.id.ET_DIA);
        dataDateInput = (EditText) findViewById(R.id.ET_DataDate);
        dataTimeInput = (EditText) findViewById(R.id.ET_DataTime);
        addRecordButton = (Button) findViewById(R.id.BT_AddRecord);

        sysRangeView = (TextView) findViewById(R.id.TV_SYSRange);
        diaRangeView = (TextView) findViewById(R.id.TV_DIARange);
        weekTrendView = (BloodPressureTrendView) findViewById(R.id.BPTV_Week);
        monthTrendView = (BloodPressureTrendView) findViewById(R.id.BPTV_Month);
        BloodPressureClickListener bloodPressureClickListener = new BloodPressureClickListener(this);
        rootView.setOnClickListener(bloodPressureClickListener);
        backView.setOnClickListener(bloodPressureClickListener);
        expandRecordView.setOnClickListener(bloodPressureClickListener);
        addRecordButton.setOnClickListener(bloodPressureClickListener);
        weekTrendView.setOnClickListener(bloodPressureClickListener);
        monthTrendView.setOnClickListener(bloodPressureClickListener);
        dataDateInput.setOnTouchListener(new BloodPressureDatePickerListener(this));
        dataTimeInput.setOnTouchListener(new BloodPressureTimeTouchListener(this));

        // Only diaInput gets an editor-action listener; sysInput has none.
        diaInput.setOnEditorActionListener(new BloodPressureEditorActionListener(this));

        BloodPressureRecordAdapter bloodPressureRecordAdapter = new BloodPressureRecordAdapter(this);
        // The adapter is attached while records is still null, so the list shows zero rows until
        // the data below is loaded.
        recordListView.setAdapter(bloodPressureRecordAdapter);

        String reportDateString = getIntent().getStringExtra("ReportDate");
        // A missing extra leaves jsonDataItem null, and the next line then throws
        // NullPointerException.
        BloodPressureReport_DataBean jsonDataItem = (BloodPressureReport_DataBean)
                getIntent().getSerializableExtra("BloodPressureData");
        records = jsonDataItem.BloodPressures;
        ((BloodPressureRecordAdapter) recordListView.getAdapter()).notifyDataSetChanged();
        // The list's height is recalculated after the notify call, so the resize works from the
        // rows of the list just loaded.
        DensityUtil.setListViewHeightBasedOnChildren(recordListView);

        // The report date is parsed with the two patterns given to DateUtil. Subtracting six days
        // gives a window that covers the report day and the six days before it, seven days in all.
        Calendar calendar = DateUtil.parseCalendar(reportDateString, "yyyy-MM-dd EEEE", "yyyy-MM-dd");
        calendar.add(Calendar.DAY_OF_MONTH, -6);
        String weekDay = DateUtil.formatDateOnly(calendar.getTime());
        // This local list shadows the field. this.records still refers to the full list, while
        // records here collects the week subset.
        List<BloodPressureReport_Data_RecordBean> records = new ArrayList<>();
        if (this.records != null) {
            int length = this.records.size();
            for (int i = 0; i < length; i++) {
                // Filtering compares strings. When the start date text is a prefix of the DataTime
                // format, any time on that day, for example "D 00:00:00", compares greater than
                // the bare date "D", and earlier days compare less. No upper bound is applied, so
                // records after the report date are kept as well.
                if (this.records.get(i).DataTime.compareTo(weekDay) >= 0) {
                    records.add(this.records.get(i));
                }
            }
        }

        reportTimeView.setText(reportDateString);
        // %.0f rounds each bound to a whole number, so a minimum of 89.6 and a maximum of 139.4
        // display as "90~139".
        sysRangeView.setText(String.format("%.0f", jsonDataItem.SYS_MIN) + "~"
                + String.format("%.0f", jsonDataItem.SYS_MAX));
        diaRangeView.setText(String.format("%.0f", jsonDataItem.DIA_MIN) + "~"
                + String.format("%.0f", jsonDataItem.DIA_MAX));

        // Both trend views receive the same bound values from the bean. Only the record list
        // differs: the filtered week list here and the full list for the month view.
        weekTrendView.setData("\u5468\u8840\u538b\u8d8b\u52bf\u56fe", records, jsonDataItem.SYS_MAX, jsonDataItem.SYS_MIN,
                jsonDataItem.DIA_MAX, jsonDataItem.DIA_MIN);
        monthTrendView.setData("\u6708\u8840\u538b\u8d8b\u52bf\u56fe", this.records, jsonDataItem.SYS_MAX, jsonDataItem.SYS_MIN,
                jsonDataItem.DIA_MAX, jsonDataItem.DIA_MIN);
        resetInputs();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public final class BloodPressureViewHolder {

        public TextView indexView;
        public TextView sysView;
        public TextView diaView;
        public TextView timeView;

    }

    public class BloodPressureRecordAdapter extends BaseAdapter {

        public LayoutInflater mInflater;

        public BloodPressureRecordAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Reads the activity's records field on every call, so replacing that field and
            // notifying is enough to refresh the list.
            if (records == null) return 0;
            return records.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId return null and 0 for every position; getView reads records
            // directly instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            BloodPressureViewHolder holder = null;

            // A new row inflates its layout once and keeps its child views in a holder stored as
            // the tag. A recycled row takes that holder back from its tag and skips the lookups.
            if (convertView == null) {

                holder = new BloodPressureViewHolder();

                convertView = mInflater.inflate(R.layout.bloodpressure_item, parent, false);
                holder.indexView = (TextView) convertView.findViewById(R.id.TV_Index);
                holder.sysView = (TextView) convertView.findViewById(R.id.TV_SYS);
                holder.diaView = (TextView) convertView.findViewById(R.id.TV_DIA);
                holder.timeView = (TextView) convertView.findViewById(R.id.TV_DataTime);

                convertView.setTag(holder);

            } else {

                holder = (BloodPressureViewHolder) convertView.getTag();

            }

            BloodPressureReport_Data_RecordBean bloodPressure = records.get(position);

            // Row numbers start at 1: position 0 shows "1" followed by a fixed suffix.
            holder.indexView.setText(position + 1 + "\u3001");
            holder.sysView.setText(String.format("%.0f", bloodPressure.SYS));
            holder.diaView.setText(String.format("%.0f", bloodPressure.DIA));
            // Seconds are dropped from the displayed time by converting it to the pattern without
            // them.
            holder.timeView.setText(DateUtil.convertTime(bloodPressure.DataTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"));
            return convertView;
        }

    }
}
