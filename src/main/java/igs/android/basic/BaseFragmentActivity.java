/*
 * Base FragmentActivity that only stays open when AppConfig2.loginUser is set once any restore has
 * run; otherwise onCreate sends the user to LoginActivity and finishes. While open, it is
 * registered with HealthSleepApplication.instance, reports starts and moves to the back to
 * ForegroundTracker, and logs its lifecycle steps at logLevel. onSaveInstanceState writes the
 * AppConfig2 login and Bluetooth fields into eight Bundle keys, and restoreData reads them back
 * from onCreate and onRestoreInstanceState.
 */
package igs.android.basic;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;

import igs.android.bean.data.UserBean;
import igs.android.healthsleep.HealthSleepApplication;
import igs.android.healthsleep.LoginActivity;

import unnamed.AppConfig2;
import unnamed.ForegroundTracker;
import unnamed.Logger;

/**
 * Base for fragment activities that require a logged-in loginUser. There is no input method cleanup
 * and no keyboard hiding here.
 */
public class BaseFragmentActivity extends FragmentActivity
{
        /**
         * Level handed to every Logger.logAtLevel call here; it defaults to 0.
         */
        public int logLevel = 0;

        @Override
        public boolean moveTaskToBack(boolean nonRoot)
        {
            // Notifies ForegroundTracker before delegating, whatever super then returns.
            ForegroundTracker.onMovedToBack();
            return super.moveTaskToBack(nonRoot);
        }

        @Override
        public void onCreate(Bundle savedInstanceState)
        {
                super.onCreate(savedInstanceState);
                // loginUser is logged before the restore below, so the log shows the value left
                // from before recreation.
                Logger.logAtLevel(this + "====onCreate====savedInstanceState::" + savedInstanceState + "====AppConfig2.loginUser::" + AppConfig2.loginUser, logLevel);

                // Example: after recreation AppConfig2.loginUser may be null, but a bundle holding
                // User_Login restores it, and the check below then passes.
                if (savedInstanceState != null)
                        restoreData(savedInstanceState);

                // Checked after the restore, because restoreData may bring loginUser back. Without
                // loginUser, the activity goes to login, finishes, and is never registered.
                // onDestroy still calls removeActivity for it.
                if (AppConfig2.loginUser == null)
                {
                        Logger.logMessage("登陆失效！");
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        // The intent is started from the application context, which is not an
                        // Activity, so Android requires FLAG_ACTIVITY_NEW_TASK.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//为该Activity设置一个新的任务
                        getApplicationContext().startActivity(intent);
                        // finish() only schedules the close; onCreate still returns normally to
                        // its caller.
                        finish();
                }
                else
                        HealthSleepApplication.instance.addActivity(this);
        }

        @Override
        public void onDestroy()
        {
                super.onDestroy();
                Logger.logAtLevel(this + "====onDestroy", logLevel);
                HealthSleepApplication.instance.removeActivity(this);
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event)
        {
                // Logs the key code and event, then returns super's result unchanged.
                Logger.logAtLevel(this + "====onKeyDown====keyCode::" + keyCode + "==event::" + event, logLevel);
                return super.onKeyDown(keyCode, event);
        }

        @Override
        public void onPause()
        {
                super.onPause();
                Logger.logAtLevel(this + "====onPause", logLevel);
        }

        @Override
        public void onRestart()
        {
                super.onRestart();
                Logger.logAtLevel(this + "====onRestart", logLevel);
        }

        @Override
        public void onRestoreInstanceState(Bundle savedInstanceState)
        {
                super.onRestoreInstanceState(savedInstanceState);
                Logger.logAtLevel(this + "====onRestoreInstanceState====savedInstanceState::" + savedInstanceState, logLevel);

                // Runs after onStart, by which time the login check in onCreate has already used
                // the values restored there.
                if (savedInstanceState != null)
                        restoreData(savedInstanceState);
        }

        @Override
        public void onResume()
        {
                super.onResume();
                Logger.logAtLevel(this + "====onResume", logLevel);
        }

        @Override
        public void onSaveInstanceState(Bundle outState)
        {
                // The eight keys written here must match those restoreData reads. A renamed key
                // comes back as null, or as 0 for SensorType_Bluetooth.
                Logger.logAtLevel(this + "====onSaveInstanceState====outState::" + outState, logLevel);
                outState.putSerializable("User", AppConfig2.currentUser);
                outState.putSerializable("User_Login", AppConfig2.loginUser);
                outState.putString("Key", AppConfig2.apiKey);
                outState.putString("UserID_Baidu", AppConfig2.baiduUserId);
                outState.putString("Mac_Bluetooth", AppConfig2.settingDeviceMac);
                outState.putString("SensorID_Bluetooth", AppConfig2.settingSensorID);
                outState.putString("SensorName_Bluetooth", AppConfig2.settingDeviceName);
                outState.putInt("SensorType_Bluetooth", AppConfig2.settingSensorType);
        }

        @Override
        public void onStart()
        {
                super.onStart();
                Logger.logAtLevel(this + "====onStart", logLevel);
                // Paired with ForegroundTracker.onMovedToBack in moveTaskToBack, and runs on every
                // start, including those after onRestart.
                ForegroundTracker.onActivityStarted();
        }

        @Override
        public void onStop()
        {
                super.onStop();
                Logger.logAtLevel(this + "====onStop", logLevel);
        }

        /**
         * 数据还原
         */
        public final void restoreData(Bundle savedInstanceState)
        {
                // Needs a non-null bundle, and both callers check first. On recreation it runs
                // from onCreate and again from onRestoreInstanceState with the same bundle,
                // writing the same values twice.
                Logger.logAtLevel(this + "====restoreData====savedInstanceState::" + savedInstanceState, logLevel);
                // A value under User that is not a UserBean makes this cast throw. A missing key
                // gives null and takes the else branch below.
                AppConfig2.currentUser = (UserBean)savedInstanceState.getSerializable("User");
                AppConfig2.loginUser = (UserBean)savedInstanceState.getSerializable("User_Login");
                AppConfig2.apiKey = savedInstanceState.getString("Key");
                AppConfig2.baiduUserId = savedInstanceState.getString("UserID_Baidu");
                AppConfig2.settingDeviceMac = savedInstanceState.getString("Mac_Bluetooth");
                AppConfig2.settingSensorID = savedInstanceState.getString("SensorID_Bluetooth");
                AppConfig2.settingDeviceName = savedInstanceState.getString("SensorName_Bluetooth");
                AppConfig2.settingSensorType = savedInstanceState.getInt("SensorType_Bluetooth");

                // No saved user means loggedIn is false and apiKey is "".
                if (AppConfig2.currentUser != null)
                {
                        // currentUserId is only replaced when a user was saved; otherwise it keeps
                        // whatever value it had.
                        AppConfig2.currentUserId = AppConfig2.currentUser.UserID;
                        AppConfig2.loggedIn = true;
                }
                else
                {
                        AppConfig2.loggedIn = false;
                        AppConfig2.apiKey = "";
                }
        }
}
