/*
 * Runs an action mode whose menu and title appear in a given ActionBarContextView and whose
 * behaviour is delegated to an ActionModeCallback. The constructor builds a MenuBuilder on the
 * context view's context and registers this object as its callback, so item selections come back
 * through onMenuItemSelected to the mode callback. invalidate asks the callback to prepare the
 * menu again, and finish reports destruction to it once. Title, subtitle and title-optional state
 * are kept in fields of the context view rather than here.
 */
package unnamed;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.ActionBarContextView;
import androidx.appcompat.widget.ActionMenuPresenter;

import java.lang.ref.WeakReference;

public class StandaloneActionMode extends ActionMode implements MenuBuilder.Callback {
    public Context context;
    public ActionBarContextView contextView;
    public ActionMode.ActionModeCallback callback;
    public MenuBuilder menu;
    public WeakReference<View> customViewRef;
    /**
     * Set by the first finish call; later calls see it and do nothing, so onDestroyActionMode runs
     * at most once.
     */
    public boolean finished;

    public StandaloneActionMode(Context context, ActionBarContextView contextView, ActionMode.ActionModeCallback callback, boolean isFocusable) {
        this.context = context;
        this.contextView = contextView;
        this.callback = callback;
        MenuBuilder menu = new MenuBuilder(contextView.getContext());
        menu.defaultShowAsAction = 1;
        this.menu = menu;
        // Routes the menu's events back to onMenuItemSelected and onMenuModeChange.
        this.menu.callback = this;
    }

    @Override
    public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
        // The callback's result is returned unchanged to the menu, reporting whether the item was
        // handled.
        return this.callback.onActionItemClicked(this, item);
    }

    @Override
    public void onMenuModeChange(MenuBuilder menu) {
        // Re-runs onPrepareActionMode so the callback can adjust items after the menu's mode
        // change.
        this.invalidate();
        ActionMenuPresenter presenter = this.contextView.e;
        if (presenter != null) {
            presenter.o();
        }
    }

    @Override
    public void finish() {
        if (!this.finished) {
            this.finished = true;
            this.contextView.sendAccessibilityEvent(32);
            this.callback.onDestroyActionMode(this);
        }
    }

    @Override
    public View getCustomView() {
        // Only a weak reference is held, so the result is null if no view was set, if null was
        // set, or if the view has been garbage collected.
        WeakReference<View> ref = this.customViewRef;
        return ref != null ? ref.get() : null;
    }

    @Override
    public Menu getMenu() {
        return this.menu;
    }

    @Override
    public MenuInflater getMenuInflater() {
        return new SupportMenuInflater(this.contextView.getContext());
    }

    @Override
    public CharSequence getTitle() {
        return this.contextView.k;
    }

    @Override
    public CharSequence getSubtitle() {
        return this.contextView.j;
    }

    @Override
    public void invalidate() {
        // The same menu instance is passed each time, so changes the callback makes to it persist.
        this.callback.onPrepareActionMode(this, this.menu);
    }

    @Override
    public boolean isTitleOptional() {
        return this.contextView.s;
    }

    @Override
    public void setCustomView(View view) {
        // The view goes to the context view before the reference is replaced; passing null leaves
        // no reference stored.
        this.contextView.i(view);
        WeakReference<View> ref;
        if (view != null) {
            ref = new WeakReference<>(view);
        } else {
            ref = null;
        }

        this.customViewRef = ref;
    }

    @Override
    public void setTitle(int resId) {
        // The string is resolved with the mode's own context, not the context view's.
        CharSequence title = this.context.getString(resId);
        this.contextView.k = title;
        this.contextView.g();
    }

    @Override
    public void setTitle(CharSequence title) {
        this.contextView.k = title;
        this.contextView.g();
    }

    @Override
    public void setSubtitle(int resId) {
        CharSequence subtitle = this.context.getString(resId);
        this.contextView.j = subtitle;
        this.contextView.g();
    }

    @Override
    public void setSubtitle(CharSequence subtitle) {
        this.contextView.j = subtitle;
        this.contextView.g();
    }

    @Override
    public void setTitleOptional(boolean optional) {
        this.titleOptional = optional;
        ActionBarContextView view = this.contextView;
        // The comparison comes before the assignment, so a layout pass is requested only when the
        // flag changes; setting true twice lays out once.
        if (optional != view.s) {
            view.requestLayout();
        }

        view.s = optional;
    }
}
