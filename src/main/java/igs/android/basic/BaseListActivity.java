/*
 * Base ListActivity with the same AppConfig2 save and restore, HealthSleepApplication registration
 * and ForegroundTracker calls as the other base activities, but with no login check and no input
 * method handling. onSaveInstanceState writes eight Bundle keys, and restoreData reads them back
 * from onCreate and onRestoreInstanceState. Its lifecycle steps are logged at logLevel.
 */
package igs.android.basic;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.KeyEvent;

import igs.android.bean.data.UserBean;
import igs.android.healthsleep.HealthSleepApplication;

import unnamed.AppConfig2;
import unnamed.ForegroundTracker;
import unnamed.Logger;

public class BaseListActivity extends ListActivity
{
        /**
         * Level handed to every Logger.logAtLevel call here; it is 0 by default.
         */
        public int logLevel = 0;

        /**
         * 数据还原
         */
        public final void restoreData(Bundle savedInstanceState)
        {
                // Requires a non-null bundle, which both callers check. The same bundle is passed
                // to onCreate and onRestoreInstanceState, so the fields are assigned twice with
                // equal values.
                Logger.logAtLevel(this + "====restoreData====savedInstanceState::" + savedInstanceState, logLevel);
                // Keys must match onSaveInstanceState. A missing String key gives null and a
                // missing SensorType_Bluetooth gives 0. A non-UserBean value under User makes the
                // cast throw.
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
                        // currentUserId keeps its previous value when no user was saved.
                        AppConfig2.currentUserId = AppConfig2.currentUser.UserID;
                        AppConfig2.loggedIn = true;
                }
                else
                {
                        AppConfig2.loggedIn = false;
                        AppConfig2.apiKey = "";
                }
        }

        @Override
        public boolean moveTaskToBack(boolean nonRoot)
        {
            // ForegroundTracker hears of the move before super runs, even if super then returns
            // false.
            ForegroundTracker.onMovedToBack();
            return super.moveTaskToBack(nonRoot);
        }

        @Override
        public void onCreate(Bundle savedInstanceState)
        {
                super.onCreate(savedInstanceState);
                // loginUser is only logged here; a null loginUser does not redirect to login as it
                // does in the fragment base.
                Logger.logAtLevel(this + "====onCreate====savedInstanceState::" + savedInstanceState + "====AppConfig2.loginUser::" + AppConfig2.loginUser, logLevel);

                if (savedInstanceState != null)
                        restoreData(savedInstanceState);

                // Registered here and removed in onDestroy, once per instance.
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
                // Logs the key code and event, then returns super's result.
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

                // Repeats the restore already done in onCreate with the same bundle, this time
                // after onStart.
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
                // super first stores the framework's view state, and then the eight AppConfig2
                // keys are added.
                super.onSaveInstanceState(outState);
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
                // Counterpart of the ForegroundTracker call in moveTaskToBack; it runs on every
                // start.
                ForegroundTracker.onActivityStarted();
        }

        @Override
        public void onStop()
        {
                super.onStop();
                Logger.logAtLevel(this + "====onStop", logLevel);
        }
}
