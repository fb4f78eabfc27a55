package unnamed;

import android.widget.Toast;

import igs.android.bean.data.UserBean;
import igs.android.healthsleep.MainActivity;

/**
 * Runs after a user switch: closes the family menu, dismisses any pending progress dialog and
 * shows a short toast naming the user.
 */
public class SwitchUserRunnable
        implements Runnable
{

    public final MainActivity activity;
    public final UserBean user;

    public SwitchUserRunnable(MainActivity activity, UserBean user)
    {
        this.activity = activity;
        this.user = user;
    }

    @Override
    public void run()
    {
        activity.familyMenu.closeMenu();
        if(activity.progressDialog != null)
        {
            activity.progressDialog.cancel();
            activity.progressDialog = null;
        }
        Toast.makeText(activity.getApplicationContext(), "\u5207\u6362\u4e3a\u7528\u6237\u3010" + user.NickName + "\u3011\u6210\u529f\uff01", Toast.LENGTH_SHORT).show();
    }

}
