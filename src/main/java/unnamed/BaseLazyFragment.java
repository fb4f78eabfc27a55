/*
 * Defers a fragment's view setup and data loading until it has been created and is visible to the
 * user. onActivityCreated restores any bundle kept in the arguments, marks the fragment created
 * and calls showUi if the visibility hint is already set; after that, setUserVisibleHint switches
 * between showUi and onHideUi. The flags initialized and visibleToUser make initViews and
 * setupListeners run once per view, and make loadData run on each change from hidden to visible.
 * onSaveInstanceState and onDestroyView write saveState's output into the arguments, and
 * onDestroyView also resets the flags and calls releaseViews.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public abstract class BaseLazyFragment extends Fragment {
    // fragment是否已经创建
    public boolean created = false;
    //是否是布局初次加载（首次可见）
    public boolean initialized = false;
    //Fragment是否用户可见
    public boolean visibleToUser = false;
    // 状态包
    public Bundle savedState = null;

    // 保存状态信息到参数包
    public final void saveStateToArguments() {
        // A new bundle is built only while a view exists; with no view, the bundle still held in
        // savedState (for example the one restored earlier) is written again unchanged.
        if (getView() != null) {
            savedState = new Bundle();
            saveState(savedState);
        }

        // Without an arguments bundle the state lives only in the savedState field and is not
        // restored by onActivityCreated.
        if (getArguments() != null && savedState != null) {
            // Stored under the key "SavedBundle". The restore in onActivityCreated reads the same
            // key, so both must change together.
            getArguments().putBundle("SavedBundle", savedState);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.logAtLevel(this + "====onActivityCreated====savedInstanceState::" + savedInstanceState, 0);
        if (getArguments() != null) {
            savedState = getArguments().getBundle("SavedBundle");
            if (savedState != null) {
                restoreState(savedState);
            }
        }

        // Set after restoreState, so any showUi triggered from now on sees the restored state.
        created = true;

        // A hint set to true before creation was ignored by setUserVisibleHint, so it is honoured
        // here.
        if (getUserVisibleHint()) {
            showUi();
        }
    }

    // 初始化视图由showUI方法控制，此方法只是表明用户此刻可见
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.logAtLevel(this + "====setUserVisibleHint====isVisibleToUser::" + isVisibleToUser + "====Bool_isCreated::" + created, 0);
        // Hints arriving before creation, or after onDestroyView has cleared the flag, are
        // ignored.
        if (created) {
            if (isVisibleToUser) {
                // 当Fragment可见时才显示视图与加载数据
                showUi();
            } else {
                // 隐藏Fragment视图
                Logger.logAtLevel(this + "====hideUI====Bool_init::" + initialized + "====Bool_isVisibleToUser::" + visibleToUser, 0);
                // onHideUi fires only on a change from visible to hidden, so repeated false hints
                // do nothing.
                if (visibleToUser) {
                    visibleToUser = false;
                    onHideUi();
                } else {
                    Logger.logAtLevel(this + "已经隐藏，什么也不做", 0);
                }
            }
        }
    }

    // 显示Fragment视图
    public final void showUi() {
        Logger.logAtLevel(this + "====showUI====Bool_init::" + initialized + "====Bool_isVisibleToUser::" + visibleToUser, 0);
        // 第一次初始化控件并加载数据
        if (!initialized) {
            // initViews and setupListeners run once per view lifetime. onDestroyView resets
            // initialized so they run again for the next view.
            initialized = true;

            initViews();
            setupListeners();
            visibleToUser = true;
            // visibleToUser is already true when loadData runs, so a showUi call made from inside
            // loadData takes the "already visible" branch.
            loadData();
        } else {
            // On later showings only loadData runs again; the views and listeners from the first
            // showing are reused.
            if (!visibleToUser) {
                visibleToUser = true;
                loadData();
            } else {
                Logger.logAtLevel(this + "已经可见，什么也不做", 0);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = null;

        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Logger.logAtLevel(this + "====onAttach====activity::" + activity, 0);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.logAtLevel(this + "====onCreate====savedInstanceState::" + savedInstanceState, 0);

    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.logAtLevel(this + "====onStart", 0);

    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        Logger.logAtLevel(this + "====onViewStateRestored====savedInstanceState::" + savedInstanceState, 0);

    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.logAtLevel(this + "====onResume====this.getUserVisibleHint()::" + getUserVisibleHint() + "====Bool_isVisibleToUser::" + visibleToUser, 0);

    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.logAtLevel(this + "====onPause====this.getUserVisibleHint()::" + getUserVisibleHint() + "====Bool_isVisibleToUser::" + visibleToUser, 0);

    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.logAtLevel(this + "====onStop", 0);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Logger.logAtLevel(this + "====onSaveInstanceState====outState::" + outState, 0);
        // 保存状态信息
        saveStateToArguments();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.logAtLevel(this + "====onDestroyView", 0);

        // 保存状态信息
        saveStateToArguments();

        created = false;
        // releaseViews runs only if showUi ran initViews for this view, so the two calls stay
        // paired.
        if (initialized) {
            initialized = false;
            visibleToUser = false;

            releaseViews();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.logAtLevel(this + "====onDestory", 0);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger.logAtLevel(this + "====onDetach", 0);

    }

    //region Lazy Fragment

    // 初始化视图控件
    public abstract void initViews();

    // 设置视图事件监听器
    public void setupListeners() {

    }

    // 加载Fragment数据
    public abstract void loadData();
    // 可视性隐藏UI的处理
    public abstract void onHideUi();

    // 释放资源，如控件
    public abstract void releaseViews();

    // 保存视图状态
    public void saveState(Bundle state) {

    }

    // 恢复视图状态
    public void restoreState(Bundle state) {

    }

    // 类型自动转换接口
    public Object convertResult(Object obj) {

        // Default conversion returns null for any input; subclasses that need a result override
        // it.
        return null;
    }
    //endregion
}
