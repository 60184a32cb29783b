/*
 * Web page screen: initUI finds the toolbar, title and WebView, initEvent wires the back arrow and
 * configures the WebView, and initValue then sets the title and loads the page. Links tapped
 * inside the page are routed by the WebViewClient, and the WebView is destroyed with the activity.
 */
package com.valterel.online.UI;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.valterel.online.R;
import com.valterel.online.Util.MyStringUtils;

/**
 * Shows one web page: the title comes from the "title" extra and the page from the "url" extra.
 * Starters may also pass "realtitle", "content" and "logo"; they are not needed to show the page.
 */
public class CommonWeb extends BaseActivity {
    private Toolbar toolbar;
    private TextView titleTv;
    private WebView mWebView;

    @Override
    void setContentView() {
        setContentView(R.layout.activity_common_web);
    }

    @Override
    void initUI() {
        toolbar = (Toolbar) findViewById(R.id.common_toolbar);
        titleTv = (TextView) findViewById(R.id.common_title_tv);
        mWebView = (WebView) findViewById(R.id.web_view);
    }

    @Override
    void initEvent() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        setWebSetting();
    }

    @Override
    void initValue() {
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        String url = intent.getStringExtra("url");
        // A missing title extra becomes an empty title.
        titleTv.setText(title == null ? "" : title);
        // With no URL, or an empty one, nothing is loaded and the WebView stays blank.
        if (!MyStringUtils.isEmptyOrNull(url)) {
            mWebView.loadUrl(url);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setWebSetting() {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        //打开DOM存储（sessionStorage和localStorage）
        settings.setDomStorageEnabled(true);
        // Lays the page out at the width its viewport asks for, then zooms out so that whole width
        // fits the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // "tel:" links go to the dialer, http and https links stay in this WebView.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);
                } else if (url.startsWith("http:") || url.startsWith("https:")) {
                    view.loadUrl(url);
                }
                // Returning true for every URL stops the WebView from loading on its own, so links
                // with any other scheme do nothing.
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        // destroy releases the WebView's resources; after it the view must not be used.
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
