/*
 * Replaces WebView navigation callbacks. The three error callbacks and onPageFinished have empty
 * bodies, so errors and page completion get no handling here, while onLoadResource keeps the base
 * behaviour.
 */
package com.zaltatia.htmllibrary;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class CustomWebViewClient extends WebViewClient {
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        // Passes each resource load on to the default WebViewClient handling.
        super.onLoadResource(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
    }



}
