package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Defers view setup and data loading until the fragment is both created and visible. showUi is the
 * single path to both.
 */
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
        if (G != null) {
            // A fresh Bundle is built on every save, so earlier saved state is replaced, not
            // merged.
            savedState = new Bundle();
            saveState(savedState);
        }

        if (g != null && savedState != null) {
            // Stored under the key "SavedBundle". The restore in C reads the same key, so both
            // must change together.
            g.putBundle("SavedBundle", savedState);
        }
    }

    @Override
    public void C(Bundle savedInstanceState) {
        super.C(savedInstanceState);
        Logger.logAtLevel(this + "====onActivityCreated====savedInstanceState::" + savedInstanceState, 0);
        if (g != null) {
            savedState = g.getBundle("SavedBundle");
            if (savedState != null) {
                restoreState(savedState);
            }
        }

        created = true;

        if (I) {
            showUi();
        }
    }

    // 初始化视图由showUI方法控制，此方法只是表明用户此刻可见
    @Override
    public void q0(boolean isVisibleToUser) {
        super.q0(isVisibleToUser);
        Logger.logAtLevel(this + "====setUserVisibleHint====isVisibleToUser::" + isVisibleToUser + "====Bool_isCreated::" + created, 0);
        // Hints arriving before creation, or after N has cleared the flag, are ignored.
        if (created) {
            if (isVisibleToUser) {
                // 当Fragment可见时才显示视图与加载数据
                showUi();
            } else {
                // 隐藏Fragment视图
                Logger.logAtLevel(this + "====hideUI====Bool_init::" + initialized + "====Bool_isVisibleToUser::" + visibleToUser, 0);
                // onHideUi runs once per visible period; repeated false hints do nothing.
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
            // initViews and setupListeners run once per view lifetime. N resets initialized so
            // they run again for the next view.
            initialized = true;

            initViews();
            setupListeners();
            // Marked visible before loadData, so a showUi call made from inside loadData does
            // nothing.
            visibleToUser = true;
            loadData();
        } else {
            if (!visibleToUser) {
                visibleToUser = true;
                // Each return to visibility reloads data without repeating initViews.
                loadData();
            } else {
                Logger.logAtLevel(this + "已经可见，什么也不做", 0);
            }
        }
    }

    @Override
    public View L(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = null;

        return v;
    }

    @Override
    public void F(Activity activity) {
        super.F(activity);
        Logger.logAtLevel(this + "====onAttach====activity::" + activity, 0);

    }

    @Override
    public void I(Bundle savedInstanceState) {
        super.I(savedInstanceState);
        Logger.logAtLevel(this + "====onCreate====savedInstanceState::" + savedInstanceState, 0);

    }

    @Override
    public void Z() {
        super.Z();
        Logger.logAtLevel(this + "====onStart", 0);

    }

    @Override
    public void c0(Bundle savedInstanceState) {
        super.c0(savedInstanceState);
        Logger.logAtLevel(this + "====onViewStateRestored====savedInstanceState::" + savedInstanceState, 0);

    }

    @Override
    public void X() {
        super.X();
        Logger.logAtLevel(this + "====onResume====this.getUserVisibleHint()::" + I + "====Bool_isVisibleToUser::" + visibleToUser, 0);

    }

    @Override
    public void T() {
        super.T();
        Logger.logAtLevel(this + "====onPause====this.getUserVisibleHint()::" + I + "====Bool_isVisibleToUser::" + visibleToUser, 0);

    }

    @Override
    public void a0() {
        super.a0();
        Logger.logAtLevel(this + "====onStop", 0);

    }

    @Override
    public void Y(Bundle outState) {
        Logger.logAtLevel(this + "====onSaveInstanceState====outState::" + outState, 0);
        // 保存状态信息
        saveStateToArguments();
    }

    @Override
    public void N() {
        super.N();
        Logger.logAtLevel(this + "====onDestroyView", 0);

        // 保存状态信息
        saveStateToArguments();

        created = false;
        // releaseViews runs only if views were initialised. Both flags are reset so the next view
        // starts from scratch.
        if (initialized) {
            initialized = false;
            visibleToUser = false;

            releaseViews();
        }
    }

    @Override
    public void M() {
        super.M();
        Logger.logAtLevel(this + "====onDestory", 0);

    }

    @Override
    public void O() {
        super.O();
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

        // The default conversion returns null for any input.
        return null;
    }
    //endregion
}
