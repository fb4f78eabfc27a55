/*
 * Tracks whether the host activity is created and whether the fragment is visible to the user.
 * Both flags are reset on view destruction, on hide, and on pause or resume. A bundle is kept in
 * the fragment's arguments under a fixed key across instance-state saves. Nothing here reads the
 * flags or the stored bundle beyond setting them, and onCreateView inflates no view.
 */
package igs.android.bak;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment_bak extends Fragment {

    private boolean activityCreated = false;
    private boolean userVisible = false;

    // 当Fragment被显示时，由于是否调用onSaveInstanceState()，动态保存部分UI
    // 数据.
    private final String savedBundleKey = "SavedBundle";
    /**
     * Held between calls: onCreate loads it from the arguments, and onSaveInstanceState replaces
     * it only while a view exists, so a save without a view writes the previous bundle back.
     */
    private Bundle savedBundle = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            savedBundle = getArguments().getBundle(savedBundleKey);
            if (savedBundle != null) {
                savedInstanceState = savedBundle;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return null;
    }

    // 判断Fragment是否被正确创建
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activityCreated = true;
    }

    // 当Fragment被显示时，由于是否调用onSaveInstanceState()，动态保存部分UI
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (getView() != null) {
            savedBundle = new Bundle();
        }
        // The bundle is stored in the arguments so that onCreate can read it back; when no
        // arguments are set, nothing is stored.
        if (getArguments() != null) {
            if (savedBundle != null) {
                getArguments().putBundle(savedBundleKey, savedBundle);
            }
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        activityCreated = false;
    }

    // Fragment可见性状态改变
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        // Hiding clears activityCreated too, so it is true only between onActivityCreated and the
        // next hide or view destruction.
        if (!isVisibleToUser) {
            activityCreated = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (userVisible) {
            userVisible = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Visibility comes back after a pause only if the framework hint still says visible.
        if (!userVisible && getUserVisibleHint()) {
            userVisible = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
