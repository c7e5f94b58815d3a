/*
 * Hosts a game page in a WebView built on JavaScriptPluginWrapper.mainActivity, with JavaScript
 * turned on and a JavaScriptBridge exposed to the page, so calls flow both ways through that
 * bridge. Mute, pause, resume and session-end calls are handed to the bridge, which runs matching
 * functions in the page. CloseView detaches the bridge and both clients and sets the bridge to
 * null, so those calls need to come before it.
 */
package com.zaltatia.htmllibrary;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class CustomWebView extends WebView {
    private JavaScriptBridge javaScriptBridge = null;
    private CustomWebViewClient customWebViewClient = null;
    private GSNWebChromeClient gsnWebChromeClient = null;
    public CustomWebView() {
        // JavaScriptPluginWrapper.mainActivity must be set before construction, since it is the
        // view's context.
        super(JavaScriptPluginWrapper.mainActivity);

        //InitWebView
        javaScriptBridge = new JavaScriptBridge(this);
        customWebViewClient = new CustomWebViewClient();
        gsnWebChromeClient = new GSNWebChromeClient();

        getSettings().setJavaScriptEnabled(true);
        // The page reaches the bridge methods through a global object of this name.
        addJavascriptInterface(javaScriptBridge, "CallNativeFunction");
        setWebViewClient(customWebViewClient);
        setWebChromeClient(gsnWebChromeClient);
        getSettings().setUseWideViewPort(true);
        getSettings().setLoadWithOverviewMode(true);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        setActivated(true);
        // Loads bypass the cache and always go to the network.
        getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        setBackgroundColor(Color.TRANSPARENT);
    }

    public void ShowWebView(){
        setVisibility(View.VISIBLE);
    }

    public void HideWebView(){
        setVisibility(View.GONE);
    }

    public void LoadURL(String url){
        try {
            setActivated(true);
            // Clearing the cache and history first means each new URL starts with no stored
            // resources and no back entries.
            clearCache(true);
            clearHistory();
            loadUrl(url);

        }catch (Exception ex){
            Log.e("CustomWebView exception",ex.getMessage());
        }
    }
    public void Mute(){
        javaScriptBridge.Mute();
    }
    public void UnMute(){
        javaScriptBridge.UnMute();
    }
    public void Pause(){javaScriptBridge.PauseGame();}
    public void Resume(){javaScriptBridge.ResumeGame();}
    public void GameSessionEnd(){javaScriptBridge.GameSessionEnd();}
    public void CloseView(){
        //CLEAR WEBVIEW
        clearCache(true);
        clearHistory();
        setActivated(false);
        removeJavascriptInterface("CallNativeFunction");
        setWebViewClient(null);
        setWebChromeClient(null);
        javaScriptBridge = null;
        customWebViewClient = null;
    }
    public void TestApiFunction(){
        javaScriptBridge.TestApiFunction();
    }

}
