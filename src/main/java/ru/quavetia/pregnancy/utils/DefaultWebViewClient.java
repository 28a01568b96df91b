/*
 * Returning false keeps every link a WebView follows loading inside that same WebView.
 */
package ru.quavetia.pregnancy.utils;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class DefaultWebViewClient extends WebViewClient {
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }
}
