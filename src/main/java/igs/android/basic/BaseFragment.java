/*
 * Runs a lazy-load cycle for fragments that are paged in and out of view. Subclass loadData runs
 * the first time the fragment is both attached to a created activity and visible, and refreshData
 * runs on each later showing. onHide runs when a loaded fragment is hidden or paused, and
 * releaseView runs when its view is destroyed. The flags activityCreated, userVisible and loaded
 * gate these calls, because visibility hints can arrive before or after onActivityCreated.
 * Subclass state from saveState is kept in the arguments bundle on save and handed to restoreState
 * in the next onCreate.
 */
package igs.android.basic;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import unnamed.AppLogger;

public abstract class BaseFragment extends Fragment {

    private boolean activityCreated = false;
    /**
     * Public and writable, so outside code can change it; onPause and onResume also flip it
     * without any hint change.
     */
    public boolean userVisible = false;
    /**
     * True once loadData has run for the current view; cleared on view destruction or by
     * resetLoaded, so the next showing calls loadData again instead of refreshData.
     */
    private boolean loaded = false;

    // 当Fragment被显示时，由于是否调用onSaveInstanceState()，动态保存部分UI
    // 数据.
    private final String savedBundleKey = "SavedBundle";
    private Bundle savedBundle = null;

    protected void saveState(Bundle state) {
    }

    protected void restoreState(Bundle savedInstanceState) {
    }

    /**
     * The default returns null; subclasses may override it.
     */
    public Object convert(Object object) {
        return null;
    }

    // 创建Fragment
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            savedBundle = getArguments().getBundle(savedBundleKey);
            if (savedBundle != null) {
                // The assignment only rebinds the local parameter; restoreState gets the bundle
                // stored in the arguments, not the framework's saved state.
                restoreState(savedInstanceState = savedBundle);
            }
        }
    }

    // 创建View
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
        // Covers a hint set to visible before the activity was created, which setUserVisibleHint
        // could only record.
        if (userVisible) {
            lazyLoad();
        }
    }

    // 当Fragment被显示时，由于是否调用onSaveInstanceState()，动态保存部分UI
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Subclass state is captured only while a view exists; otherwise the bundle from the last
        // save is written back unchanged.
        if (getView() != null) {
            Bundle tempBundle = new Bundle();
            saveState(tempBundle);
            savedBundle = tempBundle;
        }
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

    // 当Fragment的View被销毁时即onDestroyView()onDestory方法中不用解绑/释放资源,此时必须清楚所有引用.
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppLogger.debug(this + "==onDestroyView");
        // releaseView runs only if loadData ran, so subclasses never release views they did not
        // bind.
        if (loaded) {
            loaded = false;
            releaseView();
        }
        activityCreated = false;
    }

    // Fragment可见性状态改变
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        // Before onActivityCreated the hint is only recorded. In a pager: the hint starts false,
        // so onActivityCreated loads nothing. Swiping to the page sets it true and runs loadData,
        // swiping away runs onHide, and swiping back runs refreshData.
        if (activityCreated) {
            if (isVisibleToUser) {
                lazyLoad();
            } else if (loaded) {

                onHide();
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        AppLogger.log(this + "==onAttach::" + activity, 7);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        AppLogger.log(this + "==onDetach", 7);
    }

    @Override
    public void onPause() {
        super.onPause();
        AppLogger.log(this + "==onPause", 7);
        if (userVisible) {
            userVisible = false;
            if (loaded) {
                onHide();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLogger.log(this + "==onResume", 7);
        // After onPause has cleared userVisible, a resume with the hint still true counts as a new
        // showing, so loadData or refreshData runs.
        if (!userVisible && getUserVisibleHint()) {
            userVisible = true;
            lazyLoad();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        AppLogger.log(this + "==onStart", 7);
    }

    @Override
    public void onStop() {
        super.onStop();
        AppLogger.log(this + "==onStop", 7);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    // 首次可见时加载数据，之后可见时刷新数据
    private final void lazyLoad() {
        if (!loaded) {
            loaded = true;
            loadData();
        } else {
            refreshData();
        }
    }

    public final boolean isUserVisible() {
        return userVisible;
    }

    public final void resetLoaded() {
        loaded = false;
    }

    /**
     * 初始化数据
     */
    protected abstract void loadData();

    /**
     * 刷新数据
     */
    protected abstract void refreshData();

    /**
     * 不可见
     */
    protected abstract void onHide();

    /**
     * 释放界面资源
     */
    protected abstract void releaseView();
}
