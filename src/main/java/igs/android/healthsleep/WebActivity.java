/*
 * Shows a web page inside the app. The launching Intent supplies the title text (HealthTypeName)
 * and the URL, and the page is loaded into a WebView with custom page and chrome clients.
 * configureSettings turns on JavaScript, uncached loading, a wide viewport and zoom. The back key
 * steps through the WebView's history before leaving the activity.
 */
package igs.android.healthsleep;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import igs.android.basic.BaseActivity;

import unnamed.UrlLoadingWebClient;
import unnamed.WebActivityCloseListener;
import unnamed.WebChromeClientImpl;

public class WebActivity extends BaseActivity {
    public TextView backView;
    public TextView titleView;
    public WebView webView;
    public String healthTypeName = "";

    /**
     * Static entry point that applies the same settings used in onCreate to any given WebView
     * through this activity.
     */
    public static void applySettings(WebActivity activity, WebView webView) {
        activity.configureSettings(webView);
    }

    public final void configureSettings(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes each load go to the network instead of using cached copies.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setSupportMultipleWindows(true);
        // Wide viewport together with overview mode lays the page out at its own width, then zooms
        // out to fit the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features have to be requested before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.web);

        backView = (TextView) findViewById(R.id.TV_Back);
        titleView = (TextView) findViewById(R.id.TV_Title);
        webView = (WebView) findViewById(R.id.WV_WebView);

        WebActivityCloseListener listener = new WebActivityCloseListener(this);
        backView.setOnClickListener(listener);

        webView.setWebViewClient(new UrlLoadingWebClient(this));
        webView.setWebChromeClient(new WebChromeClientImpl(this));

        Intent intent = getIntent();
        healthTypeName = intent.getStringExtra("HealthTypeName");
        titleView.setText(healthTypeName);

        String urlPara = intent.getStringExtra("URL");
        webView.loadUrl(urlPara);
        configureSettings(webView);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through page history; the default handling runs only when the WebView
        // has nothing to go back to.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
