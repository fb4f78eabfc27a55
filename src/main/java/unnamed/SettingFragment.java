/*
 * Settings tab fragment. onCreateView inflates the layout, initViews looks up the rows and
 * attaches one shared HomeClickListener, and loadData fills the nickname and bound-device text
 * from AppConfig2. releaseViews detaches the listeners and clears every view field. So initViews
 * must run after onCreateView, and loadData after initViews and before releaseViews, or the field
 * accesses throw NullPointerException. showUnbindFailedDialog builds its alert from the context
 * field that initViews sets.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import igs.android.healthsleep.R;
import igs.android.view.CustomViewPager;

public class SettingFragment extends BaseLazyFragment {
    public Context context=null;
    public CustomViewPager viewPager;
    public View rootView=null;
    public static SettingFragment instance;

    public LinearLayout personalInfoLayout=null;
    public TextView nicknameText=null;

    public LinearLayout nearDoctorLayout=null;
    public LinearLayout feedbackLayout=null;
    public LinearLayout bindDeviceLayout=null;
    public TextView bindDeviceText=null;
    public LinearLayout settingsLayout=null;
    public LinearLayout aboutLayout=null;
    public LinearLayout logoutLayout=null;

    public ProgressDialog progressDialog=null;

    @Override
    public void restoreState(Bundle savedInstanceState) {

    }

    @Override
    public void saveState(Bundle outState) {

    }
    @Override
    public void loadData() {
        // Reads the logged-in user's nickname, so AppConfig2.loginUser must already be set.
        nicknameText.setText(AppConfig2.loginUser.NickName);
         // A null or empty settingSensorID shows the fixed placeholder text instead.
         if(AppConfig2.settingSensorID!=null&&!AppConfig2.settingSensorID.equals("")){
             // The device name is shown only when a sensor ID is present; the name itself is not
             // checked.
             bindDeviceText.setText(AppConfig2.settingDeviceName);
         }else{
             bindDeviceText.setText("无");
         }

    }

    @Override
    public void onCreate(Bundle bundle){
        super.onCreate(bundle);
        Logger.logObject(this+"被加载！");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Logger.logAtLevel(this+"=="+"savedInstanceState::"+savedInstanceState,1);
        // The pager is searched in the container and its descendants, so a null container throws
        // here.
        viewPager = (CustomViewPager)container.findViewById(R.id.VP_Content);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView= inflater.inflate(R.layout.fragment_setting, container, false);
        return rootView;
    }

    @Override
    public void releaseViews(){
        // Clearing the listeners drops the views' references to the HomeClickListener, which holds
        // this fragment.
        personalInfoLayout.setOnClickListener(null);
        nearDoctorLayout.setOnClickListener(null);
        feedbackLayout.setOnClickListener(null);
        bindDeviceLayout.setOnClickListener(null);
        settingsLayout.setOnClickListener(null);
        aboutLayout.setOnClickListener(null);
        logoutLayout.setOnClickListener(null);

        personalInfoLayout=null;
        nearDoctorLayout=null;
        feedbackLayout=null;
        bindDeviceLayout=null;
        bindDeviceText=null;
        settingsLayout=null;
        aboutLayout=null;
        logoutLayout=null;
        nicknameText=null;

        // context and viewPager are cleared too, so showUnbindFailedDialog needs initViews to have
        // run again first.
        context=null;
        viewPager=null;
        rootView=null;
    }

    @Override
    public void setUserVisibleHint(boolean flag){
        super.setUserVisibleHint(flag);
    }

    @Override
    public void onHideUi() {

    }

    @Override
    public void initViews(){
        context=getActivity();
        personalInfoLayout=(LinearLayout)rootView.findViewById(R.id.LL_PersonalInfo);
        nicknameText=(TextView)rootView.findViewById(R.id.TV_PersonalInfo);

        nearDoctorLayout=(LinearLayout)rootView.findViewById(R.id.LL_NearDoctor);
        feedbackLayout=(LinearLayout)rootView.findViewById(R.id.LL_Feedback);
        bindDeviceLayout=(LinearLayout)rootView.findViewById(R.id.LL_BindDevice);
        bindDeviceText=(TextView)rootView.findViewById(R.id.TV_BindDevice);
        settingsLayout=(LinearLayout)rootView.findViewById(R.id.LL_Settings);
        aboutLayout=(LinearLayout)rootView.findViewById(R.id.LL_About);
        logoutLayout=(LinearLayout)rootView.findViewById(R.id.LL_Logout);
        
        // One listener serves all seven rows and is constructed with this fragment.
        HomeClickListener listener=new HomeClickListener(this);
        personalInfoLayout.setOnClickListener(listener);
        nearDoctorLayout.setOnClickListener(listener);
        feedbackLayout.setOnClickListener(listener);
        bindDeviceLayout.setOnClickListener(listener);
        settingsLayout.setOnClickListener(listener);
        aboutLayout.setOnClickListener(listener);
        logoutLayout.setOnClickListener(listener);
    }

    public static void showUnbindFailedDialog(SettingFragment homeFragment,String deviceType,String message){
        
        AlertDialog.Builder builder=new AlertDialog.Builder(homeFragment.context);
        builder.setTitle("警告");
        // The caller's message comes first, then a fixed line naming deviceType.
        builder.setMessage(message+"\n设备"+deviceType+"解绑失败！请重试。");
        builder.setPositiveButton("确 定",new EmptyDialogClickListener(homeFragment));
        builder.show();
    }
    
}
