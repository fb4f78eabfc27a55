/*
 * Chrome client for WebActivity. It opens pages that ask for a new window in a fresh WebView set
 * up the same way, and it forwards load progress to the activity.
 */
package unnamed;

import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import igs.android.healthsleep.WebActivity;

public class WebChromeClientImpl extends WebChromeClient {
	
	public final WebActivity activity;
	
	
	public WebChromeClientImpl(WebActivity activity) {
		super();
		this.activity = activity;
	}
	
	
	@Override
	public boolean onCreateWindow(WebView view, boolean isdialog,
			boolean isuser, Message resultmessage) {
		Logger.logObject(view + "==" + isdialog + "==" + isuser + "==" + resultmessage);
		
		WebView newview = new WebView(this.activity);
		WebActivity.applySettings(this.activity, newview);
		
		newview.setWebChromeClient(this);
		// The new view is handed back through the WebViewTransport carried by the message, and
		// sendToTarget completes the request. Returning true reports that a window was created.
		WebView.WebViewTransport transport = (WebView.WebViewTransport) resultmessage.obj;
		transport.setWebView(newview);
		resultmessage.sendToTarget();
		
		return true;
	}
	
	
	@Override
	public void onProgressChanged(WebView view, int progress) {
		// WebView progress runs from 0 to 100, while Activity.setProgress expects 0 to 10000, so
		// 50 becomes 5000.
		this.activity.setProgress(progress * 100);
	}
	
	
	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
	}
	
	
}
