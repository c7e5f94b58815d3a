/*
 * Puts a full-screen LinearLayout over the main activity's content, holds one CustomWebView inside
 * it, and shows, hides, frames and tears down that view while forwarding game commands to it.
 * CreateGameWebView must run after construction and before any other method, because the other
 * methods dereference gameWebView, which stays null until then. Dispose removes the layout and
 * nulls the fields, after which the object cannot be reused.
 */
package com.zaltatia.htmllibrary;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class WebViewCustomLayout {

    public static final int GAME_VIEW_LAYOUT_ID = 1020;

    public static final int GAME_VIEW_ID = 1020;

    private LinearLayout webLayout = null;

    private LinearLayout.LayoutParams layoutParams = null;

    LinearLayout.LayoutParams gameViewParams = null;

    private CustomWebView gameWebView = null;

    public WebViewCustomLayout(){
        webLayout = new LinearLayout(JavaScriptPluginWrapper.mainActivity);
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 0.0f);
        // addContentView places the layout on top of the views the activity already shows.
        JavaScriptPluginWrapper.mainActivity.addContentView(webLayout, layoutParams);
        webLayout.setId(GAME_VIEW_LAYOUT_ID);
    }

    public void CreateGameWebView() {
        gameWebView = new CustomWebView();
        gameWebView.setId(GAME_VIEW_ID);
        // Shares the layout's MATCH_PARENT params, so the page fills the screen until
        // SetWebViewFrame sets margins.
        gameWebView.setLayoutParams(layoutParams);
        webLayout.addView(gameWebView);
        ShowGameWebView();
    }

    /**
     * Margins are pixels that inset the page from each edge; for example, a top margin of 100 and
     * a bottom margin of 50 leave a 100-pixel band above the page and a 50-pixel band below it.
     */
    public void SetWebViewFrame(int leftMargin, int rightMargin, int topMargin, int bottomMargin){
        gameViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 0.0f);
        gameViewParams.leftMargin = leftMargin;
        gameViewParams.rightMargin = rightMargin;
        gameViewParams.topMargin = topMargin;
        gameViewParams.bottomMargin = bottomMargin;
        gameWebView.setLayoutParams(gameViewParams);
        // Restarts JavaScript timers, which pauseTimers in RemoveWebViews stops for every WebView
        // in the process.
        gameWebView.resumeTimers();
        gameWebView.onResume();
    }


    public void HideGameWebView() {
        gameWebView.setClickable(false);
        gameWebView.HideWebView();
        webLayout.setVisibility(View.GONE);
        webLayout.setFocusable(false);
    }

    public void ShowGameWebView() {
        gameWebView.requestFocus();
        gameWebView.setClickable(true);
        gameWebView.ShowWebView();
        webLayout.setVisibility(View.VISIBLE);
        webLayout.setFocusable(true);
    }

    public void LoadURL(String URL) {
        gameWebView.LoadURL(URL);
    }

    public void RemoveWebViews(){
        webLayout.removeAllViews();
        gameWebView.setClickable(false);
        gameWebView.clearHistory();
        gameWebView.clearAnimation();
        gameWebView.clearCache(true);
        // Replaces the game page with an empty one before the view is closed.
        gameWebView.loadUrl("about:blank");
        gameWebView.onPause();
        gameWebView.stopLoading();
        gameWebView.HideWebView();
        gameWebView.CloseView();
        gameWebView.removeAllViews();
        gameWebView.destroyDrawingCache();
        gameWebView.pauseTimers();
        webLayout.setVisibility(View.GONE);
        webLayout.setFocusable(false);
        ((ViewGroup) webLayout.getParent()).removeView(webLayout);

        webLayout = null;
        gameWebView = null;
        gameViewParams = null;
    }

    public void OnUnityPopUpHide(){
        ShowGameWebView();
    }

    /**
     * A Unity pop-up hides the game view, and OnUnityPopUpHide shows it again.
     */
    public void OnUnityPopUpShow(){
        HideGameWebView();
    }

    public void Mute(){
        gameWebView.Mute();
    }

    public void UnMute(){
        gameWebView.UnMute();
    }

    public void Pause(){
        gameWebView.Pause();
    }

    public void Resume(){
        gameWebView.Resume();
    }

    public void GameSessionEnd(){
        gameWebView.GameSessionEnd();
    }

    public void TestApiFunction(){
        gameWebView.TestApiFunction();
    }

    public void Dispose()
    {
        RemoveWebViews();
    }
}
