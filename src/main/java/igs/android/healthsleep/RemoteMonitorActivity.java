/*
 * Shows live monitoring for one sensor over a socket connection. onCreate reads the sensor id,
 * names and optional server address from the launching intent, registers StatusReceiver on the
 * application context for five broadcast actions, and calls connect, which opens a SocketThread
 * tagged with the sensor id. StatusReceiver turns those broadcasts into UI updates: connection and
 * login state, last status with heart and breath rates, bed time, and the two waveform curves.
 * progressDialog is shared between connect and the receiver, which cancels it on disconnect or on
 * a login result. onDestroy closes the socket and unregisters the receiver.
 */
package igs.android.healthsleep;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import igs.android.basic.BaseActivity;
import igs.android.view.CurveDynamicView;

import java.util.Locale;

import unnamed.AppConfig2;
import unnamed.DateUtil;
import unnamed.RemoteMonitorClickListener;
import unnamed.SocketThread;
import unnamed.ToastUtil;

public class RemoteMonitorActivity extends BaseActivity
{
  public TextView backView, menuView;
  public TextView deviceNameView, nickNameView, lastStatusView, goToBedTimeView, sleepTimeSpaceView, updateTimeView;
  public TextView heartRateView, breathRateView;
  public CurveDynamicView heartCurveView = null, breathCurveView = null;

  public ProgressDialog progressDialog = null;
  public SocketThread socketClient = null;
  public String sensorID = null;
  /**
   * Override address from the intent. When strServerAddressIP is null, connect falls back to the
   * configured host and port, and nServerAddressPort is not used.
   */
  public String strServerAddressIP = null;
  public int nServerAddressPort = -1;

  /**
   * Set to null after unregistering in onDestroy, so the null check there prevents a second
   * unregister.
   */
  public StatusReceiver statusReceiver = null;

  /**
   * Each call creates a new cancelable spinner and a new SocketThread. The dialog is dismissed by
   * StatusReceiver on a login result or a disconnect, not here.
   */
  public final void connect()
  {
    progressDialog = new ProgressDialog(this);
    progressDialog.setTitle("信息");
    progressDialog.setMessage("正在连接服务器，请稍候...");
    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    progressDialog.setCanceledOnTouchOutside(false);
    progressDialog.setCancelable(true);
    progressDialog.show();

    if(strServerAddressIP!= null)
    {
      socketClient = new SocketThread(strServerAddressIP, nServerAddressPort);
    }
    else
    {
      socketClient = new SocketThread(AppConfig2.serviceHelper.rmsHost,AppConfig2.serviceHelper.rmsPort);
    }
    // The sensor id is placed on the dispatcher before startTask, so it is in place when the task
    // starts.
    socketClient.dispatcher.deviceId = sensorID;
    socketClient.startTask();
  }

  /**
   * Runs connect again, which creates a fresh dialog and a fresh socket; the login-failure
   * dialog's reconnect button uses it.
   */
  public static void reconnect(RemoteMonitorActivity activity)
  {
    activity.connect();
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.remotemonitor);

    backView = (TextView)findViewById(R.id.TV_Back);
    menuView = (TextView)findViewById(R.id.TV_Menu);

    deviceNameView = (TextView)findViewById(R.id.TV_DeviceName);
    nickNameView = (TextView)findViewById(R.id.TV_NickName);
    lastStatusView = (TextView)findViewById(R.id.TV_LastStatus);
    goToBedTimeView = (TextView)findViewById(R.id.TV_GoToBedTime);
    sleepTimeSpaceView = (TextView)findViewById(R.id.TV_SleepTimeSpace);
    updateTimeView = (TextView)findViewById(R.id.TV_UpdateTime);

    heartRateView = (TextView)findViewById(R.id.TV_HeartRate);
    heartCurveView = (CurveDynamicView)findViewById(R.id.CV_HeartRate);

    breathRateView = (TextView)findViewById(R.id.TV_BreathRate);
    breathCurveView = (CurveDynamicView)findViewById(R.id.CV_BreathRate);

    RemoteMonitorClickListener clickListener = new RemoteMonitorClickListener(this);

    backView.setOnClickListener(clickListener);
    menuView.setOnClickListener(clickListener);

    statusReceiver = new StatusReceiver();
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("igs.android.healthsleep.Action_Socket_ConnectState");
    intentFilter.addAction("igs.android.healthsleep.socket.Action_Socket_Login");
    intentFilter.addAction("igs.android.healthsleep.socket.Action_LastStatus");
    intentFilter.addAction("igs.android.healthsleep.socket.Action_BedStatus");
    intentFilter.addAction("igs.android.healthsleep.Action_DrawWave");
    // Registered on the application context rather than the activity, so onDestroy must unregister
    // on that same context.
    getApplicationContext().registerReceiver(statusReceiver, intentFilter);

    sensorID = getIntent().getStringExtra("SensorID");
    String sensorName = getIntent().getStringExtra("SensorName");
    String nickName = getIntent().getStringExtra("NickName");
    strServerAddressIP = getIntent().getStringExtra("ServerAddressIP");
    // The port falls back to the configured port when the extra is absent; it only matters if
    // ServerAddressIP was supplied.
    nServerAddressPort = getIntent().getIntExtra("ServerAddressPort",AppConfig2.serviceHelper.rmsPort);

    deviceNameView.setText(sensorName);
    nickNameView.setText(nickName);

    // Connecting last means the receiver is registered and the views are found before any
    // connection broadcast can arrive.
    connect();
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
    if (socketClient != null)
    {
      socketClient.forceClose();
      socketClient = null;
    }

    if(statusReceiver != null)
    {
      getApplicationContext().unregisterReceiver(statusReceiver);
      statusReceiver = null;
    }
  }

  public class StatusReceiver extends BroadcastReceiver
  {
    @Override
    public void onReceive(Context context, Intent intent)
    {
      String action = intent.getAction();
      if(action.equals("igs.android.healthsleep.Action_Socket_ConnectState"))
      {
        boolean isConnected = intent.getBooleanExtra("ConnectState_Socket", false);
        if(isConnected)
        {
          // The menu label offers disconnect while connected and switches back to connect on
          // disconnect.
          menuView.setText("断 开");
        }
        else
        {
          // The dialog is cancelled here in case the connection dropped before a login result
          // arrived. All readings and statuses are then reset to blank or the unknown marker.
          if (progressDialog != null)
          {
            progressDialog.cancel();
            progressDialog = null;
          }
          ToastUtil.showToast(RemoteMonitorActivity.this.getApplicationContext(), "连接已断开！", 1000, Gravity.BOTTOM);
          menuView.setText("连 接");
          heartRateView.setText(" ");
          breathRateView.setText(" ");
          heartCurveView.clearData();
          breathCurveView.clearData();
          goToBedTimeView.setText("未知");
          sleepTimeSpaceView.setText("未知");
          updateTimeView.setText("未知");
          lastStatusView.setText("未知");
        }
      }
      else if(action.equals("igs.android.healthsleep.socket.Action_Socket_Login"))
      {
        // Any login result, success or failure, ends the connecting spinner.
        if (progressDialog != null)
        {
          progressDialog.cancel();
          progressDialog = null;
        }

        boolean isLogin = intent.getBooleanExtra("bool_Login", false);
        if(isLogin)
        {
          ToastUtil.showToast(RemoteMonitorActivity.this.getApplicationContext(), "连接成功！", 1000, Gravity.BOTTOM);
        }
        else
        {
          String loginMsg = intent.getStringExtra("LoginMsg");

          // The failure dialog appends the server's message and offers two choices: reconnect,
          // which calls connect again, or finishing the activity.
          new AlertDialog.Builder(RemoteMonitorActivity.this).setTitle("信息").setMessage("连接失败！" + loginMsg).
                  setPositiveButton("重新连接", new DialogInterface.OnClickListener()
          {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
              reconnect(RemoteMonitorActivity.this);
            }
          }).setNegativeButton("取消监控", new DialogInterface.OnClickListener()
          {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
              RemoteMonitorActivity.this.finish();
            }
          }).show();
        }
      }
      else if(action.equals("igs.android.healthsleep.socket.Action_LastStatus"))
      {
        String lastStatus = intent.getStringExtra("LastStatus");
        lastStatusView.setText(lastStatus);

        // Three statuses (offline, unknown and out of bed) carry no live readings, so rates and
        // curves are cleared. Any other status is treated as carrying HeartRate and BreathRate
        // extras.
        if(lastStatus.equals("离线"))
        {
          heartRateView.setText(" ");
          breathRateView.setText(" ");
          heartCurveView.clearData();
          breathCurveView.clearData();
        }
        else if(lastStatus.equals("未知"))
        {
          heartRateView.setText(" ");
          breathRateView.setText(" ");
          heartCurveView.clearData();
          breathCurveView.clearData();
        }
        else if(lastStatus.equals("离床"))
        {
          heartRateView.setText(" ");
          breathRateView.setText(" ");
          heartCurveView.clearData();
          breathCurveView.clearData();
        }
        else
        {
          float heartRate = intent.getFloatExtra("HeartRate", 0);
          // Heart rates below 50 show as blank; otherwise the value is rounded to no decimals, so
          // 72.6 becomes "73". A missing extra reads as 0 and therefore stays blank.
          if(heartRate < 50)
          {
            heartRateView.setText(" ");
          }
          else
          {
            heartRateView.setText(String.format(Locale.getDefault(), "%.0f", intent.getFloatExtra("HeartRate", 0)));
          }

          float breathRate = intent.getFloatExtra("BreathRate", 0);
          // Breath rates below 5 are blanked the same way; 16.4 would display as "16".
          if(breathRate < 5)
          {
            breathRateView.setText(" ");
          }
          else
          {
            breathRateView.setText(String.format(Locale.getDefault(), "%.0f", intent.getFloatExtra("BreathRate", 0)));
          }

        }
      }
      else if(action.equals("igs.android.healthsleep.socket.Action_BedStatus"))
      {
        String goToBedTime = intent.getStringExtra("GoToBedTime");
        // The time arrives as a full date and time, and only the hours, minutes and seconds part
        // is shown.
        goToBedTimeView.setText(DateUtil.convertTime(goToBedTime, "yyyy-MM-dd HH:mm:ss","HH:mm:ss"));
      }
      else if(action.equals("igs.android.healthsleep.Action_DrawWave"))
      {
        // Both curves are cleared first, so a broadcast with a null array leaves an empty curve
        // rather than the previous wave.
        heartCurveView.clearData();
        breathCurveView.clearData();

        float[] mHeartWaveData = intent.getFloatArrayExtra("data_HeartWave");
        float[] mBreathWaveData = intent.getFloatArrayExtra("data_BreathWave");
        long[] eventSeconds = intent.getLongArrayExtra("eventSeconds");

        // The heart wave uses a fixed symmetric scale of -250 to 250 with matching labels and
        // autoScale off, and takes eventSeconds as its timestamps. The breath wave sets no range
        // and relies on autoScale instead.
        heartCurveView.maxValue = 250;
        heartCurveView.midValue = 0;
        heartCurveView.minValue = -250;
        heartCurveView.maxLabel = "250 ";
        heartCurveView.midLabel = "0 ";
        heartCurveView.minLabel = "-250 ";
        heartCurveView.linePaint.setColor(Color.rgb(255, 0, 108));
        heartCurveView.linePaint.setStrokeWidth(2.0F);
        heartCurveView.linePaint.setAntiAlias(true);
        heartCurveView.fixedSpacing = false;

        heartCurveView.autoScale = false;
        heartCurveView.peakMarkers = null;
        heartCurveView.timestamps = eventSeconds;

        if(mHeartWaveData != null)
        {
          heartCurveView.setData(mHeartWaveData);
        }
        // The redraw is requested even when no new data was set, so a cleared curve is drawn
        // empty.
        heartCurveView.postInvalidate();

        breathCurveView.linePaint.setColor(Color.rgb(0, 122, 255));
        breathCurveView.linePaint.setStrokeWidth(2.0F);
        breathCurveView.linePaint.setAntiAlias(true);
        breathCurveView.fixedSpacing = false;

        breathCurveView.autoScale = true;

        if(mBreathWaveData != null)
        {
          breathCurveView.setData(mBreathWaveData);
        }
        breathCurveView.postInvalidate();
      }
    }
  }
}
