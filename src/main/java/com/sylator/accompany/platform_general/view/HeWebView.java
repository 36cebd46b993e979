/*
 * Shows a web page inside the host activity. onCreate builds a thin horizontal progress bar and a
 * full-size WebView inside the activity's web layout, normalises the given address and loads it.
 * Links opened by the page stay in the same WebView, and the progress bar follows loading until it
 * reaches 100. The back action steps through the WebView's history before it closes the activity,
 * and the other LoadDataView callbacks do nothing here.
 */
package com.sylator.accompany.platform_general.view;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.sylator.accompany.R;
import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.common.view.LoadDataView;
import com.sylator.accompany.utils.TitlebarHelper;

import java.util.List;

public class HeWebView implements LoadDataView, TitlebarHelper.OnActionListener {

    private EGActivity mActivity;

    private LinearLayout webLayout;

    private final String mTitle;
    private final String mUrl;

    /**
     * Public, and assigned only in initWebView, so it stays null until onCreate has run.
     */
    public WebView mWebView;

    private ProgressBar mProgressBar;

    public HeWebView(final EGActivity mActivity, final String title, final String url) {
        this.mActivity = mActivity;
        this.mTitle = title;
        this.mUrl = url;
    }

    @Override
    public void onCreate() {
        webLayout = (LinearLayout) mActivity.findViewById(R.id.webactivity);
        mActivity.setContentView(webLayout);
        TitlebarHelper.TitleBarInit(mActivity, mTitle, this);

        mProgressBar = new ProgressBar(mActivity, null, android.R.attr.progressBarStyleHorizontal);
        // The width is MATCH_PARENT; the height is 10 pixels.
        mProgressBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 10));
        // The bar is added before the WebView, so it sits above the page in the layout's child
        // order.
        webLayout.addView(mProgressBar);

        // Must run after webLayout is set, because initWebView adds the WebView to that layout.
        initWebView();

        String toUrl = filterUrl(mUrl);
        if (TextUtils.isEmpty(toUrl)) {
            mActivity.finish();
        }

        mWebView.loadUrl(toUrl);

    }

    private String filterUrl(String url) {
        String returnUrl = "";
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                returnUrl = url;
            } else {
                returnUrl = "http://" + url;
            }
        }
        return returnUrl;

    }

    private void initWebView() {

        mWebView = new WebView(mActivity);
        mWebView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        webLayout.addView(mWebView);

        WebSettings settings = mWebView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);
        // JavaScript is enabled, and the cache follows the normal HTTP cache rules.
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        WebViewClient webClient = new WebViewClient() {
            @Override
            public void onPageFinished(final WebView view, final String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                // Loading the link here and returning true keeps navigation inside this WebView
                // rather than handing the address to another app.
                view.loadUrl(url);
                return true;
            }
        };

        mWebView.setWebViewClient(webClient);

        WebChromeClient webChromeClient = new WebChromeClient() {

            @Override
            public void onProgressChanged(final WebView view, final int newProgress) {
                // hide the progress bar once loading completes
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    // Any value below 100 brings the bar back if an earlier page had hidden it, so
                    // a later navigation shows its progress again.
                    if (mProgressBar.getVisibility() == View.GONE) {
                        mProgressBar.setVisibility(View.VISIBLE);
                    }
                    mProgressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        };
        mWebView.setWebChromeClient(webChromeClient);

    }

    @Override
    public void onGoBack() {
        // Walks back through pages visited in this WebView; only when no history is left does back
        // close the activity.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            mActivity.finish();
        }
    }

    @Override
    public void reset() {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showContent() {

    }

    @Override
    public void showMessage(final String message) {

    }

    @Override
    public void addItemList(final List<?> itemList) {

    }

}
