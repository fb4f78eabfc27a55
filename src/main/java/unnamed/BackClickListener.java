package unnamed;

import android.view.View;

/**
 * Community page: back steps back through the page history, the title returns to the forum home.
 */
public class BackClickListener implements View.OnClickListener {
    public final CommunityFragment fragment;

    public BackClickListener(CommunityFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (view == fragment.backButton) {
            if (fragment.webView.canGoBack()) {
                fragment.webView.goBack();
            }
        } else if (view == fragment.titleView) {
            fragment.webView.loadUrl(AppConfig2.serviceHelper.forumUrl);
        }
    }
}
