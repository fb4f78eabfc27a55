/*
 * Shows the community web page inside a lazily loaded fragment and logs the user into it.
 * onCreateView inflates the layout into rootView, and initViews then looks up its views, so it
 * only works after the view has been created. initViews attaches the click and page clients, sets
 * the title, configures the WebView, resets session cookies and loads the login URL. releaseViews
 * detaches the clients and drops the view references, so initViews has to run again before the
 * views are used.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import igs.android.healthsleep.R;

/**
 * 社区
 *
 */
public class CommunityFragment extends BaseLazyFragment {
    public static CommunityFragment instance = null;

    public Context context = null;
    //页面布局
    public View rootView = null;
    public TextView backButton = null;
    public TextView titleView = null;
    public WebView webView = null;
    public boolean loaded = false;

    /**
     * Turns on JavaScript, DOM storage, multiple windows, zoom and wide-viewport layout fitted to
     * the screen, on the settings object the WebView owns.
     */
    public final void initWebSettings(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Mode 2 is WebSettings.LOAD_NO_CACHE, so pages are fetched from the network rather than
        // the cache.
        webSettings.setCacheMode(2);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
    }

    //页面生命周期 S=========================================================================================================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.logObject(this + "被加载！");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.logAtLevel(this + "==savedInstanceState::" + savedInstanceState, 1);
        // The layout is inflated with attachToRoot false because the fragment manager adds the
        // returned view to the container itself.
        rootView = inflater.inflate(R.layout.fragment_community, container, false);
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void loadData() {
    }

    @Override
    public void initViews() {
        // Binds every view from rootView, which onCreateView must already have set.
        context = getContext();
        backButton = rootView.findViewById(R.id.TV_Back);
        titleView = rootView.findViewById(R.id.TV_Title);
        webView = rootView.findViewById(R.id.WV_WebView);
        //关联事件处理监听器
        BackClickListener singleClickListener = new BackClickListener(this);
        backButton.setOnClickListener(singleClickListener);
        titleView.setOnClickListener(singleClickListener);
        webView.setWebViewClient(new PageLoadClient(this));
        webView.setWebChromeClient(new WebHostChromeClient(this));
        // The title text comes from the shared service settings, not from the layout.
        titleView.setText(AppConfig2.serviceHelper.communityName);
        initWebSettings(webView);
        // The sync manager is created before the cookie store is used; removing session cookies
        // discards any earlier login so the URL below starts a new session.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        // The credentials are appended with "&", so loginUrl must already contain a query string;
        // Uri.encode escapes them, turning a user ID such as "a&b" into "a%26b" so it cannot split
        // into another parameter.
        webView.loadUrl(AppConfig2.serviceHelper.loginUrl + "&username=" + Uri.encode(AppConfig2.loginUser.UserID) + "&password=" + Uri.encode(AppConfig2.password));
    }

    @Override
    public void releaseViews() {
        // The clients hold this fragment, so they are detached before the references are cleared.
        webView.setWebViewClient(null);
        webView.setWebChromeClient(null);
        titleView = null;
        webView = null;
        context = null;
        rootView = null;
    }

    @Override
    public void restoreState(Bundle bundle) {
    }

    @Override
    public void saveState(Bundle bundle) {
    }


    @Override
    public void onHideUi() {
    }
}
