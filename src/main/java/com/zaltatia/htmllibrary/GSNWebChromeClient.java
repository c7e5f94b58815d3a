/*
 * Chrome client that refuses new windows by returning false from onCreateWindow, and leaves
 * console messages to the WebView's default handling.
 */
package com.zaltatia.htmllibrary;

import android.os.Message;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class GSNWebChromeClient extends WebChromeClient {

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg)
    {
        return false;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage cm)
    {
        return false;
    }

}
