/*
 * Base Activity that keeps the AppConfig2 login and Bluetooth settings fields across
 * instance-state saves, registers itself with HealthSleepApplication.instance from onCreate to
 * onDestroy, and reports starts and moves to the back to ForegroundTracker. onSaveInstanceState
 * writes eight Bundle keys, and restoreData reads them back from both onCreate and
 * onRestoreInstanceState. It calls DensityUtil.hideSoftInput on pause and on a touch release. In
 * onDestroy it clears InputMethodManager fields that still point at views of this activity.
 */
package igs.android.basic;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import igs.android.bean.data.UserBean;
import igs.android.healthsleep.HealthSleepApplication;

import java.lang.ref.SoftReference;
import java.lang.reflect.Field;

import unnamed.DensityUtil;
import unnamed.AppConfig2;
import unnamed.ForegroundTracker;
import unnamed.Logger;

public class BaseActivity extends Activity
{
        /**
         * Level passed with every Logger.logAtLevel call in this class; 0 unless a subclass or
         * caller changes it.
         */
        public int logLevel = 0;

        /**
         * 数据还原
         */
        public final void restoreData(Bundle savedInstanceState)
        {
                // Requires a non-null bundle, and both callers check first. On recreation onCreate
                // and onRestoreInstanceState both run it with the same bundle, so the fields are
                // set twice to the same values.
                Logger.logAtLevel(this + "====restoreData====savedInstanceState::" + savedInstanceState, logLevel);
                // Keys must match those written in onSaveInstanceState. A missing String key gives
                // null and a missing SensorType_Bluetooth gives 0. A stored value that is not a
                // UserBean makes the cast throw.
                AppConfig2.currentUser = (UserBean)savedInstanceState.getSerializable("User");
                AppConfig2.loginUser = (UserBean)savedInstanceState.getSerializable("User_Login");
                AppConfig2.apiKey = savedInstanceState.getString("Key");
                AppConfig2.baiduUserId = savedInstanceState.getString("UserID_Baidu");
                AppConfig2.settingDeviceMac = savedInstanceState.getString("Mac_Bluetooth");
                AppConfig2.settingSensorID = savedInstanceState.getString("SensorID_Bluetooth");
                AppConfig2.settingDeviceName = savedInstanceState.getString("SensorName_Bluetooth");
                AppConfig2.settingSensorType = savedInstanceState.getInt("SensorType_Bluetooth");

                // currentUserId is only refreshed when a user was saved. With no user, loggedIn
                // is false and apiKey becomes "" rather than null.
                if (AppConfig2.currentUser != null)
                {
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
            // ForegroundTracker is told before super runs, so it is notified even when the move
            // fails and super returns false.
            ForegroundTracker.onMovedToBack();
            return super.moveTaskToBack(nonRoot);
        }

        @Override
        public void onCreate(Bundle savedInstanceState)
        {
                super.onCreate(savedInstanceState);
                Logger.logAtLevel(this + "====onCreate====savedInstanceState::" + savedInstanceState, logLevel);

                // A fresh launch has a null bundle and leaves AppConfig2 as it is; only a
                // recreated activity restores it.
                if (savedInstanceState != null)
                        restoreData(savedInstanceState);

                // Paired with removeActivity in onDestroy, so each created instance is registered
                // once.
                HealthSleepApplication.instance.addActivity(this);
        }

        @Override
        public void onDestroy()
        {
                super.onDestroy();
                Logger.logAtLevel(this + "====onDestroy", logLevel);
                /*
                 * 修复输入法未知异常
                 */
                try
                {
                        // The activity is strongly held here, so get() returns this and context is
                        // the activity itself.
                        SoftReference<Context> sr = new SoftReference<Context>(this);
                        Context context = sr.get();
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

                        // 反射方法置空输入法的缓存View
                        Field f = null;
                        String[] strs = new String[]
                        {"mCurRootView", "mServedView", "mNextServedView"};//拿到所有InputMethodManager的缓存View
                        // Example: if mCurRootView holds a view of this activity, it is set to
                        // null. If mServedView then holds a view of another activity, the loop
                        // breaks and mNextServedView is never read. Null or non-View values just
                        // move on to the next name.
                        for (String str : strs)
                        {
                                // A missing field throws NoSuchFieldException, which the catch
                                // below logs, and the remaining names are skipped.
                                f = imm.getClass().getDeclaredField(str);
                                if (!f.isAccessible())
                                        f.setAccessible(true);
                                Object obj = f.get(imm);

                                //如果缓存View不为空,且与要退出的Activity相同,则清空输入法的缓存View(因为反射,需要一个个判断)
                                if (obj != null && obj instanceof View)
                                {
                                        View view = (View)obj;
                                        if (view.getContext() == context)
                                                f.set(imm, null);
                                        else
                                                break;
                                }
                        }
                }
                catch (Exception ex)
                {
                        Logger.logError("修复输入法发生未知异常！", ex);
                }

                // Outside the try, so the activity is unregistered even when the input method
                // cleanup throws.
                HealthSleepApplication.instance.removeActivity(this);
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event)
        {
                return super.onKeyDown(keyCode, event);
        }

        @Override
        public void onPause()
        {
                super.onPause();
                Logger.logAtLevel(this + "====onPause", logLevel);
                // Runs on every pause after super.onPause, so each time the activity leaves the
                // foreground DensityUtil.hideSoftInput is called.
                DensityUtil.hideSoftInput(this);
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
                super.onSaveInstanceState(outState);
                Logger.logAtLevel(this + "====onSaveInstanceState====outState::" + outState, logLevel);
                // Every key written here is read back by restoreData. Renaming one on either side
                // drops that value on restore.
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
                // Counterpart of ForegroundTracker.onMovedToBack in moveTaskToBack. It is called
                // on every start, including those after onRestart.
                ForegroundTracker.onActivityStarted();
        }

        @Override
        public void onStop()
        {
                super.onStop();
                Logger.logAtLevel(this + "====onStop", logLevel);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event)
        {
                // Activity.onTouchEvent only sees touches that no view consumed. getAction keeps
                // pointer bits, so only a full ACTION_UP matches; ACTION_DOWN or ACTION_POINTER_UP
                // do not call hideSoftInput.
                switch (event.getAction())
                {
                        case MotionEvent.ACTION_UP:
                                DensityUtil.hideSoftInput(this);
                                break;
                }
                // The result is always super's, so this handling never marks the event as
                // consumed.
                return super.onTouchEvent(event);
        }
}
