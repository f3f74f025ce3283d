/*
 * Test screen that loads the URL passed in its intent into a QWebView.
 */
package com.norvarel.qu.open.test;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.norvarel.qu.open.QWebView;
import com.norvarel.qu.open.R;

public class WebActivity extends AppCompatActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.q_activity_web);
        QWebView webView = findViewById(R.id.d_webview);
        // The setting is static, so it turns on remote debugging for every WebView in the process.
        QWebView.setWebContentsDebuggingEnabled(true);
        // Reads the extra stored under Const.URL_KEY, which holds "url".
        webView.loadUrl(getIntent().getStringExtra(Const.URL_KEY));
    }
}
