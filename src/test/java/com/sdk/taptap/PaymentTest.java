/*
 * Checks the launcher's payment and ad paths by reading each answer from NativeEngine.calls:
 * product queries, web billing, the Alipay web cashier shown in a fragment, WeChat pay intents and
 * reward video ads.
 */
package com.sdk.taptap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.tapsdk.payment.TapPayment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.libsdl.app.NativeEngine;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    TaptapLauncher launcher;

    @Before
    public void start() {
        TaptapLauncher.willModifyVersion.set(false);
        launcher = Robolectric.buildActivity(TaptapLauncher.class, new Intent()).setup().get();
        NativeEngine.calls.clear();
    }

    /**
     * The paid flags are static, so they are cleared after each test.
     */
    @After
    public void unpaid() {
        TapPayment.paid = false;
        PayTask.paid = false;
    }

    @Test
    public void queryProductsAnswersEachId() {
        // A JSON array of ids gets one entry per id; a bare id that is not an array gets the
        // string "{}" instead.
        launcher.queryTappaymentProducts("[\"gem\",\"coin\"]");
        launcher.queryTappaymentProducts("gem");

        assertEquals(Arrays.asList(
                "query_tappayment_products [{\"productId\":\"gem\",\"title\":\"gem\"},{\"productId\":\"coin\",\"title\":\"coin\"}]",
                "query_tappayment_products \"{}\""), NativeEngine.calls);
    }

    @Test
    public void payWithWebReportsTheBillingResult() {
        String product = "{\"productId\":\"gem\"}";
        // Run in turn: unpaid, then paid once TapPayment.paid is set, then invalid because "gem"
        // alone is not a product object.
        launcher.payWithWeb("tap", product, "order", 6, "role", "server", "");
        TapPayment.paid = true;
        launcher.payWithWeb("tap", product, "order", 6, "role", "server", "");
        launcher.payWithWeb("tap", "gem", "order", 6, "role", "server", "");

        assertEquals(Arrays.asList(
                "pay {\"result\":false,\"msg\":\"unpaid gem\"}",
                "pay {\"result\":true,\"msg\":\"paid gem\"}",
                "pay {\"result\":false,\"msg\":\"invalid product gem\"}"), NativeEngine.calls);
    }

    /**
     * Opens the cashier, drains the main looper so that the fragment tagged pay_fragment has its
     * view, and checks that the WebView loaded the order address.
     */
    WebView showAlipay(String order) {
        launcher.alipay(order);
        shadowOf(Looper.getMainLooper()).idle();
        WebView view = (WebView) payFragment().getView();
        assertEquals(order, shadowOf(view).getLastLoadedUrl());
        return view;
    }

    /**
     * Feeds the URL to the view's client as a page navigation would, and reports whether the
     * client took it over.
     */
    boolean follow(WebView view, String url) {
        boolean taken = shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
        shadowOf(Looper.getMainLooper()).idle();
        return taken;
    }

    Fragment payFragment() {
        return launcher.getFragmentManager().findFragmentByTag("pay_fragment");
    }

    @Test
    public void alipayPaysInTheWebViewOrTheApp() {
        PayTask.paid = true;
        WebView web = showAlipay("https://shop.example/order/1");
        // A shop address is taken and loaded into the same view, with nothing sent to the engine.
        assertTrue(follow(web, "https://shop.example/order/2"));
        assertEquals("https://shop.example/order/2", shadowOf(web).getLastLoadedUrl());
        assertTrue(NativeEngine.calls.isEmpty());

        // An alipay.com host goes to PayTask, which answers 9000 while paid, so the engine hears a
        // success with an empty message and the fragment is gone.
        follow(web, "https://mclient.alipay.com/cashier?id=1");
        assertEquals("pay {\"result\":true,\"msg\":\"\"}", NativeEngine.calls.get(0));
        assertNull(payFragment());

        // An alipays: link is handed to another app through an activity intent and reported as
        // paid in app.
        follow(showAlipay("https://shop.example/order/3"), "alipays://platformapi/startApp?id=1");
        assertEquals("pay {\"result\":true,\"msg\":\"pay in app\"}", NativeEngine.calls.get(1));
        assertEquals("alipays://platformapi/startApp?id=1", shadowOf(launcher).getNextStartedActivity().getDataString());
        assertNull(payFragment());
    }

    @Test
    public void wxpaySendsThePayRequestToWeChat() {
        launcher.initSDK("game");
        // Support follows whether a package named com.tencent.mm is installed.
        assertFalse(launcher.isWXPaySupported());

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(launcher.getPackageManager()).installPackage(wechat);
        assertTrue(launcher.isWXPaySupported());
        // Fields of the order JSON come out as intent extras: appid as appId, package as
        // packageValue, prepayid as prepayId.
        launcher.wxpay("{\"appid\":\"wx1\",\"partnerid\":\"p1\",\"package\":\"Sign=WXPay\",\"prepayid\":\"pre1\","
                + "\"noncestr\":\"n1\",\"timestamp\":\"123\",\"sign\":\"s1\"}");

        Intent sent = shadowOf(launcher).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getPackage());
        assertEquals("wx1", sent.getStringExtra("appId"));
        assertEquals("Sign=WXPay", sent.getStringExtra("packageValue"));
        assertEquals("pre1", sent.getStringExtra("prepayId"));
        assertEquals("s1", sent.getStringExtra("sign"));
    }

    @Test
    public void rewardVideoAdGrantsTheReward() {
        // Before the ad settings and initSDK, the answer is code -1 with reward amount 1 and no
        // name.
        launcher.showRewardVideoAd("user", "gold", 3, "{}");
        assertEquals("show_reward_video_ad {\"result\":false,\"rewardAmount\":1,\"rewardName\":\"\",\"code\":-1,"
                + "\"msg\":\"api not open\"}", NativeEngine.calls.get(0));

        launcher.setAdMediaId("1001");
        launcher.setAdMediaName("game");
        launcher.setAdPosId(5);
        launcher.setAdKey("key");
        launcher.initSDK("game");
        NativeEngine.calls.clear();
        launcher.showRewardVideoAd("user", "gold", 3, "{}");
        // Once set up, one showing gives the reward of 3 gold, and then a close event arrives with
        // result false.
        assertEquals(Arrays.asList(
                "show_reward_video_ad {\"result\":true,\"rewardAmount\":3,\"rewardName\":\"gold\",\"code\":0,\"msg\":\"\"}",
                "show_reward_video_ad {\"result\":false,\"rewardAmount\":1,\"rewardName\":\"\",\"code\":-1,\"msg\":\"close\"}"),
                NativeEngine.calls);
    }
}
