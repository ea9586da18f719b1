/*
 * Web page screen that reads a URL and an optional title from its intent and loads the page in a
 * WebView with JavaScript enabled. A non-empty title from the intent is shown at once; otherwise
 * the page's own title is shown when it arrives. Back steps through the page history before
 * leaving the screen.
 */
package com.synerel.housekeeper.yk.widgets;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.synerel.housekeeper.yk.BaseActivity;
import com.synerel.housekeeper.yk.R;

/**
 * 网页：加载 "webUrl"，标题为 "title"，为空时用网页自己的标题
 */
public class HtmlActivity_RightShow extends BaseActivity {
    private WebView webview;
    private String webUrl, title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html);
    }

    @Override
    protected void initVariables() {
        super.initVariables();
        webUrl = getIntent().getStringExtra("webUrl");
        title = getIntent().getStringExtra("title");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        webview = findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView.
        webview.setWebViewClient(new WebViewClient());
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // The intent's title is checked on each callback, so it always takes precedence
                // over page titles.
                if (TextUtils.isEmpty(title)) {
                    setTitleShow(pageTitle);
                }
            }
        });
        if (!TextUtils.isEmpty(title)) {
            setTitleShow(title);
        }
        webview.loadUrl(webUrl);
    }

    @Override
    public void onBackPressed() {
        if (webview.canGoBack()) {
            webview.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
