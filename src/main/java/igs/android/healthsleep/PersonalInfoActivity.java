/*
 * Shows a user's profile, either the UserBean passed in the "User" intent extra or, failing that,
 * AppConfig2.loginUser. onCreate binds the views to one PersonalInfoClickListener, makes the
 * fields editable only when the shown user is the logged-in one, and fills them from the bean with
 * defaults for missing data. onActivityResult applies an avatar chosen under request code 111 and
 * keeps its drawable name in the photo view's tag. finishEditing writes the activity's user back
 * into AppConfig2 and returns to MainActivity.
 */
package igs.android.healthsleep;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import igs.android.basic.BaseActivity;
import igs.android.bean.data.UserBean;

import unnamed.AppConfig2;
import unnamed.BirthdayTouchListener;
import unnamed.DateUtil;
import unnamed.HintFocusHelper;
import unnamed.PersonalInfoClickListener;
import unnamed.PersonalInfoDialogListener;

public class PersonalInfoActivity extends BaseActivity
{
    public TextView backView;

    public ImageView photoView;

    public TextView descriptionView;

    public EditText nickNameInput;

    public TextView leftOption;

    public TextView rightOption;

    public LinearLayout nickNameLayout;

    public LinearLayout heightLayout;

    public LinearLayout weightLayout;

    public EditText heightInput;

    public EditText weightInput;

    public EditText birthdayInput;

    public LinearLayout selectLayout;

    public Button submitButton;

    /**
     * User shown on this screen, set in onCreate; finishEditing publishes it to AppConfig2.
     */
    public UserBean user = null;

    public ProgressDialog progressDialog = null;

    public static void finishEditing( final PersonalInfoActivity activity )
    {
        // currentUser is replaced only when it equals loginUser; loginUser is replaced in every
        // case. currentUser must be non-null here, or the equals call throws.
        if ( AppConfig2.currentUser.equals( AppConfig2.loginUser ) )
        {
            AppConfig2.currentUser = activity.user;
        }
        AppConfig2.loginUser = activity.user;

        // 跳转到第一个Activty中
        activity.startActivity(new Intent(activity.getApplicationContext(), MainActivity.class));
        // Closes this screen after starting MainActivity, so back does not return to the form.
        activity.finish();
    }

    public static void showMessage( final PersonalInfoActivity activity, String message )
    {
        new AlertDialog.Builder( activity )
                .setTitle( "信息" )
                .setMessage( message )
                .setPositiveButton( "确定", new PersonalInfoDialogListener( activity ) )
                .show();
    }

    // region Activity Lifecyle
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult( requestCode, resultCode, data );
        // Only a RESULT_OK reply to request 111 is handled; its PHOTONAME extra holds a drawable
        // name.
        if(resultCode == RESULT_OK && requestCode == 111)
        {
            String photoName = data.getStringExtra( "PHOTONAME" );
            // The tag keeps the chosen drawable name next to the image, as the default-avatar code
            // in onCreate also does.
            photoView.setTag( photoName );

            Resources _resources = getApplicationContext().getResources();
            // getIdentifier turns the name into a drawable id in AppConfig2.packageName. An
            // unknown name gives 0, and a background resource of 0 removes the background.
            photoView.setBackgroundResource( _resources.getIdentifier(photoName,"drawable",AppConfig2.packageName) );
        }
    }

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.personalinfo );

        backView = (TextView) findViewById( R.id.TV_Back );
        photoView = (ImageView) findViewById( R.id.IV_Photo );
        descriptionView = (TextView) findViewById( R.id.TV_Description );
        nickNameLayout = (LinearLayout) findViewById( R.id.LL_NickName );
        nickNameInput = (EditText) findViewById( R.id.ET_NickName );
        selectLayout = (LinearLayout) findViewById( R.id.LL_Select );
        leftOption = (TextView) findViewById( R.id.TV_Left );
        rightOption = (TextView) findViewById( R.id.TV_Right );
        heightLayout = (LinearLayout) findViewById( R.id.LL_HeightPerson );
        heightInput = (EditText) findViewById( R.id.ET_HeightPerson );
        weightLayout = (LinearLayout) findViewById( R.id.LL_WeightPerson );
        weightInput = (EditText) findViewById( R.id.ET_WeightPerson );
        birthdayInput = (EditText) findViewById( R.id.ET_BirthdayPerson );
        submitButton = (Button) findViewById( R.id.BT_Submit );
        PersonalInfoClickListener clickListener = new PersonalInfoClickListener( this );
        backView.setOnClickListener( clickListener );
        photoView.setOnClickListener( clickListener );
        nickNameLayout.setOnClickListener( clickListener );
        leftOption.setOnClickListener( clickListener );
        rightOption.setOnClickListener( clickListener );
        heightLayout.setOnClickListener( clickListener );
        weightLayout.setOnClickListener( clickListener );
        submitButton.setOnClickListener( clickListener );

        // events for height input
        heightInput.setOnFocusChangeListener( HintFocusHelper.hintToggleListener );
        // events for weight intput
        weightInput.setOnFocusChangeListener( HintFocusHelper.hintToggleListener );
        // events for date intput

        // 要点击后才弹出日历供用户选择
        birthdayInput.setInputType( InputType.TYPE_TEXT_VARIATION_URI );
        // BirthdayTouchListener gets this activity and handles touches on the birthday field.
        birthdayInput.setOnTouchListener( new BirthdayTouchListener( this ) );

        // 获取传递的user对象（通过Intent传递的）
        user = (UserBean) this.getIntent().getSerializableExtra( "User" );
        // With no "User" extra, the logged-in user is shown. loginUser must then be non-null,
        // because its UserID is read in the next comparison.
        if ( user == null )
            user = AppConfig2.loginUser;
        // 查看者是自己
        if ( user.UserID.equals( AppConfig2.loginUser.UserID ) )
        {
            // enable all the editable items
            photoView.setEnabled( true );// 头像
            // Viewing your own profile: every input and its row are enabled, and the submit button
            // is blue and reads as save.
            descriptionView.setText( "请完善您的个人信息， 这有助于我们分析您的状态" );// 描述
            nickNameInput.setEnabled( true );// 昵称
            selectLayout.setEnabled( true );// 性别
            leftOption.setEnabled( true );// 左边
            rightOption.setEnabled( true );// 右边
            heightInput.setEnabled( true );// 身高
            weightInput.setEnabled( true );// 体重
            birthdayInput.setEnabled( true );// 生日
            nickNameLayout.setEnabled( true );// 框
            heightLayout.setEnabled( true );// 框
            weightLayout.setEnabled( true );// 框
            submitButton.setVisibility( View.VISIBLE );// 提交按钮
            submitButton.setBackgroundResource( R.drawable.button_blue );// 背景
            submitButton.setText( "保　存" );
        }
        // 查看者是别人
        else
        {
            // disable all the editable items
            photoView.setEnabled( false ); // 头像
            // Viewing another user: the same inputs are disabled. The submit button stays visible,
            // but it is orange and reads as confirm.
            descriptionView.setText( "个人信息" );// 描述
            nickNameInput.setEnabled( false );// 昵称
            selectLayout.setEnabled( false );// 性别
            leftOption.setEnabled( false );// 左边
            rightOption.setEnabled( false );// 右边
            heightInput.setEnabled( false );// 身高
            weightInput.setEnabled( false );// 体重
            birthdayInput.setEnabled( false );// 生日
            nickNameLayout.setEnabled( false );// 框
            heightLayout.setEnabled( false );// 框
            weightLayout.setEnabled( false );// 框
            // 提交按钮
            submitButton.setVisibility( View.VISIBLE );
            submitButton.setBackgroundResource( R.drawable.button_orange );
            submitButton.setText( "确　定" );
        }
        // 设置头像
        if ( user.Face == null || user.Face.equals( "" ) )
        {
            // A null or empty Face falls back to the drawable named person1; the tag always holds
            // the name that was used.
            photoView.setTag( "person1" );
            Resources _resources = getApplicationContext().getResources();
            photoView.setBackgroundResource( _resources.getIdentifier( "person1","drawable",AppConfig2.packageName ) );
        }
        else
        {
            photoView.setTag( user.Face );
            Resources _resources = getApplicationContext().getResources();
            photoView.setBackgroundResource( _resources.getIdentifier( user.Face,"drawable",AppConfig2.packageName ) );
        }
        // 设置昵称
        if ( user.NickName != null )
        {
            // The nickname limit is 11 characters, unless the stored nickname is longer; a
            // 14-character nickname sets the limit to 14. Length filters also apply to setText, so
            // this keeps the existing name from being cut off.
            if ( user.NickName.length() > 11 )
            {
                nickNameInput.setFilters( new InputFilter[] { new InputFilter.LengthFilter( user.NickName.length() ) } );
            }
            else
            {
                nickNameInput.setFilters( new InputFilter[] { new InputFilter.LengthFilter( 11 ) } );
            }
            nickNameInput.setText( user.NickName );
        }
        // 设置性别
        if ( user.UserOpen != null )
        {
            // Sex 0 selects the right option and its background; any other value selects the left
            // one.
            if ( user.UserOpen.Sex == 0 )
            {
                selectLayout.setBackgroundResource( R.drawable.layout_right );
                leftOption.setSelected( false );
                rightOption.setSelected( true );
            }
            else
            {
                selectLayout.setBackgroundResource( R.drawable.layout_left );
                leftOption.setSelected( true );
                rightOption.setSelected( false );
            }
            // A height or weight of 0 counts as unset, and that field is left empty.
            if ( user.UserOpen.Height != 0 )
                heightInput.setText( user.UserOpen.Height + "" );
            if ( user.UserOpen.Weight != 0 )
                weightInput.setText( user.UserOpen.Weight + "" );
            if ( user.UserOpen.Birthdate != null )
            {
                // Drops the time part, turning "1990-05-20 00:00:00" into "1990-05-20".
                String convertedDate = DateUtil.convertTime( user.UserOpen.Birthdate,
                        "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd" );
                birthdayInput.setText( convertedDate );
            }
            else
            {
                // No birthdate on record shows the fixed default 1981-01-01.
                birthdayInput.setText( "1981-01-01" );
            }
        }
        else
        {
            // Without UserOpen data, the left option is selected, the birthday gets the default,
            // and height and weight stay empty.
            selectLayout.setBackgroundResource( R.drawable.layout_left );
            leftOption.setSelected( true );
            rightOption.setSelected( false );
            birthdayInput.setText( "1981-01-01" );
        }
    }

    @Override
    public void onDestroy()
    {
        // clear layout objects
        super.onDestroy();
    }
    // endregion
}
