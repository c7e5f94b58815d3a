package com.zaltatia.htmllibrary;

import android.webkit.JavascriptInterface;

public class JavaScriptBridge {
    private CustomWebView customWebView = null;

    public JavaScriptBridge(CustomWebView webView) {
        customWebView = webView;
    }

    /**
     * Game Loading Start. Tells the native side that game loading has started.
     *
     */
    @JavascriptInterface
    public void GameLoadingStart() {
        JavaScriptPluginWrapper.getInstance().GameLoadingStart();
    }

    /**
     * Game Loading Ended. Tells the native side that the game has finished loading.
     *
     */
    @JavascriptInterface
    public void GameLoadingEnded() {
        JavaScriptPluginWrapper.getInstance().GameLoadingEnded();
    }

    /**
     * Call JavaScript Function. Calls the named JavaScript function with a single string argument.
     *
     * @param function  The JavaScript function name.
     * @param arg   The single argument, passed as a quoted string with its backslashes and
     *              apostrophes escaped.
     *
     */
    @JavascriptInterface
    public void CallJavaScriptFunction(String function, String arg) {
        String javaScript = "javascript:"+function+"('"+String.valueOf(arg).replace("\\", "\\\\").replace("'", "\\'") + "')";
        LoadUrlOnUiThread(javaScript);
    }

    /**
     * Game Session End. Tells the game that the session has ended.
     *
     */
    @JavascriptInterface
    public void GameSessionEnd() {
        LoadUrlOnUiThread("javascript:OnGameSessionEnd()");
    }

    /**
     * Mute. Tells the game to mute its sound.
     *
     */
    @JavascriptInterface
    public void Mute() {
        LoadUrlOnUiThread("javascript:OnMute()");
    }

    /**
     * UnMute. Tells the game to restore the sound muted by Mute().
     *
     */
    @JavascriptInterface
    public void UnMute() {
        LoadUrlOnUiThread("javascript:OnUnMute()");
    }

    /**
     * Pause Game. Tells the game to pause.
     *
     */
    @JavascriptInterface
    public void PauseGame() {
        LoadUrlOnUiThread("javascript:OnPauseGame()");
    }

    /**
     * Resume Game. Tells the game to resume from the pause performed by PauseGame().
     *
     */
    @JavascriptInterface
    public void ResumeGame() {
        LoadUrlOnUiThread("javascript:OnResumeGame()");
    }

    @JavascriptInterface
    public void ValidateSpin(String spinData) {
        JavaScriptPluginWrapper.getInstance().ValidateSpin(spinData, new OnSpinValidateCallBack() {
            @Override
            public void ValidateCallBack(boolean isValid) {
                String javaScript = "javascript:OnValidateSpin("+isValid + ")";
                customWebView.loadUrl(javaScript);
            }
        });
    }

    @JavascriptInterface
    public void SpinComplete(String spinResult) {
        JavaScriptPluginWrapper.getInstance().SpinComplete(spinResult);
    }

    @JavascriptInterface
    public void SpinSessionComplete(String spinData) {
        JavaScriptPluginWrapper.getInstance().SpinSessionComplete(spinData);
    }

    @JavascriptInterface
    public void BetPlaced(String betData) {
        JavaScriptPluginWrapper.getInstance().BetPlaced(betData);
    }

    @JavascriptInterface
    public void SpinServerError(String errorSuspend) {
        JavaScriptPluginWrapper.getInstance().SpinServerError(errorSuspend);
    }

    @JavascriptInterface
    public void InitialBetConfig(String betConfig) {
        JavaScriptPluginWrapper.getInstance().InitialBetConfig(betConfig);
    }

    @JavascriptInterface
    public void BetLevelChange(String levelChange) {
        JavaScriptPluginWrapper.getInstance().BetLevelChange(levelChange);
    }

    @JavascriptInterface
    public void AutoSpinStarted(String autoSpin) {
        JavaScriptPluginWrapper.getInstance().AutoSpinStarted(autoSpin);
    }

    @JavascriptInterface
    public void AutoSpinFinished(String autoSpin) {
        JavaScriptPluginWrapper.getInstance().AutoSpinFinished(autoSpin);
    }

    @JavascriptInterface
    public void AutoSpinCancelled(String autoSpin) {
        JavaScriptPluginWrapper.getInstance().AutoSpinCancelled(autoSpin);
    }

    @JavascriptInterface
    public void BonusGameStarted(String bonusSuspend) {
        JavaScriptPluginWrapper.getInstance().BonusGameStarted(bonusSuspend);
    }

    @JavascriptInterface
    public void BonusGameEnded(String bonusResume) {
        JavaScriptPluginWrapper.getInstance().BonusGameEnded(bonusResume);
    }

    @JavascriptInterface
    public void BonusGameExtra(String bonusSuspend) {
        JavaScriptPluginWrapper.getInstance().BonusGameExtra(bonusSuspend);
    }

    @JavascriptInterface
    public void InitiatePurchase(String message) {
        JavaScriptPluginWrapper.getInstance().InitiatePurchase(message);
    }

    @JavascriptInterface
    public void BackToLobby() {
        JavaScriptPluginWrapper.getInstance().BackToLobby();
    }

    @JavascriptInterface
    public void PaytableClicked(String message) {
        JavaScriptPluginWrapper.getInstance().PaytableClicked(message);
    }

    @JavascriptInterface
    public void PaytableClosed(String message) {
        JavaScriptPluginWrapper.getInstance().PaytableClosed(message);
    }

    @JavascriptInterface
    public void UpdateBalance(String balanceAmount) {
        JavaScriptPluginWrapper.getInstance().UpdateBalance(balanceAmount);
    }

    @JavascriptInterface
    public void TestApiFunction(){
        LoadUrlOnUiThread("javascript:TestApifunction()");
    }

    /**
     * The page calls the bridge on a background thread; the WebView takes calls on the UI thread.
     */
    private void LoadUrlOnUiThread(final String url) {
        JavaScriptPluginWrapper.mainActivity.runOnUiThread(new Runnable() {
            public void run() {
                customWebView.loadUrl(url);
            }
        });
    }
}
