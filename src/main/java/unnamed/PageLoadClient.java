package unnamed;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class PageLoadClient extends WebViewClient {
    public final CommunityFragment owner;

    public PageLoadClient(CommunityFragment fragment) {
        this.owner = fragment;
    }

    @Override // android.webkit.WebViewClient
    public void onPageFinished(WebView webView, String str) {
        super.onPageFinished(webView, str);
        // The flag lets forumUrl load only once, because that load finishes a page again and
        // calls this method again.
        if (!this.owner.loaded) {
            this.owner.loaded = true;
            this.owner.webView.loadUrl(AppConfig2.serviceHelper.forumUrl);
        }
    }

    @Override // android.webkit.WebViewClient
    public boolean shouldOverrideUrlLoading(WebView webView, String str) {
        Logger.logObject("当前访问的Web地址是：" + str);
        // Every link is loaded in this same WebView and logged first.
        webView.loadUrl(str);
        return true;
    }
}
