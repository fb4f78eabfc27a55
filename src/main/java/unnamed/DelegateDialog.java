/*
 * Dialog that routes content, title, menu and lifecycle calls to a DialogDelegate, which
 * getDelegate creates on first use. The constructor resolves a theme id of 0 from
 * R.attr.dialogTheme, passes the id to the delegate implementation and calls the delegate's
 * onCreate(null) before any content is set. Key events go through KeyDispatchHelper with a
 * callback that reaches the platform Dialog dispatch. findViewById, onStop and dismiss also call
 * into the delegate, so its view hierarchy and action bar follow the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegateImpl;

import igs.android.healthsleep.R;

public class DelegateDialog extends Dialog implements ItemCallback {
    public final KeyDispatchHelper.KeyEventCallback keyEventHandler;
    public DialogDelegate delegate;

    public DelegateDialog(Context context, int themeResId) {
        super(context, resolveDialogTheme(context, themeResId));
        // The callback calls Dialog's own dispatchKeyEvent. Calling this class's override instead
        // would send the event straight back into KeyDispatchHelper.
        keyEventHandler = new KeyDispatchHelper.KeyEventCallback() {
            @Override
            public boolean superDispatchKeyEvent(KeyEvent keyEvent) {
                return DelegateDialog.this.dispatchKeyEventSuper(keyEvent);
            }
        };
        // getDelegate runs during construction, so the delegate exists before onCreate or any
        // setContentView call reaches it.
        DialogDelegate delegate = getDelegate();
        AppCompatDelegateImpl delegate1 = (AppCompatDelegateImpl) delegate;
        // The local themeResId is resolved again with the same attribute lookup as
        // resolveDialogTheme, because it is this local value, not the one given to super, that the
        // delegate receives.
        if (themeResId == 0) {
            TypedValue typedValue = new TypedValue();
            Context context1 = context;
            context1.getTheme().resolveAttribute(R.attr.dialogTheme, typedValue, true);
            themeResId = typedValue.resourceId;
        }
        delegate1.O = themeResId;
        delegate.onCreate(null);
    }

    // A theme id of 0 means the dialog theme of the context's theme
    private static int resolveDialogTheme(Context context, int themeResId) {
        if (themeResId == 0) {
            TypedValue typedValue = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.dialogTheme, typedValue, true);
            return typedValue.resourceId;
        }
        return themeResId;
    }

    @Override
    public ActionMode createItem(ActionMode.ActionModeCallback callback) {
        return null;
    }

    public DialogDelegate getDelegate() {
        if (delegate == null) {
            delegate = DialogDelegate.create(this, this);
        }
        return delegate;
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().addContentView(view, params);
    }

    public boolean dispatchKeyEventSuper(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void dismiss() {
        // The platform dismissal runs first, and the delegate's onDestroy follows.
        super.dismiss();
        getDelegate().onDestroy();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Dialog creates its window in its constructor, so getWindow() is available here.
        View view = getWindow().getDecorView();
        return KeyDispatchHelper.dispatchKeyEvent(keyEventHandler, view, this, event);
    }

    @Override
    public <T extends View> T findViewById(int id) {
        AppCompatDelegateImpl delegate = (AppCompatDelegateImpl) getDelegate();
        delegate.z();
        return delegate.f_3.findViewById(id);
    }

    @Override
    public void invalidateOptionsMenu() {
        getDelegate().invalidateOptionsMenu();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters here: onPreCreate goes to the delegate before the platform onCreate, and
        // the delegate's onCreate comes after it.
        getDelegate().onPreCreate();
        super.onCreate(savedInstanceState);
        getDelegate().onCreate(savedInstanceState);
    }

    @Override
    public void onItemAdded(ActionMode mode) {
    }

    @Override
    public void onItemRemoved(ActionMode mode) {
    }

    @Override
    public void onStop() {
        super.onStop();
        AppCompatDelegateImpl delegate = (AppCompatDelegateImpl) getDelegate();
        delegate.L = false;
        delegate.F();
        ActionBar actionBar = delegate.i;
        if (actionBar != null) {
            actionBar.h(false);
        }
    }

    @Override
    public void setContentView(int layoutResId) {
        getDelegate().setContentView(layoutResId);
    }

    @Override
    public void setTitle(CharSequence title) {
        // The title goes to both the platform dialog and the delegate so that both show the same
        // text.
        super.setTitle(title);
        getDelegate().setTitle(title);
    }

    @Override
    public void setContentView(View view) {
        getDelegate().setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().setContentView(view, params);
    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        // The resource id is turned into a string first, because the delegate receives text rather
        // than an id.
        getDelegate().setTitle(getContext().getString(titleId));
    }
}
