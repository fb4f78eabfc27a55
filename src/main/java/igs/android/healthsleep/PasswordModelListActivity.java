/*
 * Shows a fixed list of Wi-Fi security modes and returns the chosen mode's name to the activity
 * that started it. onCreate fills passwordModels and attaches PasswordModelAdapter, which reads
 * that list from the outer activity for the row count and the row text. onListItemClick takes the
 * tapped position, puts the matching name in the WifiPasswordModelName extra, sets the result and
 * closes the window.
 */
package igs.android.healthsleep;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import igs.android.basic.BaseListActivity;

import java.util.ArrayList;

import unnamed.IndexedString;

public class PasswordModelListActivity extends BaseListActivity
{

    public ArrayList<IndexedString> passwordModels = null;

    // region Activity
    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        // requestWindowFeature has to run before setContentView, so it comes ahead of the layout
        // below.
        requestWindowFeature( Window.FEATURE_NO_TITLE );

        // Alpha 1.0 keeps the window fully opaque. dimAmount 0.0 together with FLAG_DIM_BEHIND
        // turns dimming on at zero strength, so the screen behind is not darkened.
        WindowManager.LayoutParams window_params = getWindow().getAttributes();
        window_params.alpha = 1.0f; // 设置本身透明度
        window_params.dimAmount = 0.0f; // 设置黑暗度
        getWindow().setAttributes( window_params );
        // 设置已经生效的透明度
        getWindow().addFlags( WindowManager.LayoutParams.FLAG_DIM_BEHIND );
        setContentView( R.layout.passwordmodellist );

        // The order of these entries is the list order. The numbers given to IndexedString are not
        // read in this activity; the adapter and the click handler use only the list position.
        passwordModels = new ArrayList<IndexedString>();
        passwordModels.add( new IndexedString( 0, "缺省" ) );
        passwordModels.add( new IndexedString( 1, "OPEN" ) );
        passwordModels.add( new IndexedString( 2, "WEP" ) );
        passwordModels.add( new IndexedString( 3, "WPA2 AES" ) );
        passwordModels.add( new IndexedString( 4, "WPA2 TKIP" ) );
        passwordModels.add( new IndexedString( 5, "WPA AES" ) );
        passwordModels.add( new IndexedString( 6, "WPA TKIP" ) );
        passwordModels.add( new IndexedString( 7, "WPA/WPA2 AES" ) );
        passwordModels.add( new IndexedString( 8, "WPA/WPA2 TKIP" ) );

        setListAdapter( new PasswordModelAdapter( this ) );
    }

    @Override
    public void onDestroy()
    {
        // 销毁view
        super.onDestroy();
    }
    // endregion

    @Override
    public void onListItemClick( ListView l, View v, final int position, final long id )
    {
        // pick a password model
        super.onListItemClick( l, v, position, id );
        // The position indexes passwordModels directly; position 3, for example, returns "WPA2
        // AES".
        String passwordModelName = passwordModels.get( position ).text;
        Intent intent = new Intent( this, DeviceSettingActivity.class );
        intent.putExtra( "WifiPasswordModelName", passwordModelName );
        // -1 is Activity.RESULT_OK. setResult does not use the intent's target class; only the
        // extra reaches the caller's onActivityResult.
        setResult( -1, intent );
        finish();
    }

    // region PasswordModelAdapter
    public final class ViewHolder
    {
        public TextView indexView;

        public TextView nameView;
    }

    public class PasswordModelAdapter extends BaseAdapter
    {
        public LayoutInflater inflater;

        public PasswordModelAdapter( Context context )
        {
            inflater = LayoutInflater.from( context );
        }

        @Override
        public int getCount()
        {
            // Row count follows passwordModels, which must be filled before the adapter is
            // attached in onCreate.
            return passwordModels.size();
        }

        @Override
        public Object getItem( int i )
        {
            return null;
        }

        @Override
        public long getItemId( int i )
        {
            return 0;
        }

        @Override
        public View getView( int position, View convertView, ViewGroup parent )
        {
            ViewHolder holder = null;
            // New rows are inflated and given a holder; recycled rows get their holder back from
            // the tag set here.
            if ( convertView == null )
            {
                holder = new ViewHolder();
                convertView = inflater.inflate( R.layout.passwordmodel_item, parent, false );
                holder.indexView = (TextView) convertView.findViewById( R.id.TV_Index );
                holder.nameView = (TextView) convertView.findViewById( R.id.TV_PasswordModel );
                convertView.setTag( holder );
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            // Numbering is 1-based for display: position 0 shows as "1、".
            holder.indexView.setText( position + 1 + "、" );
            holder.nameView.setText( passwordModels.get( position ).text );
            return convertView;
        }
    }
    // endregion
}
