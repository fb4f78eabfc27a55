/*
 * Handles the reply to a request that ends the family circle membership with the member held in
 * bean, for MainActivity. On success it logs and toasts, deletes the cached family list file and
 * removes the member from the activity's list. It then refreshes the list adapter and, when the
 * removed member is the current user, switches the session. Server messages and errors are logged
 * and shown in an alert whose single OK button only closes it.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import igs.android.bean.data.UserBean;
import igs.android.healthsleep.MainActivity;

import java.io.File;

public class FamilyCircleCallback extends HttpRequestTask.Callback {
    public final MainActivity activity;
    public final UserBean bean;

    public FamilyCircleCallback(MainActivity mainActivity, UserBean userBean) {
        this.activity = mainActivity;
        this.bean = userBean;
    }

    @Override // unnamed.HttpRequestTask.Callback
    public void onStart() {
    }

    @Override // unnamed.HttpRequestTask.Callback
    public void onSuccess(Object obj) {
        Logger.logAtLevel(AppUtils.newBuilder("与【").append(this.bean.NickName).append("】解除家庭圈成员关系成功！").toString(), 3);
        Toast.makeText(this.activity.getApplicationContext(), AppUtils.newBuilder("与【").append(this.bean.NickName).append("】解除家庭圈成员关系成功！").toString(), Toast.LENGTH_SHORT).show();
        // Path of the cached family list under the temp user's folder, relative to
        // CacheFiles.cacheDir, where MainActivity reads and writes it.
        String str2 = AppUtils.appendAndJoin(new StringBuilder().append(AppConfig2.loginUser.UserID), File.separator, "GetFamilyCircles.xml");
        // The cached list is deleted so it no longer holds the removed member; the in-memory list
        // is updated next.
        DensityUtil.deleteFile(CacheFiles.cacheDir + str2);
        // The list is changed before the adapter is notified, so the redraw reads the updated
        // list; remove matches bean by the list's element equality.
        this.activity.familyMembers.remove(this.bean);
        ((MainActivity.FamilyAdapter) this.activity.familyListView.getAdapter()).notifyDataSetChanged();
        // Compared by UserID, as the list is rebuilt on every reload; if the removed member was
        // the active user, the session switches back to loginUser.
        if (this.bean.UserID.equals(AppConfig2.currentUserId)) {
            this.activity.applyUserSession(AppConfig2.loginUser);
        }
    }

    @Override // unnamed.HttpRequestTask.Callback
    public void onMessage(String str) {
        Logger.logAtLevel(AppUtils.newBuilder("与【").append(this.bean.NickName).append("】解除家庭圈成员关系失败！").append(str).toString(), 3);
        // The button listener is empty, so pressing OK only dismisses the dialog.
        new AlertDialog.Builder(this.activity).setTitle("信息").setMessage(AppUtils.newBuilder("与【").append(this.bean.NickName).append("】解除家庭圈成员关系失败！").append(str).toString()).setPositiveButton("确 定", new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface.OnClickListener
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        }).show();
    }

    @Override // unnamed.HttpRequestTask.Callback
    public void onError(int i, Exception exc) {
        // The log line carries the error code, while the dialog shows only the member name and the
        // timeout text.
        Logger.logError(AppUtils.newBuilder("与【").append(this.bean.NickName).append("】解除家庭圈成员关系超时！请检查网络设置！错误代码：").append(i).toString(), exc);
        new AlertDialog.Builder(this.activity).setTitle("信息").setMessage(AppUtils.newBuilder("与【").append(this.bean.NickName).append("】解除家庭圈成员关系超时！").toString()).setPositiveButton("确 定", new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface.OnClickListener
            public void onClick(DialogInterface dialogInterface, int i2) {
            }
        }).show();
    }

    @Override // unnamed.HttpRequestTask.Callback
    public void onCancel() {
    }
}
