/*
 * Tests JavaScriptPluginWrapper, a singleton, against a Robolectric UnityPlayerActivity. setUp
 * sets mainActivity and calls Init, and tearDown calls Dispose, so the singleton's view does not
 * carry into the next test. Calls from the wrapper to the page are read as the last URL loaded
 * into the ShadowWebView. Messages to Unity are read from ShadowLog, where UnitySendMessage logs
 * them as "object.method(message)".
 */
package com.zaltatia.htmllibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JavaScriptPluginWrapperTest {
    /**
     * getInstance hands every test the same object, which is why tearDown must dispose of its
     * view.
     */
    private final JavaScriptPluginWrapper wrapper = JavaScriptPluginWrapper.getInstance();
    private UnityPlayerActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        JavaScriptPluginWrapper.mainActivity = activity;
        wrapper.Init("WebViewHelper");
    }

    @After
    public void tearDown() {
        wrapper.Dispose();
    }

    private ViewGroup layout() {
        return activity.findViewById(WebViewCustomLayout.GAME_VIEW_LAYOUT_ID);
    }

    private CustomWebView webView() {
        return (CustomWebView) layout().getChildAt(0);
    }

    private String pageCall() {
        // Page commands load as javascript: URLs; this returns null when nothing has been loaded
        // yet.
        return shadowOf(webView()).getLastLoadedUrl();
    }

    private JavaScriptBridge bridge() {
        return (JavaScriptBridge) shadowOf(webView()).getJavascriptInterface("CallNativeFunction");
    }

    private List<String> unityMessages() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void initShowsTheGameViewWithTheBridge() {
        assertEquals(View.VISIBLE, layout().getVisibility());
        assertEquals(View.VISIBLE, webView().getVisibility());
        assertNotNull(bridge());
    }

    @Test
    public void loadUrlLoadsTheGame() {
        wrapper.LoadURL("https://games.example/slot");
        assertEquals("https://games.example/slot", pageCall());
    }

    @Test
    public void setWebViewFrameSetsTheMargins() {
        // The arguments are left, right, top and bottom margins, in that order, as the assertions
        // show.
        wrapper.SetWebViewFrame(10, 20, 30, 40);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) webView().getLayoutParams();
        assertEquals(10, params.leftMargin);
        assertEquals(20, params.rightMargin);
        assertEquals(30, params.topMargin);
        assertEquals(40, params.bottomMargin);
    }

    @Test
    public void showAndHideAroundUnityPopUps() {
        // HideGameWebView hides both the web view and its layout, while OnUnityPopUpShow hides
        // only the layout.
        wrapper.HideGameWebView();
        assertEquals(View.GONE, webView().getVisibility());
        assertEquals(View.GONE, layout().getVisibility());
        wrapper.ShowGameWebView();
        assertEquals(View.VISIBLE, webView().getVisibility());
        wrapper.OnUnityPopUpShow();
        assertEquals(View.GONE, layout().getVisibility());
        wrapper.OnUnityPopUpHide();
        assertEquals(View.VISIBLE, layout().getVisibility());
        assertEquals(View.VISIBLE, webView().getVisibility());
    }

    @Test
    public void commandsReachThePage() {
        wrapper.Mute();
        assertEquals("javascript:OnMute()", pageCall());
        wrapper.UnMute();
        assertEquals("javascript:OnUnMute()", pageCall());
        wrapper.GameSessionEnd();
        assertEquals("javascript:OnGameSessionEnd()", pageCall());
        wrapper.TestApiFunction();
        assertEquals("javascript:TestApifunction()", pageCall());
    }

    @Test
    public void pauseReachesThePageOnceUntilResume() {
        wrapper.PauseGame();
        assertEquals("javascript:OnPauseGame()", pageCall());
        wrapper.Mute();
        // A second pause without a resume sends nothing, so the Mute call stays the last one the
        // page received.
        wrapper.PauseGame();
        assertEquals("javascript:OnMute()", pageCall());
        wrapper.ResumeGame();
        assertEquals("javascript:OnResumeGame()", pageCall());
        // After a resume, a pause reaches the page again.
        wrapper.PauseGame();
        assertEquals("javascript:OnPauseGame()", pageCall());
        wrapper.ResumeGame();
    }

    @Test
    public void gameEventsReachUnity() throws Exception {
        String[] events = {"GameLoadingStart", "GameLoadingEnded", "SpinComplete", "SpinSessionComplete",
                "BetPlaced", "SpinServerError", "InitialBetConfig", "BetLevelChange", "AutoSpinStarted",
                "AutoSpinFinished", "AutoSpinCancelled", "BonusGameStarted", "BonusGameEnded", "BonusGameExtra",
                "InitiatePurchase", "BackToLobby", "PaytableClicked", "PaytableClosed", "UpdateBalance"};
        List<String> expected = new ArrayList<>();
        for (String event : events) {
            // Each event is looked up by name among the bridge's public methods and called by
            // reflection. Methods with no parameters get no data; the others get JSON built from
            // the event name. For example, SpinComplete gets {"SpinComplete":1}, and the expected
            // log entry is WebViewHelper.SpinComplete({"SpinComplete":1}).
            for (Method method : JavaScriptBridge.class.getMethods()) {
                if (method.getName().equals(event)) {
                    String data = method.getParameterCount() == 0 ? "" : "{\"" + event + "\":1}";
                    if (data.isEmpty()) {
                        method.invoke(bridge());
                    } else {
                        method.invoke(bridge(), data);
                    }
                    expected.add("WebViewHelper." + event + "(" + data + ")");
                }
            }
        }
        // The list comparison also checks that Unity received the events in the order they were
        // called.
        assertEquals(expected, unityMessages());
    }

    @Test
    public void validateSpinIsAnsweredOnce() {
        bridge().ValidateSpin("{\"bet\":5}");
        assertEquals("[WebViewHelper.ValidateSpin({\"bet\":5})]", unityMessages().toString());
        wrapper.OnValidateSpin(true);
        assertEquals("javascript:OnValidateSpin(true)", pageCall());
        wrapper.Mute();
        // A second answer after the first sends nothing to the page; the earlier Mute is the
        // marker that shows it.
        wrapper.OnValidateSpin(false);
        assertEquals("javascript:OnMute()", pageCall());
    }

    @Test
    public void pageCallsAPageFunctionByNameOnTheUiThread() throws Exception {
        JavaScriptBridge bridge = bridge();
        // Calls the bridge from a thread other than the main one. The page call is expected to
        // wait on the main looper and load only once the looper runs.
        Thread javaBridge = new Thread(() -> bridge.CallJavaScriptFunction("ShowBonus", "7"));
        javaBridge.start();
        javaBridge.join();
        assertNull(pageCall());
        shadowOf(Looper.getMainLooper()).idle();
        // The argument reaches the page wrapped in single quotes.
        assertEquals("javascript:ShowBonus('7')", pageCall());
    }

    @Test
    public void disposeRemovesTheViewAndInitOpensANewOne() {
        CustomWebView first = webView();
        wrapper.Dispose();
        // After Dispose the layout is no longer in the activity, so looking it up by id returns
        // null.
        assertNull(layout());
        wrapper.Init("WebViewHelper");
        // Init after Dispose builds a new web view, and it accepts commands as before.
        assertNotSame(first, webView());
        wrapper.LoadURL("https://games.example/next");
        assertEquals("https://games.example/next", pageCall());
        wrapper.Mute();
        assertEquals("javascript:OnMute()", pageCall());
    }
}
