/*
 * Keeps link navigation inside the same WebView. Each requested URL is logged and loaded into the
 * view, and returning true stops the system from handling it elsewhere.
 */
package unnamed;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import igs.android.healthsleep.WebActivity;

/**
 * H5页面的URL监听
 */

public class UrlLoadingWebClient extends WebViewClient {
    public UrlLoadingWebClient(WebActivity activity) {
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        Logger.logObject(
                "当前访问的Web地址是：" + url
        );
        webView.loadUrl(url);
        return true;
    }
}
