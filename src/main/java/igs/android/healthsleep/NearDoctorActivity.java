/*
 * Screen for entering a nearby doctor. onCreate binds the root view, the back text and the submit
 * button to one NearDoctorClickListener, which receives this activity. showSubmitSuccess shows a
 * success toast and closes the screen. showMessage shows an alert whose OK button
 * NearDoctorDialogListener handles.
 */
package igs.android.healthsleep;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import igs.android.basic.BaseActivity;

import unnamed.NearDoctorClickListener;
import unnamed.NearDoctorDialogListener;

public class NearDoctorActivity extends BaseActivity
{
    public TextView backView;

    public EditText doctorInput;

    public Button submitButton;

    public ProgressDialog progressDialog = null;

    public View rootView;

    public static void showSubmitSuccess( final NearDoctorActivity activity )
    {
        // The toast is created with the activity as context and the activity finishes right after.
        Toast.makeText( activity, "附近的医生信息提交成功！", Toast.LENGTH_SHORT ).show();
        activity.finish();
    }

    public static void showMessage( final NearDoctorActivity activity, String message )
    {
        new AlertDialog.Builder( activity )
                .setTitle( "信息" )
                .setMessage( message )
                .setPositiveButton( "确定", new NearDoctorDialogListener( activity ) )
                .show();
    }
    //region Activity Lifecyle
    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.neardoctor );

        // The root view is clickable as well, and goes to the same listener as the back text and
        // the submit button.
        rootView = findViewById( R.id.RootView );
        backView = (TextView) findViewById( R.id.TV_Back );
        doctorInput = (EditText) findViewById( R.id.ET_NearDoctor );
        submitButton = (Button) findViewById( R.id.BT_Submit );

        NearDoctorClickListener clickListener = new NearDoctorClickListener( this );

        rootView.setOnClickListener( clickListener );
        backView.setOnClickListener( clickListener );
        submitButton.setOnClickListener( clickListener );
    }
    @Override
    public void onDestroy()
    {
        // clear layout objects
        super.onDestroy();
    }
    // endregion
}
