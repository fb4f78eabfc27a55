/*
 * Builds and shows a menu popup anchored to a view, picking the popup type from the display size.
 * getPopup creates the u0 lazily: when the smaller side of the real display size reaches
 * abc_cascading_menus_min_smallest_width it builds an n0, otherwise an a1, then passes it the
 * menu, anchor, callback, icon flag, gravity and the internal dismiss listener. The instance is
 * reused until dismissed; onDismissed clears it so the next show builds a fresh one, then notifies
 * dismissListener. show and showAt both go through getPopup before calling f on it.
 */
package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import igs.android.healthsleep.R;

public class PopupAnchorHelper {

    public final Context context;
    public final q0 menu;
    public final boolean overflowOnly;
    public final int popupStyleAttr;
    public final int popupStyleRes;

    /**
     * show returns false and does nothing while this is null.
     */
    public View anchorView;
    public u0 popup;
    public PopupWindow.OnDismissListener dismissListener;

    /**
     * forceShowIcon and gravity are copied into the popup only when getPopup builds it, so changes
     * made while a popup exists apply after it is dismissed and rebuilt.
     */
    public boolean forceShowIcon;
    /** 弹窗相对锚点的对齐方式 */
    public int gravity = Gravity.START;

    public PopupAnchorHelper(Context context, q0 menu, View anchorView, boolean overflowOnly, int popupStyleAttr, int popupStyleRes) {
        this.context = context;
        this.menu = menu;
        this.anchorView = anchorView;
        this.overflowOnly = overflowOnly;
        this.popupStyleAttr = popupStyleAttr;
        this.popupStyleRes = popupStyleRes;
    }

    /** 当前菜单回调 */
    public w0.a callback;
    /** 用于监听Popup被取消的回调 */
    public final PopupWindow.OnDismissListener internalDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            PopupAnchorHelper.this.onDismissed();
        }
    };

    /**
     * 读取弹窗菜单实现
     * @return 弹窗菜单实现
     */
    public u0 getPopup(){
        if (popup == null) {
            WindowManager manager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
            // 默认屏幕尺寸
            Point defaultSize = new Point();
            Display defaultDisplay = manager.getDefaultDisplay();
            defaultDisplay.getRealSize(defaultSize);
            // 按照屏幕的较小尺寸，判断是否是大屏幕
            int minimalSize = Math.min(defaultSize.x, defaultSize.y);
            int minWidth = this.context.getResources().getDimensionPixelSize(R.dimen.abc_cascading_menus_min_smallest_width);
            // 如果是大屏幕，则显示不同的弹窗
            u0 popup = minimalSize >= minWidth ?
                    new n0(this.context, this.anchorView, this.popupStyleAttr, this.popupStyleRes, this.overflowOnly) :
                    new a1(this.context, this.menu, this.anchorView, this.popupStyleAttr, this.popupStyleRes, this.overflowOnly);
            // 更新弹窗内容
            popup.l(this.menu);
            // The popup gets the internal listener rather than dismissListener, so the cached
            // instance is dropped before the outside listener hears of the dismissal.
            popup.s(internalDismissListener);
            popup.o(this.anchorView);
            popup.h(this.callback);
            popup.p(this.forceShowIcon);
            popup.q(gravity);
            this.popup = popup;
        }
        return this.popup;
    }

    /**
     * 判断弹窗列表是否正在显示
     * @return 是否正在显示
     */
    public boolean isShowing(){
        return this.popup != null && this.popup.b();
    }

    /**
     * 处理弹窗被取消的事件
     */
    public void onDismissed() {
        // Clearing popup first means a dismissListener that calls show again gets a newly built
        // popup.
        this.popup = null;
        if (this.dismissListener != null) this.dismissListener.onDismiss();
    }

    /**
     * 设置当前弹窗列表的回调
     * @param cb 待设置的回调
     */
    public void setCallback(w0.a cb) {
        this.callback = cb;
        // Unlike the other settings, the callback is also pushed into a popup that already exists.
        if (popup != null) {
            popup.h(cb);
        }
    }

    public final void showAt(int x, int y, boolean useRawCoord, boolean popupFlag) {
        u0 popup = this.getPopup();
        popup.t(popupFlag);
        if (useRawCoord) {
            // f5.j's result is passed as the layout direction, resolving START or END into LEFT or
            // RIGHT; with right gravity, x 300 and an anchor 120 wide becomes 180.
            int hasGravity = Gravity.getAbsoluteGravity(this.gravity,
                    f5.j(this.anchorView));

            switch (hasGravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
                case Gravity.RIGHT:
                    x -= this.anchorView.getWidth();
                    break;
            }

            popup.r(x);
            popup.u(y);
            final float scale = this.context.getResources().getDisplayMetrics().density;
            // The rectangle is a 48dp square centred on (x, y): at density 2.0 touchSlop is 48 px,
            // so (100, 200) spans 52 to 148 across and 152 to 248 down.
            final int touchSlop = (int) (scale * 48 / 2);
            popup.b = new Rect(x - touchSlop, y - touchSlop, x + touchSlop, y + touchSlop);
        }

        popup.f();
    }

    /**
     * 显示弹窗列表
     * @return 是否成功显示了弹窗列表
     */
    public boolean show(){
        // A popup already showing counts as success and is not rebuilt.
        if (this.isShowing()) return true;
        if (this.anchorView == null) return false;
        // With useRawCoord false, the offset and touch-rectangle setup are skipped.
        this.showAt(0, 0, false, false);
        return true;
    }
}
