/*
 * Shows one QWebView as the whole content of an activity, loads the page named in the launch
 * intent, and routes back presses and destruction to that view.
 */
package com.norvarel.qu.open;

import android.app.Activity;
import android.os.Bundle;

/** Shows the page of the "url" extra in a QWebView. */
public class QWebViewActivity extends Activity {
    private QWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new QWebView(this);
        setContentView(webView);
        String url = getIntent().getStringExtra(Const.EXTRA_URL);
        // Without the extra, the view stays empty instead of failing.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // The activity closes the normal way only when the manager's goBack returns false.
        if (!webView.getWebViewManager().goBack()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
