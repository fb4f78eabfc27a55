/*
 * Chrome client for the community fragment's web view: new windows become fresh WebViews with the
 * fragment's settings and this same client, and load progress drives the activity's progress bar
 * and the back button.
 */
package unnamed;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class WebHostChromeClient extends WebChromeClient {

    public final CommunityFragment host;

    public WebHostChromeClient(CommunityFragment host) {
        this.host = host;
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture,
                                  Message resultMsg) {
        Logger.logObject(view + "==" + isDialog + "==" + isUserGesture + "==" + resultMsg);
        // The new view reuses this client so windows it opens are handled the same way; it is
        // handed back through the WebViewTransport in resultMsg.obj, sendToTarget delivers it, and
        // returning true reports that a window was created.
        WebView newView = new WebView(host.context);
        host.initWebSettings(newView);
        newView.setWebChromeClient(this);

        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(newView);
        resultMsg.sendToTarget();
        return true;
    }

    /**
     * Activity.setProgress takes 0 to 10000, so a progress of 100 becomes 10000.
     */
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        ((Activity) host.context).setProgress(newProgress * 100);
        // Only acts when loading is complete. With history, the back button is shown. Without
        // history, the button is hidden and the home URL is loaded unless it is already shown.
        if (newProgress == 100) {
            if (view.canGoBack()) {
                host.backButton.setVisibility(View.VISIBLE);
            } else {
                host.backButton.setVisibility(View.GONE);
                if (!TextUtils.equals(view.getUrl(), AppConfig2.serviceHelper.forumUrl)) {
                    view.loadUrl(AppConfig2.serviceHelper.forumUrl);
                }
            }
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
    }
}
