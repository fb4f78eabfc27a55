/*
 * Lets the user pick a Wi-Fi network name and hand it back to the caller. onCreate turns Wi-Fi on
 * if it is off, reads the current scan results once into scanResults, and lists them through
 * WifiListAdapter, which shows a numbered name and a five-step signal icon per network. Choosing a
 * row, pressing Done in the name field and tapping the button all end the same way: the SSID goes
 * into a WifiName extra of a RESULT_OK Intent and the activity finishes. Nothing here rescans
 * after creation.
 */
package igs.android.healthsleep;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import igs.android.basic.BaseListActivity;

import java.util.List;

import unnamed.DensityUtil;

public class WifiListActivity extends BaseListActivity {
    public EditText ssidEditText;
    public Button connectButton;
    /**
     * Null until onCreate reads the scan. The adapter reads this field directly and treats null as
     * an empty list.
     */
    public List<ScanResult> scanResults = null;

    /**
     * Holds a row's subviews in the row's tag, so recycled rows skip findViewById.
     */
    public final class ViewHolder {
        public TextView indexView;
        public TextView wifiNameView;
        public ImageView signalView;
    }

    public class WifiListAdapter extends BaseAdapter {
        public LayoutInflater layoutInflater;

        public WifiListAdapter(Context context) {
            this.layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            if (scanResults == null)
                return 0;
            return scanResults.size();
        }

        @Override
        public Object getItem(int position) {
            // Rendering and clicks here index scanResults by position instead of going through
            // getItem or getItemId.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row is inflated only when no recycled view is offered; otherwise its cached
            // holder is reused.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.wifi_item, parent,
                        false);
                holder.indexView = (TextView) convertView
                        .findViewById(R.id.TV_Index);
                holder.wifiNameView = (TextView) convertView
                        .findViewById(R.id.TV_WifiName);
                holder.signalView = (ImageView) convertView
                        .findViewById(R.id.IV_WifiLevel);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Position is shown 1-based with a 、 suffix, so the first row reads 1、.
            holder.indexView.setText(position + 1 + "、");
            // Every double quote is removed, so a name stored with surrounding quotes around Home
            // shows as Home.
            holder.wifiNameView.setText(scanResults.get(position).SSID.replace(
                    "\"", ""));
            
            // calculateSignalLevel reduces the RSSI to one of 5 buckets, 0 to 4, and each bucket
            // picks the matching wifi_0 to wifi_4 icon, with wifi_0 as the starting value.
            int level = WifiManager.calculateSignalLevel(
                    scanResults.get(position).level, 5);
            int resId = R.drawable.wifi_0;
                switch (level) {
                    case 0:
                        resId = R.drawable.wifi_0;
                        break;
                    case 1:
                        resId = R.drawable.wifi_1;
                        break;
                    case 2:
                        resId = R.drawable.wifi_2;
                        break;
                    case 3:
                        resId = R.drawable.wifi_3;
                        break;
                    case 4:
                        resId = R.drawable.wifi_4;
                        break;
            }
            holder.signalView.setImageResource(resId);
            return convertView;
        }
    }

    /**
     * Shared exit for typed names: the result Intent names DeviceSettingActivity as its component
     * and carries the text as WifiName, without the quote stripping applied to scanned names.
     */
    public static void returnWifiName(WifiListActivity activity, final String ssid) {
        Intent result = new Intent(activity,
                DeviceSettingActivity.class);
        result.putExtra("WifiName", ssid);
        activity.setResult(RESULT_OK, result);
        activity.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Has to come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The window stays fully opaque, and FLAG_DIM_BEHIND is set with a dim amount of 0, so the
        // content behind is not visibly darkened.
        params.alpha = 1.0f;
        params.dimAmount = 0.0f;
        getWindow().setAttributes(params);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        setContentView(R.layout.wifilist);

        ssidEditText = (EditText) findViewById(R.id.ET_WifiName);
        connectButton = (Button) findViewById(R.id.BT_SelectWifi);
        ssidEditText
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {
                        // Only the Done action is consumed; other editor actions return false and
                        // keep their default behaviour.
                        boolean handled = false;
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            DensityUtil.hideSoftInput(WifiListActivity.this);
                            String ssid = ssidEditText.getText().toString();
                            returnWifiName(WifiListActivity.this, ssid);
                            handled = true;
                        }
                        return handled;
                    }
                });

        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == connectButton) {
                    // Hides the keyboard before returning the typed name, the same as the Done
                    // path.
                    DensityUtil.hideSoftInput(WifiListActivity.this);
                    String ssid = ssidEditText.getText().toString();
                    returnWifiName(WifiListActivity.this, ssid);
                }
            }
        });

        Context context = getApplicationContext();
        WifiManager wifiMgr = (WifiManager) context
                .getSystemService(WIFI_SERVICE);
        // Results are read right after this, without waiting for a new scan.
        if (!wifiMgr.isWifiEnabled())// wifi已关闭
        {
            wifiMgr.setWifiEnabled(true);
        }
        scanResults = wifiMgr.getScanResults();
        setListAdapter(new WifiListAdapter(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // Row clicks use the scanned SSID with quotes removed, matching what the row shows.
        final String wifiName = scanResults.get(position).SSID.replace("\"", "");
        Intent result = new Intent(this, DeviceSettingActivity.class);
        result.putExtra("WifiName", wifiName);
        setResult(RESULT_OK, result);
        finish();
    }
}
