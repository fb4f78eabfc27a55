/*
 * Shows a community web page inside a tab fragment. The layout is inflated in onCreateView. On the
 * first lazy load the fragment binds the back and title views and the WebView, attaches click,
 * WebViewClient and WebChromeClient helpers built around itself, configures the WebView and loads
 * a login URL. Static accessors that take the fragment let code holding it reach its private
 * views, context and the loadFinished flag. Later showings do nothing until the view is destroyed;
 * releaseView then detaches the clients, and the next showing loads the page again.
 */
package igs.android.fragment;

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

import igs.android.basic.BaseFragment;
import igs.android.healthsleep.R;

import unnamed.AppConfig;
import unnamed.AppLogger;
import unnamed.CommunityChromeClient;
import unnamed.CommunityClickListener;
import unnamed.CommunityWebViewClient;

public class Fragment_Community extends BaseFragment {

    /**
     * Created lazily on the first getInstance call and then kept, so callers get the same fragment
     * each time.
     */
    private static Fragment_Community instance = null;

    private Context context = null;
    private View rootView = null;
    private TextView backView = null;
    private TextView titleView = null;
    private WebView webView = null;

    /**
     * Set only through markLoadFinished; nothing in this class clears it.
     */
    private boolean loadFinished = false;

    public static Context getHostContext(Fragment_Community host) {
        return host.context;
    }

    public static TextView getBackView(Fragment_Community host) {
        return host.backView;
    }

    public static TextView getTitleView(Fragment_Community host) {
        return host.titleView;
    }

    public static WebView getWebView(Fragment_Community host) {
        return host.webView;
    }

    public static boolean isLoadFinished(Fragment_Community host) {
        return host.loadFinished;
    }

    public static void markLoadFinished(Fragment_Community host) {
        host.loadFinished = true;
    }

    public static Fragment_Community getInstance() {

        if (instance == null) {
            instance = new Fragment_Community();
        }

        return instance;
    }

    // 重写父类方法.
    @Override
    protected final void saveState(Bundle state) {
    }

    @Override
    protected final void restoreState(Bundle savedInstanceState) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.info(this + "被加载！");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        AppLogger.log(this + "==savedInstanceState::" + savedInstanceState,
                1);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater
                .inflate(R.layout.fragment_community, container, false);
        return rootView;
    }

    /**
     * Public entry for configuring another WebView with the same settings as this fragment's own.
     */
    public static void initWebView(WebView webView) {
        applySettings(webView);
    }

    private static void applySettings(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        // JavaScript and DOM storage are enabled and the cache is not used, so each load goes to
        // the network.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 不使用缓存：
        webSettings.setDomStorageEnabled(true); // 开启 Dom storage API 功能
        webSettings.setPluginsEnabled(true);// 当启用平台时，网页可以加载运行平台插件.
        webSettings.setSupportMultipleWindows(true);
        // 设置此属性，可任意比例缩放。大视图模式
        webSettings.setUseWideViewPort(true);
        // 和setUseWideViewPort(true)一起解决网页自适应问题
        webSettings.setLoadWithOverviewMode(true);
        // 设置可以支持缩放
        webSettings.setSupportZoom(true);
        // 设置此属性，可任意比例缩放。大视图模式
        webSettings.setUseWideViewPort(true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    protected final void loadData() {

        // Runs only after onActivityCreated, so getActivity and the rootView from onCreateView are
        // set by now.
        context = getActivity();
        backView = (TextView) rootView.findViewById(R.id.TV_Back);
        titleView = (TextView) rootView.findViewById(R.id.TV_Title);
        webView = (WebView) rootView.findViewById(R.id.WV_WebView);

        CommunityClickListener listener = new CommunityClickListener(this);
        backView.setOnClickListener(listener);
        titleView.setOnClickListener(listener);

        webView.setWebViewClient(new CommunityWebViewClient(this));
        webView.setWebChromeClient(new CommunityChromeClient(this));

        titleView.setText(AppConfig.community.title);

        applySettings(webView);

        // The sync manager is created before CookieManager is used. Removing session cookies means
        // each load starts without an earlier session.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        // The base URL must already hold a query string, since the parameters are appended with
        // "&". Both values are percent-encoded, so a space becomes %20 and "&" becomes %26 and
        // cannot split the query.
        webView.loadUrl(AppConfig.community.url + "&username="
                + Uri.encode(AppConfig.loginUser.UserID) + "&password=" + Uri.encode(AppConfig.password));
    }

    /**
     * Empty, so returning to the tab keeps the loaded page rather than reloading it.
     */
    @Override
    protected final void refreshData() {
    }


    @Override
    protected final void onHide() {

    }

    @Override
    protected final void releaseView() {
        // Clearing the clients drops their references to this fragment before the fields are
        // nulled.
        webView.setWebViewClient(null);
        webView.setWebChromeClient(null);

        titleView = null;
        webView = null;
        context = null;
        rootView = null;
    }
}
