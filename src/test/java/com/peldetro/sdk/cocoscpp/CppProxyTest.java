/*
 * Robolectric tests for the bridge between the C++ side and the ads SDK. Each test calls static
 * methods of CppProxy or CppJavaHelper, then checks what reached the C++ side, as recorded in
 * ShadowCppJavaHelper.calls, and what the SDK logged, read through ShadowLog. Much of the work is
 * posted to the main looper, so tests call idle() before asserting. CppProxy, OpenUpBaseProxy and
 * Cocos2dxActivity keep static state, so noActivity resets it before each test and every test
 * starts with no activity.
 */
package com.peldetro.sdk.cocoscpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.peldetro.sdk.unity.OpenUpBaseProxy;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class CppProxyTest {
    /**
     * This is the same list object the shadow appends to, so clearing it here clears the shadow's
     * record.
     */
    private final List<String> cpp = ShadowCppJavaHelper.calls;

    @Before
    public void noActivity() throws Exception {
        cpp.clear();
        OpenUpBaseProxy.setActivity(null);
        // sContext is private and static, so reflection resets it; otherwise an activity from an
        // earlier test would stay visible to CppProxy.
        Field sContext = Cocos2dxActivity.class.getDeclaredField("sContext");
        sContext.setAccessible(true);
        sContext.set(null, null);
    }

    private ActivityController<AppActivity> start() {
        // setup() drives the activity through create, start and resume, so onCreate has set
        // sContext and the payment helper before the test goes on.
        return Robolectric.buildActivity(AppActivity.class).setup();
    }

    private static void idle() {
        // Runs everything posted to the main looper so far; with Robolectric's paused looper,
        // posted work otherwise stays pending.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> logged(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void invokeCppSdkLogs() {
        CppJavaHelper.invokeCppSdk();
        assertEquals(List.of("invokeCppSdk call(), isLoaded :true"), logged("java ===> "));
    }

    @Test
    public void initSdkFailsWithoutActivityThenBindsOnce() {
        // The call made before any activity exists is expected to answer false; the two later
        // calls answer true, while the SDK logs the bind sequence only once.
        CppProxy.initSdk("key", 42);
        idle();
        AppActivity activity = start().get();
        CppProxy.initSdk("key", 42);
        idle();
        CppProxy.initSdk("key", 42);
        idle();
        assertEquals(List.of("notifyCocosCppCallback(42, false)", "notifyCocosCppCallback(42, true)",
                "notifyCocosCppCallback(42, true)"), cpp);
        assertEquals(activity, OpenUpBaseProxy.getActivity());
        assertEquals(List.of("bindSDKWithPolyProxyCallback: appKey=key", "setGameEngineType: 21",
                "setApplicationDefaultFoucus: true"), logged("OpenUpBaseProxy"));
    }

    @Test
    public void sdkMessagesReachCpp() {
        start();
        CppProxy.initSdk("key", 1);
        idle();
        cpp.clear();
        CppProxy.showInterstitialForCpp("zoneA");
        // A null zone is expected to reach C++ as an empty cpsid, while the message text keeps the
        // word null.
        CppProxy.showInterstitialForCpp(null);
        idle();
        assertEquals(List.of("invokeCocosCppMethod(onInterstitialShowFailed, zoneA, no interstitial for zone zoneA)",
                "invokeCocosCppMethod(onInterstitialShowFailed, , no interstitial for zone null)"), cpp);
        assertTrue(logged("OpenUpBaseProxy").contains(
                "report: CocosCpp Send Message :Function:onInterstitialShowFailed,cpadsid :zoneA"));
    }

    @Test
    public void pauseAndResumeSendFocus() {
        ActivityController<AppActivity> controller = start();
        CppProxy.getAccessPrivacyInfoStatus();
        controller.pause().resume();
        assertEquals(List.of("onApplicationFocus: false", "onApplicationFocus: true"), logged("OpenUpBaseProxy"));
    }

    @Test
    public void abtConfigIsKeptUnderTags() throws Exception {
        CppProxy.initAbtConfigJsonForCpp("zoneA", false, 3, "p1", "aes", 1, "tagA");
        // The config is expected to arrive off the calling thread, so this polls up to 100 times
        // 10 ms, about one second, until OpenUpBaseProxy holds the tag.
        for (int i = 0; i < 100 && OpenUpBaseProxy.getAbtConfig("tagA").isEmpty(); i++) {
            Thread.sleep(10);
        }
        // Even with the config stored, the getter answers "" while no activity exists; after start
        // it returns the JSON.
        assertEquals("", CppProxy.getAbtConfigForCpp("tagA"));
        start();
        CppProxy.getAccessPrivacyInfoStatus();
        assertEquals("{\"zone\":\"zoneA\",\"version\":3,\"placementId\":\"p1\"}", CppProxy.getAbtConfigForCpp("tagA"));
    }

    @Test
    public void debugCallsReachSdkOnMainThread() {
        CppProxy.showRewardDebugActivityForCpp();
        CppProxy.showInterstitialDebugActivityForCpp();
        CppProxy.setRewardVideoLoadCallbackForCpp();
        // Nothing is logged before idle(), which shows that the three calls were posted to the
        // main thread rather than run inline.
        assertTrue(logged("OpenUpBaseProxy").isEmpty());
        idle();
        assertEquals(List.of("showVideoDebugActivity", "showInterstitialDebugActivity", "setRewardVideoLoadCallback"),
                logged("OpenUpBaseProxy"));
    }

    @Test
    public void interstitialReadyIsAnsweredByZone() {
        start();
        CppProxy.isInterstitialReadyForCpp("zoneA");
        idle();
        // The zone string itself serves as the callback id, paired with
        // OpenUpBaseProxy.isInterstitialReady's false.
        assertEquals(List.of("notifyCocosCppCallback(zoneA, false)"), cpp);
    }

    @Test
    public void customerIdNeedsActivity() {
        CppProxy.setCustomerIdForCpp("u0");
        start();
        CppProxy.setCustomerIdForCpp("u1");
        // Only u1 reaches the SDK; the call made before start is refused and logged under the
        // proxy's tag.
        assertEquals(List.of("setCustomerId: u1"), logged("OpenUpSDK"));
        assertTrue(logged("OpenUpPolyProxy ===>").contains(
                "Fail to Call setCustomerIdForCpp, because of the activity object is not got."));
    }

    @Test
    public void privacyStatusRoundTrips() {
        assertEquals(0, CppProxy.getAccessPrivacyInfoStatus());
        start();
        List<Integer> answers = new ArrayList<>();
        for (int status : new int[] {1, 2, 7}) {
            CppProxy.updateAccessPrivacyInfoStatus(status);
            answers.add(CppProxy.getAccessPrivacyInfoStatus());
        }
        // 1 and 2 round-trip, while 7 matches no state and reads back as 0.
        assertEquals(List.of(1, 2, 0), answers);
    }

    @Test
    public void notifyPrivacyStatusAnswersEachCase() {
        CppProxy.notifyAccessPrivacyInfoStatus("cb1");
        start();
        CppProxy.updateAccessPrivacyInfoStatus(1);
        CppProxy.notifyAccessPrivacyInfoStatus("cb1");
        CppProxy.updateAccessPrivacyInfoStatus(2);
        CppProxy.notifyAccessPrivacyInfoStatus("cb1");
        // Each notify answers once through notifyCallback2: code 0 without an activity, then 1 or
        // 2 after the matching update.
        assertEquals(List.of("notifyCallback2(cb1, 0, Failed, the activity object is not got.)",
                "notifyCallback2(cb1, 1, User consent.)", "notifyCallback2(cb1, 2, User refusal to authorize.)"), cpp);
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void germanUserIsInEu() {
        CppProxy.isEuropeanUnionUser("cb2");
        // Without an activity nothing reaches C++ here, unlike notifyAccessPrivacyInfoStatus,
        // which reports a failure.
        assertTrue(cpp.isEmpty());
        start();
        CppProxy.isEuropeanUnionUser("cb2");
        // The de-rDE qualifier gives the locale country DE, which OpenUpSDK's EU country list
        // contains.
        assertEquals(List.of("notifyCocosCppCallback(cb2, true)"), cpp);
    }

    @Test
    @Config(qualifiers = "en-rUS")
    public void americanUserIsNotInEu() {
        start();
        CppProxy.isEuropeanUnionUser("cb2");
        assertEquals(List.of("notifyCocosCppCallback(cb2, false)"), cpp);
    }
}
