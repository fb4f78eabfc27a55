/*
 * Drives the login screen: it reads a user name and password, posts them to the login service,
 * stores the returned key and user in the shared AppConfig2 state and in preferences, then asks
 * the sensor service for the device bound to that user before opening MainActivity. attemptLogin
 * is the entry point for the UI listeners, and onStart starts the same chain from saved
 * preferences when the auto-login flag is set. Both paths skip the login request when AppConfig2
 * already marks that user as logged in, and go straight to requestDeviceBinding.
 * requestDeviceBinding needs AppConfig2.apiKey and loginUser to be filled first, which the login
 * success callback does. Both requests share the single progressDialog field.
 */
package igs.android.healthsleep;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import igs.android.basic.BaseActivity;
import igs.android.bean.GenericBean;
import igs.android.bean.data.DeviceSensor_DataBean;
import igs.android.bean.data.Login_DataBean;

import java.util.HashMap;
import java.util.Map;

import unnamed.AppConfig2;
import unnamed.AppUtils;
import unnamed.DismissClickListener;
import unnamed.HttpRequestTask;
import unnamed.LoginClickListener;
import unnamed.LoginDialogListener;
import unnamed.LoginEditorActionListener;
import unnamed.LoginEditorListener;
import unnamed.Logger;
import unnamed.SettingsClickListener;

public class LoginActivity extends BaseActivity
{
    public EditText userNameField;

    public EditText passwordField;

    public Button loginButton;

    public Button wechatLoginButton;

    public TextView forgetPasswordView;

    public TextView registerView;

    public TextView licenseView;

    /**
     * Wait dialog shared by requestLogin and requestDeviceBinding; each request's onStart callback
     * cancels it and sets it back to null, so the next request builds a fresh one.
     */
    public ProgressDialog progressDialog = null;

    /**
     * Time in milliseconds of the last back press that did not exit. It starts at 0, so the first
     * press is always far more than 2000 ms later and only shows the toast.
     */
    public long lastBackPressTime = 0;

    //region prepare login state
    /**
     * 尝试登陆
     */
    public static void attemptLogin( final LoginActivity activity )
    {
        // The empty check below compares with equals(""), so a value made only of spaces still
        // passes on to the request.
        String UserName = activity.userNameField.getText().toString();
        String UserPassword = activity.passwordField.getText().toString();
        // 验证数据
        if ( UserName.equals( "" ) || UserPassword.equals( "" ) )
        {
            // The dialog stays on the login screen; LoginDialogListener handles its only button.
            new AlertDialog.Builder( activity )
                    .setTitle( "登录警告" )
                    .setMessage( "用户名或密码不能为空！" )
                    .setPositiveButton( "确定", new LoginDialogListener( activity ) )
                    .show();
        }
        // 已经登录成功
        else if ( AppConfig2.loggedIn && AppConfig2.loginUser != null && UserName
                .equals( AppConfig2.loginUser.UserID ) )
        {
            // Reached when AppConfig2 says a login is active and the typed name equals the stored
            // UserID. For example, typing user01 while loginUser.UserID is user01 sends no new
            // login request and does not check the password again; only the device lookup runs.
            Logger.logIf( "已经登录成功！", true );
            activity.requestDeviceBinding();
        }
        // 开始登陆，请求和处理
        else
        {
            Logger.logIf( "正在请求登录...", true );
            // Any other case, including a different name than the active login, sends a full login
            // request.
            activity.requestLogin( UserName, UserPassword );
        }
    }

    /**
     * The Bool_NeedBindDevice extra tells MainActivity whether the user still has to bind a
     * device. requestDeviceBinding passes true only when the server returned no device. finish()
     * removes the login screen, so back from MainActivity does not return here.
     */
    public static void openMainActivity( final LoginActivity activity, boolean bindDevice )
    {
        Intent intent = new Intent( activity.getApplicationContext(), MainActivity.class );
        intent.putExtra( "Bool_NeedBindDevice", bindDevice );
        activity.startActivity( intent );
        // 结束登陆界面
        activity.finish();
    }

    /**
     * Called from the login success callback once AppConfig2 holds the new key and user. Its only
     * step is the device-binding request.
     */
    public static void continueAfterLogin( final LoginActivity activity )
    {
        activity.requestDeviceBinding();
    }

    /**
     * Shows a one-button alert titled as information, handled by LoginDialogListener; the login
     * and device callbacks use it for failures.
     */
    public static void showMessage( final LoginActivity activity, String message )
    {
        new AlertDialog.Builder( activity )
                .setTitle( "信息" )
                .setMessage( message )
                .setPositiveButton( "确定", new LoginDialogListener( activity ) )
                .show();
    }

    // endregion

    // region request login state
    public final void requestLogin( final String UserName, final String UserPassword )
    {
        // 显示等待界面
        progressDialog = new ProgressDialog( this );
        progressDialog.setTitle( "信息" );
        progressDialog.setMessage( "正在请求登录，请稍候..." );
        progressDialog.setProgressStyle( ProgressDialog.STYLE_SPINNER );
        // The dialog ignores touches outside it but can be dismissed with back. Dismissing it only
        // closes the dialog; nothing here stops the HTTP task.
        progressDialog.setCanceledOnTouchOutside( false );
        progressDialog.setCancelable( true );
        progressDialog.show();

        // get the device token
        String sDeviceToken = AppConfig2.preferences.getString( "UserID_Baidu_IGS", "" );

        //设置请求参数
        final Map<String, String> map = new HashMap<String, String>();
        // Request body: the action name, the typed credentials, and the push device token read
        // from preferences under UserID_Baidu_IGS. The token is an empty string when it was never
        // stored.
        map.put( "Action", "Login" );
        map.put( "UserID", UserName );
        map.put( "Password", UserPassword );
        map.put( "DeviceToken", sDeviceToken );
        // 请求登陆
        HttpRequestTask task = new HttpRequestTask(
                map,
                new TypeToken<GenericBean<Login_DataBean>>()
                        { }.getType(),
                false,
                AppConfig2.currentUserId );

        //设置请求路径
        task.execute( AppConfig2.serviceHelper.dcUrl + "LoginHandler.ashx" );
        // 绑定回调函数
        task.callback = new HttpRequestTask.Callback()
        {
            // Cancels the wait dialog and clears the field. The null check covers the case where
            // the field was already cleared.
            @Override
            public void onStart()
            {
                // 结束等待界面
                if ( progressDialog != null )
                {
                    progressDialog.cancel();
                    progressDialog = null;
                }
            }

            // The task is built with the TypeToken for GenericBean<Login_DataBean>, and this
            // callback casts the data it delivers to Login_DataBean.
            @Override
            public void onSuccess( Object data )
            {
                Login_DataBean login_data = (Login_DataBean) data;
                Logger.logIf( "登录成功！", true );
                if ( login_data != null )
                {
                    // login_data.User must be non-null, because its UserID is read two lines
                    // below. The key becomes AppConfig2.apiKey, which requestDeviceBinding sends
                    // as "key".
                    AppConfig2.loggedIn = true;

                    // save the current login key
                    AppConfig2.apiKey = login_data.key;
                    AppConfig2.currentUser = login_data.User;
                    AppConfig2.currentUserId = login_data.User.UserID;
                    AppConfig2.loginUser = login_data.User;
                    // The name, the password and the auto-login flag are written to preferences,
                    // so onStart can refill the fields and log in again without typing.
                    AppConfig2.password = UserPassword;

                    // 保存本次登陆的用户信息到配置文件中
                    AppConfig2.preferences.edit().putString("UserName_IGS",UserName)
                            .putString("Password_IGS",UserPassword)
                            .putBoolean("Bool_AutoLogin_IGS",true).apply();
                    // 后续的请求
                    continueAfterLogin( LoginActivity.this );
                }
                else
                {
                    // A success reply without a data object counts as a failed login: the flag is
                    // cleared and the user stays on this screen.
                    Logger.logMessage( "服务器返回的登录data对象为空！" );
                    AppConfig2.loggedIn = false;
                    LoginActivity.showMessage( LoginActivity.this, "登录异常！服务器返回的登录data对象为空！" );
                }
            }

            @Override
            public void onError( int statusCode, Exception error )
            {
                // Transport failure with its status code. The dialog offers system settings
                // through SettingsClickListener, or dismissal.
                AppUtils.logError( "登录超时！请检查网络设置！错误代码：", statusCode, error );
                AppConfig2.loggedIn = false;
                new AlertDialog.Builder( LoginActivity.this )
                        .setTitle( "提示" )
                        .setMessage( "登录超时！请检查网络设置！" )
                        .setPositiveButton( "设置", new SettingsClickListener( LoginActivity.this ) )
                        .setNegativeButton( "取消", new DismissClickListener() )
                        .show();
            }

            @Override
            public void onMessage( String message )
            {
                // The server answered with a message instead of data. The message is appended to
                // the failure text shown to the user.
                AppUtils.logDebug( "登录失败！", message );
                AppConfig2.loggedIn = false;
                LoginActivity.showMessage( LoginActivity.this, "登录失败！" + message );
            }

            @Override
            public void onCancel()
            {
            }
        };
    }

    // endregion

    // region request device binding state
    public final void requestDeviceBinding()
    {
        // This dialog is not shown here. It is handed to AppUtils.showDialogMap, which returns the
        // request map already holding Action=GetSensorByUserID.
        progressDialog = new ProgressDialog( this );
        progressDialog.setTitle( "信息" );
        progressDialog.setMessage( "正在获取设备绑定信息，请稍候..." );
        progressDialog.setProgressStyle( ProgressDialog.STYLE_SPINNER );
        progressDialog.setCanceledOnTouchOutside( false );
        progressDialog.setCancelable( true );

        final Map<String, String>
                map = AppUtils.showDialogMap( progressDialog, "Action", "GetSensorByUserID" );
        // Requires AppConfig2.apiKey and loginUser from an earlier successful login; a null
        // loginUser throws on the next line.
        map.put( "key", AppConfig2.apiKey );
        map.put( "UserID", AppConfig2.loginUser.UserID );
        // 请求设备绑定信息
        HttpRequestTask task = new HttpRequestTask( map,
                new TypeToken<GenericBean<DeviceSensor_DataBean>>() { }.getType() );
        //设置请求路径
        task.execute( AppConfig2.serviceHelper.dcUrl + "SensorHandler.ashx" );
        // 绑定回调函数
        task.callback = new HttpRequestTask.Callback()
        {
            @Override
            public void onStart()
            {
                // 结束等待界面
                if ( progressDialog != null )
                {
                    progressDialog.cancel();
                    progressDialog = null;
                }
            }

            @Override
            public void onSuccess( Object data )
            {
                // A null result means the user has no bound device, and control takes the else
                // branch below.
                DeviceSensor_DataBean deviceSensorData = (DeviceSensor_DataBean) data;
                Logger.logObject( "获取用户设备绑定信息成功！" );
                if ( deviceSensorData != null )
                {
                    // deviceSensorData.Device must be non-null, since its MAC, nickname and type
                    // are read without checks.
                    AppConfig2.settingSensorID = deviceSensorData.SensorID;
                    AppConfig2.deviceSensor = deviceSensorData;
                    AppConfig2.settingDeviceMac = deviceSensorData.Device.DeviceMAC;
                    AppConfig2.settingDeviceName = AppConfig2.formatDeviceName( deviceSensorData.Device.DeviceNick,
                            deviceSensorData.SensorNumber );
                    // Sensor type mapping: DeviceType 1 always gives 0. Any other type uses
                    // SensorNumber, so DeviceType 2 with SensorNumber 3 gives settingSensorType 3.
                    if ( deviceSensorData.Device.DeviceType == 1 )
                    {
                        AppConfig2.settingSensorType = 0;
                    }
                    else
                    {
                        AppConfig2.settingSensorType = deviceSensorData.SensorNumber;
                    }
                    // The connect* fields copy the setting* fields, so the device to connect to is
                    // the bound one.
                    AppConfig2.connectDeviceMac = AppConfig2.settingDeviceMac;
                    AppConfig2.connectDeviceName = AppConfig2.settingDeviceName;
                    AppConfig2.connectSensorType = AppConfig2.settingSensorType;

                    // 直接打开MainActivity
                    LoginActivity.openMainActivity( LoginActivity.this, false );
                }
                else
                {
                    // No bound device: the device fields are cleared to "" and -1, and
                    // MainActivity is opened with the request to bind a device.
                    AppConfig2.settingSensorID = "";
                    AppConfig2.deviceSensor = null;
                    AppConfig2.settingDeviceMac = "";
                    AppConfig2.settingDeviceName = "";
                    AppConfig2.connectDeviceMac = "";
                    AppConfig2.connectDeviceName = "";
                    AppConfig2.settingSensorType = -1;
                    AppConfig2.connectSensorType = -1;

                    // 打开MainActivity并要求绑定设备
                    LoginActivity.openMainActivity( LoginActivity.this, true );
                }
            }

            @Override
            public void onError( int statusCode, Exception error )
            {
                // On failure the user stays on the login screen. AppConfig2.loggedIn is left as
                // the login step set it, so pressing login again with the same name goes straight
                // back to this lookup.
                AppUtils.logError( "获取用户绑定的传感器信息失败！\n请重新登录！错误代码：", statusCode, error );
                LoginActivity.showMessage( LoginActivity.this, "获取用户绑定的传感器信息失败！\n请重新登录！" );
            }

            @Override
            public void onMessage( String message )
            {
                AppUtils.logDebug( "获取用户绑定的传感器信息失败！\n请重新登录！", message );
                // A server message gets the same fixed text as a transport error; the message
                // itself is only logged.
                LoginActivity.showMessage( LoginActivity.this, "获取用户绑定的传感器信息失败！\n请重新登录！" );
            }

            @Override
            public void onCancel()
            {
            }
        };
    }

    // endregion

    //region Activity Lifecyle
    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.login );

        // Header logo comes from AppConfig2.serviceHelper.logoResId, so it depends on the
        // configured service.
        ImageView headerView = (ImageView) findViewById( R.id.Header );
        licenseView = (TextView) findViewById( R.id.TV_UserLicense );
        headerView.setBackgroundResource( AppConfig2.serviceHelper.logoResId );

        userNameField = (EditText) findViewById( R.id.ET_UserName );
        passwordField = (EditText) findViewById( R.id.ET_Password );
        loginButton = (Button) findViewById( R.id.BT_Login );
        forgetPasswordView = (TextView) findViewById( R.id.TV_ForgetPassword );
        registerView = (TextView) findViewById( R.id.TV_Register );
        wechatLoginButton = (Button)findViewById( R.id.BT_LoginWeChat );

        // One LoginClickListener instance receives clicks from the login, forgot-password,
        // register, WeChat and license views.
        LoginClickListener clickListener = new LoginClickListener( this );
        loginButton.setOnClickListener( clickListener );
        forgetPasswordView.setOnClickListener( clickListener );
        registerView.setOnClickListener( clickListener );
        wechatLoginButton.setOnClickListener( clickListener );
        licenseView.setOnClickListener( clickListener );

        // 设置TextView的下划线
        licenseView.getPaint().setFlags( Paint.UNDERLINE_TEXT_FLAG );

        // 文本框回车监听事件
        userNameField.setOnEditorActionListener( new LoginEditorListener( this ) );
        // 密码框回车监听事件
        passwordField.setOnEditorActionListener( new LoginEditorActionListener( this ) );
    }

    @Override
    public void onDestroy()
    {
        // clear layout objects
        super.onDestroy();

        // Clears five of the view fields after super.onDestroy(); the WeChat and license view
        // fields keep their references.
        userNameField = null;
        passwordField = null;
        loginButton = null;
        forgetPasswordView = null;
        registerView = null;
    }
    // endregion

    // region key back
    // 按下键盘上返回按钮
    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event )
    {
        if ( keyCode == KeyEvent.KEYCODE_BACK )
        {
            // A second back press within 2000 ms of the one that showed the toast exits the whole
            // app. Presses at 10000 and 11500 ms are 1500 apart and exit; a second press at 13000
            // would only show the toast again.
            if ( System.currentTimeMillis() - lastBackPressTime <= 2000 )
            {
                Logger.logIf( "在" + LoginActivity.class + "手动退出应用。", true );
                HealthSleepApplication.instance.exitApp();
            }
            else
            {
                Toast.makeText( getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT ).show();
                lastBackPressTime = System.currentTimeMillis();
            }
            // Back key events never reach super.onKeyDown; every other key does.
            return false;
        }
        return super.onKeyDown( keyCode, event );
    }
    // endregion

    //region Activity phase
    @Override
    public void onRestart()
    {
        super.onRestart();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Saved values default to empty strings and false when nothing has been stored yet.
        String userName = AppConfig2.preferences.getString( "UserName_IGS", "" );
        String password = AppConfig2.preferences.getString( "Password_IGS", "" );
        boolean bool_AutoLogin = AppConfig2.preferences.getBoolean( "Bool_AutoLogin_IGS", false );

        // Runs every time the activity becomes visible, so any text typed before leaving is
        // replaced by the saved credentials.
        userNameField.setText( userName );
        passwordField.setText( password );

        // 已经登陆成功
        if ( AppConfig2.loggedIn && AppConfig2.loginUser != null && userName
                .equals( AppConfig2.loginUser.UserID ) )
        {
            // Same test as in attemptLogin, but with the saved name instead of the typed one.
            Logger.logIf( "已经登录成功！", true );
            requestDeviceBinding();
        }
        else if ( bool_AutoLogin )
        {
            // Unlike attemptLogin, no empty check is made here; the flag is set to true in
            // requestLogin's success path.
            requestLogin( userName, password );
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }
    // endregion

}
