/*
 * Shows a MenuBuilder as a list dialog and keeps the two in step. Clicking a row performs the
 * matching menu item. Dismissing the dialog reports the menu closed to the presenter's callback,
 * and closing the menu dismisses the dialog. onKey closes the menu on a tracked Menu or Back press
 * and passes other keys to the menu as shortcuts. mPresenter must be set before clicks or
 * dismissal, and dialog before Menu or Back keys, because those paths use them without a null
 * check.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

public class MenuDialogHelper implements DialogInterface.OnKeyListener, DialogInterface.OnClickListener, DialogInterface.OnDismissListener, MenuPresenter.Callback {
    public MenuBuilder mMenu;
    public ListMenuPresenter mPresenter;
    public AppCompatAlertDialog dialog;

    public MenuDialogHelper(MenuBuilder menu) {
        mMenu = menu;
    }

    @Override
    public void onMenuClosed(MenuBuilder menu, boolean allMenusAreClosing) {
        // Reacts when all menus are closing or when this helper's own menu closes. A close of any
        // other single menu leaves the dialog open.
        if (allMenusAreClosing || menu == mMenu) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // which is the clicked row index, mapped to a menu item through the presenter's adapter.
        mMenu.performItemAction(((ListMenuPresenter.MenuAdapter) mPresenter.getAdapter()).getItem(which), 0);
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        MenuPresenter.Callback callback = mPresenter.mCallback;
        if (callback != null) {
            callback.onMenuClosed(mMenu, true);
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        // A first press (repeat count 0) starts tracking through the window's dispatcher state and
        // consumes the key. The matching release, if not canceled and still tracked, closes the
        // menu and dismisses the dialog. Repeats, untracked releases, or a missing window or
        // dispatcher state fall through to performShortcut.
        if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                Window win = this.dialog.getWindow();
                if (win != null) {
                    View decor = win.getDecorView();
                    if (decor != null) {
                        KeyEvent.DispatcherState ds = decor.getKeyDispatcherState();
                        if (ds != null) {
                            ds.startTracking(event, this);
                            return true;
                        }
                    }
                }
            }
            else if (event.getAction() == KeyEvent.ACTION_UP
                    && !event.isCanceled())
            {
                Window win = this.dialog.getWindow();
                if (win != null) {
                    View decor = win.getDecorView();
                    if (decor != null) {
                        KeyEvent.DispatcherState ds = decor.getKeyDispatcherState();
                        if (ds != null && ds.isTracking(event))
                        {
                            mMenu.close(true);
                            // Here dialog is the parameter, the dialog that delivered the key, not
                            // the field.
                            dialog.dismiss();
                            return true;
                        }
                    }
                }
            }
        }
        return mMenu.performShortcut(keyCode, event, 0);
	}

	@Override
	public boolean onOpenSubMenu(MenuBuilder menu)
	{
		return false;
	}
}
