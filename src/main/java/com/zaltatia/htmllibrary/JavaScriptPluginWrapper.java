package com.zaltatia.htmllibrary;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.webkit.WebView;

import com.unity3d.player.UnityPlayer;

public class JavaScriptPluginWrapper {
    private static final JavaScriptPluginWrapper ourInstance = new JavaScriptPluginWrapper();

    /**
     * The instance of the class.
     *
     */
    public static JavaScriptPluginWrapper getInstance() {
        return ourInstance;
    }

    /**
     * Debug LOG_TAG for this class.
     *
     */
    private final String LOG_TAG = "JavaScriptPluginWrapper";

    /**
     * Main unity activity
     *
     */

    public static Activity mainActivity = null;

    public boolean isGamePaused = false;

    private WebViewCustomLayout webViewCustomLayout = null;

    private String _CallFromNativeFunctionHelper = "";

    private OnSpinValidateCallBack _OnSpinValidateCallBack = null;

    private JavaScriptPluginWrapper() 
    {

    }

    public void Init(final String CallFromNativeFunctionHelper)
    {
        mainActivity.runOnUiThread(new Runnable() {
            public void run() {
                _CallFromNativeFunctionHelper = CallFromNativeFunctionHelper;

                if(webViewCustomLayout == null){
                    webViewCustomLayout = new WebViewCustomLayout();
                    // Remote debugging of the game page only in a debuggable build.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                            && (mainActivity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                        WebView.setWebContentsDebuggingEnabled(true);
                    }
                    webViewCustomLayout.CreateGameWebView();
                }
            }
        });
    }

    public void SetWebViewFrame(final int leftMargin,final int rightMargin,final int topMargin,final int bottomMargin)
    {
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(webViewCustomLayout != null){
                    webViewCustomLayout.SetWebViewFrame(leftMargin,rightMargin,topMargin,bottomMargin);
                }
            }
        });

    }

    public void LoadURL(final String URL)
    {
        mainActivity.runOnUiThread(new Runnable() {
            public void run() {
                if(webViewCustomLayout != null){
                    webViewCustomLayout.LoadURL(URL);
                }
            }
        });
    }

    public void OnUnityPopUpShow(){
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(webViewCustomLayout != null){
                    webViewCustomLayout.OnUnityPopUpShow();
                }
            }
        });
    }

    public void OnUnityPopUpHide(){
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(webViewCustomLayout != null){
                    webViewCustomLayout.OnUnityPopUpHide();
                }
            }
        });
    }

    public void ShowGameWebView(){
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(webViewCustomLayout != null){
                    webViewCustomLayout.ShowGameWebView();
                }
            }
        });
    }

    public void HideGameWebView(){
        mainActivity.runOnUiThread(new Runnable() {
            public void run() {
                if(webViewCustomLayout != null){
                    webViewCustomLayout.HideGameWebView();
                }
            }
        });
    }

    public void GameLoadingStart()
    {
        UnityPlayer.UnitySendMessage(_CallFromNativeFunctionHelper, "GameLoadingStart","");
    }
    public void GameLoadingEnded()
    {
        UnityPlayer.UnitySendMessage(_CallFromNativeFunctionHelper, "GameLoadingEnded","");
    }

    public void Dispose()
    {
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(webViewCustomLayout != null){
                    webViewCustomLayout.Dispose();
                    webViewCustomLayout = null;
                    isGamePaused = false;
                }
            }
        });
    }

    public void OnValidateSpin(final boolean spin)
    {
        mainActivity.runOnUiThread(new Runnable() {
            public void run() {
                if(_OnSpinValidateCallBack != null){
                    _OnSpinValidateCallBack.ValidateCallBack(spin);
                    _OnSpinValidateCallBack = null;
                }
            }
        });
    }

    public void GameSessionEnd(){
        mainActivity.runOnUiThread(new Runnable() {
            public void run() {
                if(webViewCustomLayout != null){
                    webViewCustomLayout.GameSessionEnd();
                }
            }
        });
    }

    public void Mute(){
        mainActivity.runOnUiThread(new Runnable() {
            public void run() {
                if(webViewCustomLayout != null){
                    webViewCustomLayout.Mute();
                }
            }
        });
    }

    public void UnMute(){
        mainActivity.runOnUiThread(new Runnable() {
            public void run() {
                if(webViewCustomLayout != null){
                    webViewCustomLayout.UnMute();
                }
            }
        });
    }

    public void PauseGame(){
        mainActivity.runOnUiThread(new Runnable() {
            public void run() {
                if(webViewCustomLayout != null){
                    if(isGamePaused == false) {
                        isGamePaused = true;
                        webViewCustomLayout.Pause();
                    }
                }
            }
        });
    }

    public void ResumeGame(){
        mainActivity.runOnUiThread(new Runnable() {
            public void run() {
                if(webViewCustomLayout != null){
                    isGamePaused = false;
                    webViewCustomLayout.Resume();
                }
            }
        });
    }
    public void TestApiFunction(){
        mainActivity.runOnUiThread(new Runnable() {
            public void run() {
                if(webViewCustomLayout != null){
                    webViewCustomLayout.TestApiFunction();
                }
            }
        });
    }

    /**
     * Forwards a purchase request from the game to Unity.
     *
     * @param message The purchase data sent by the game.
     *
     */
    public void InitiatePurchase(String message){
        UnityPlayer.UnitySendMessage(_CallFromNativeFunctionHelper, "InitiatePurchase", message);
    }

    /**
     * Player backs to lobby. Tells Unity that the player wants to go back to the lobby.
     *
     */
    public void BackToLobby(){
        UnityPlayer.UnitySendMessage(_CallFromNativeFunctionHelper, "BackToLobby", "");
    }

    /**
     * Paytable opened. Tells Unity that the Paytable has been clicked and opened.
     *
     * @param message The data sent by the game.
     *
     */
    public void PaytableClicked(String message){
        UnityPlayer.UnitySendMessage(_CallFromNativeFunctionHelper, "PaytableClicked", message);
    }

    public void PaytableClosed(String message){
        UnityPlayer.UnitySendMessage(_CallFromNativeFunctionHelper, "PaytableClosed", message);
    }

    /**
     * Update current player balance. Sends the current player balance to Unity.
     *
     * @param message The current player balance.
     *
     */
    public void UpdateBalance(String message){
        UnityPlayer.UnitySendMessage(_CallFromNativeFunctionHelper, "UpdateBalance", message);
    }

    /**
     * Validate Spin. Asks Unity to validate a spin. The callback is kept until
     * OnValidateSpin is called with the result.
     *
     * @param message The spin data sent by the game.
     * @param callBack The callback to call with the validation result.
     *
     */
    public void ValidateSpin(String message,OnSpinValidateCallBack callBack){
        _OnSpinValidateCallBack = callBack;
        UnityPlayer.UnitySendMessage(_CallFromNativeFunctionHelper, "ValidateSpin", message);
    }

    /**
     * Spin Complete. Called when a spin has completed and forwards the spin result to Unity.
     *
     * @param spinResult The spin result.
     *
     */
    public void SpinComplete(String spinResult){
        UnityPlayer.UnitySendMessage(_CallFromNativeFunctionHelper, "SpinComplete", spinResult);
    }

    /**
     * Spin session complete. Called when a spin session has ended.
     *
     * @param spinData The spin session data.
     *
     */
    public void SpinSessionComplete(String spinData){
        UnityPlayer.UnitySendMessage(_CallFromNativeFunctionHelper, "SpinSessionComplete", spinData);
    }

    /**
     * Bet placed. Forwards the bet data to Unity.
     *
     * @param betData The bet data.
     *
     */
    public void BetPlaced(String betData){
        UnityPlayer.UnitySendMessage(_CallFromNativeFunctionHelper,"BetPlaced",betData);
    }

    /**
     * Spin Server Error. An invalid response was received from the server resulting in spin failure.
     *
     * @param errorSuspend The error data.
     *
     */
    public void SpinServerError(String errorSuspend){
        UnityPlayer.UnitySendMessage(_CallFromNativeFunctionHelper, "SpinServerError", errorSuspend);
    }

    /**
     * Set starting bet configuration. Sent to set the first bet configuration.
     *
     * @param betConfig The bet configuration.
     *
     */
    public void InitialBetConfig(String betConfig){
        UnityPlayer.UnitySendMessage(_CallFromNativeFunctionHelper, "InitialBetConfig", betConfig);
    }

    /**
     * Bet level change.
     * Called when the player changes the bet level of the game.
     *
     * @param levelChange The bet level change data.
     *
     */
    public void BetLevelChange(String levelChange){
        UnityPlayer.UnitySendMessage(_CallFromNativeFunctionHelper, "BetLevelChange", levelChange);
    }

    /**
     * AutoSpin Started.
     * Called when an auto spin sequence has started.
     *
     * @param autoSpin The auto spin data.
     *
     */
    public void AutoSpinStarted(String autoSpin){
        UnityPlayer.UnitySendMessage(_CallFromNativeFunctionHelper, "AutoSpinStarted", autoSpin);
    }

    /**
     * AutoSpin Finished
     * Called when an auto spin sequence has completely ended.
     *
     * @param autoSpin The auto spin data.
     *
     */
    public void AutoSpinFinished(String autoSpin){
        UnityPlayer.UnitySendMessage(_CallFromNativeFunctionHelper, "AutoSpinFinished", autoSpin);
    }

    /**
     * AutoSpin Cancelled.
     * Called when an auto spin sequence has been cancelled.
     *
     * @param autoSpin The auto spin data.
     *
     */
    public void AutoSpinCancelled(String autoSpin){
        UnityPlayer.UnitySendMessage(_CallFromNativeFunctionHelper, "AutoSpinCancelled", autoSpin);
    }

    /**
     * Bonus Started.
     * Called when any bonus game has started.
     *
     * @param bonusSuspend The bonus data.
     */
    public void BonusGameStarted(String bonusSuspend){
        UnityPlayer.UnitySendMessage(_CallFromNativeFunctionHelper, "BonusGameStarted", bonusSuspend);
    }

    /**
     * Bonus Ended.
     * Called when any bonus game has just ended.
     *
     * @param bonusResume The bonus data.
     *
     */
    public void BonusGameEnded(String bonusResume){
        UnityPlayer.UnitySendMessage(_CallFromNativeFunctionHelper, "BonusGameEnded", bonusResume);
    }

    /**
     * Free game added.
     * Called when free games have been added.
     *
     * @param bonusSuspend The bonus data.
     */
    public void BonusGameExtra(String bonusSuspend){
        UnityPlayer.UnitySendMessage(_CallFromNativeFunctionHelper, "BonusGameExtra", bonusSuspend);
    }

}
