/*
 * Shows app settings: a help toggle, a push toggle, a cache-clear entry with the current cache
 * size, and a password-change entry. onCreate routes the back view and the four setting rows to
 * one SettingClickListener, attaches separate listeners to the two switches, and sets both
 * switches from stored preferences. updateCacheSize rereads the cache size and rewrites the
 * cache-clear label, so it can be called again after the cache changes.
 */
package igs.android.healthsleep;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import igs.android.basic.BaseActivity;
import igs.android.view.CheckSwitchButton;

import unnamed.AppConfig2;
import unnamed.AppUtils;
import unnamed.CacheFiles;
import unnamed.PushSwitchListener;
import unnamed.SettingClickListener;
import unnamed.ShowHelpCheckListener;

public class SettingActivity extends BaseActivity
{
  public TextView backView;
  public RelativeLayout showHelpLayout;
  public CheckSwitchButton showHelpSwitch;
  public RelativeLayout receivePushLayout;
  public CheckSwitchButton receivePushSwitch;
  public LinearLayout clearCacheLayout;
  public TextView clearCacheText;
  public LinearLayout updatePasswordLayout;

  public ProgressDialog progressDialog = null;
  public Handler handler = null;

  /**
   * The size is formatted with two decimals in the default locale, so 3.14159 gives "3.14" inside
   * the label.
   */
  public final void updateCacheSize()
  {
    double cacheSize = CacheFiles.getCacheSize();
    clearCacheText.setText(
            AppUtils.newBuilder("清除缓存【")
                    .append(String.format("%.2f", cacheSize))
                    .append(" MB】").toString()
    );
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.setting);

    backView = (TextView)findViewById(R.id.TV_Back);
    showHelpLayout = (RelativeLayout)findViewById(R.id.RL_ShowHelp);
    showHelpSwitch = (CheckSwitchButton) findViewById(R.id.SB_ShowHelp);
    receivePushLayout = (RelativeLayout)findViewById(R.id.RL_ReceivePush);
    receivePushSwitch = (CheckSwitchButton) findViewById(R.id.SB_ReceivePush);
    clearCacheLayout = (LinearLayout)findViewById(R.id.LL_ClearCache);
    clearCacheText = (TextView)findViewById(R.id.TV_ClearCache);
    updatePasswordLayout = (LinearLayout)findViewById(R.id.LL_UpdatePassword);

    final SettingClickListener clickListener = new SettingClickListener(this);

    backView.setOnClickListener(clickListener);
    showHelpLayout.setOnClickListener(clickListener);
    receivePushLayout.setOnClickListener(clickListener);
    clearCacheLayout.setOnClickListener(clickListener);
    updatePasswordLayout.setOnClickListener(clickListener);

    showHelpSwitch.setOnCheckedChangeListener(new ShowHelpCheckListener(this));
    receivePushSwitch.setOnCheckedChangeListener(new PushSwitchListener(this));

    // Created on the main thread here, so work posted to it runs on the UI thread.
    handler = new Handler();

    // Both switches default to on when the preference key has never been written.
    boolean showHelp = AppConfig2.preferences.getBoolean("Bool_ShowHelp_IGS", true);
    showHelpSwitch.moveThumb(showHelp);
    boolean receivePush = AppConfig2.preferences.getBoolean("Bool_ReceivePush_IGS", true);
    receivePushSwitch.moveThumb(receivePush);

    updateCacheSize();
  }
  
  @Override
  public void onDestroy()
  {
    super.onDestroy();
  }
  
}
