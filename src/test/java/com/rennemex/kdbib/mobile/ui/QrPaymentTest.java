/*
 * Exercises scan-to-collect against the test server. Each test logs in, taps the home entry and
 * types an amount on ConsumeScreenSM, then either shows the merchant's code on TransQrCodeActivity
 * or scans the customer's code. @Before sends Rx computation timers to the main looper and @After
 * resets them, so the code screen's poll only moves forward when runTimersUntil runs looper tasks.
 * started() drains an activity's started-intent queue and returns the first intent that has a
 * component. The shown QR bitmap is decoded with ZXing and compared with, or opened as, the server
 * order's qrString.
 */
package com.rennemex.kdbib.mobile.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.rennemex.kdbib.AppContext;
import com.rennemex.kdbib.R;
import com.rennemex.kdbib.ServerTestCase;
import com.rennemex.kdbib.mobile.ui.login.UILogin;
import com.rennemex.kdbib.mobile.ui.uimine.UITradeManageActivity;
import com.rennemex.kdbib.okhttp.responseBean.TradeItemBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.plugins.RxJavaHooks;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import server.Store;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J10: scan-to-collect from the home screen, by showing the merchant's code or scanning the customer's. */
public class QrPaymentTest extends ServerTestCase {
    /**
     * Merchant whose QR orders the assertions read from the store.
     */
    private static final String MERCHANT = "86112000101";

    /** The code screen's poll waits with Rx timers: they run on the main looper, whose clock the tests move. */
    @Before
    public void timersOnTheMainLooper() {
        // Every request for the computation scheduler gets the main-thread scheduler, so timed
        // delays queue on the main looper.
        RxJavaHooks.setOnComputationScheduler(s -> AndroidSchedulers.mainThread());
    }

    @After
    public void resetTimers() {
        // Restores the default schedulers so the hook does not carry over into other tests.
        RxJavaHooks.reset();
    }

    /** Logs in, taps 扫码收款 on the home screen once it has its data, and types the amount. */
    private ConsumeScreenSM scanToCollect(String amount) throws Exception {
        AppContext.setAgreement(null, true);
        UILogin login = Robolectric.buildActivity(UILogin.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_name)).setText("13800138000");
        ((EditText) login.findViewById(R.id.et_login_password)).setText("Pass1234");
        login.findViewById(R.id.tv_login).performClick();
        waitUntil(login::isFinishing);
        // The login's next started intent is used directly to build UINavi.
        UINavi navi = Robolectric.buildActivity(UINavi.class, shadowOf(login).getNextStartedActivity()).setup().get();
        Activity home = navi.getLocalActivityManager().getCurrentActivity();
        Intent[] next = new Intent[1];
        // Clicks repeatedly until the home screen starts a screen, since taps made before its data
        // arrive start nothing.
        waitUntil(() -> {
            home.findViewById(R.id.sub_main_new_sm).performClick();
            return (next[0] = started(navi)) != null;
        });
        ConsumeScreenSM sm = Robolectric.buildActivity(ConsumeScreenSM.class, next[0]).setup().get();
        // The day field filling in shows the screen has loaded before the amount is typed.
        waitUntil(() -> ((TextView) sm.findViewById(R.id.trans_sm_code_day)).length() > 0);
        ((EditText) sm.findViewById(R.id.et_input_scan_acc)).setText(amount);
        return sm;
    }

    private TransQrCodeActivity showMyCode() throws Exception {
        ConsumeScreenSM sm = scanToCollect("35.00");
        sm.findViewById(R.id.trans_sm_btn_code).performClick();
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = started(sm)) != null);
        return Robolectric.buildActivity(TransQrCodeActivity.class, next[0]).setup().get();
    }

    /** The next screen that the activity started (permission requests skipped), or null. */
    private static Intent started(Activity activity) {
        Intent intent;
        // Each call consumes what it reads, so a later call sees only newer starts.
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null) return intent;
        }
        return null;
    }

    /** Runs due and delayed main-looper tasks (the clock jumps to each), waiting for HTTP replies, until the condition holds. */
    private void runTimersUntil(Condition condition) throws InterruptedException {
        waitUntil(() -> {
            // runToEndOfTasks also runs delayed tasks, moving the looper clock to each; repeating
            // it inside waitUntil picks up tasks posted later by HTTP replies.
            shadowOf(getMainLooper()).runToEndOfTasks();
            return condition.holds();
        });
    }

    private static String shownCode(TransQrCodeActivity screen) throws Exception {
        // The image is read as a BitmapDrawable; any other drawable would fail the cast.
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.trans_qr_code_ima)).getDrawable()).getBitmap();
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // One ARGB int per pixel; a 300×300 bitmap, for example, gives 90,000 ints, which are
        // binarized and decoded as a QR code, and decode throws if none is found.
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Store.QrOrder lastOrder() {
        List<Store.QrOrder> orders = server.store().qrOrders(MERCHANT);
        // The last order in the list is the newest; an empty list throws.
        return orders.get(orders.size() - 1);
    }

    @Test
    public void showMyCodeShowsTheOrdersCode() throws Exception {
        TransQrCodeActivity screen = showMyCode();
        assertEquals("35.00", text(screen, R.id.trans_qr_code_amount));
        assertEquals("35.00", lastOrder().amount);
        assertEquals(lastOrder().qrString, shownCode(screen));
    }

    @Test
    public void thePayerPaysAndThePollOpensTheSuccessScreen() throws Exception {
        TransQrCodeActivity screen = showMyCode();
        // 付款方扫码：打开码里的地址
        HttpURLConnection payer = (HttpURLConnection) new URL(shownCode(screen)).openConnection();
        assertEquals(200, payer.getResponseCode());
        Intent[] next = new Intent[1];
        // The poll only advances while looper tasks are run, so the success screen appears inside
        // this loop.
        runTimersUntil(() -> (next[0] = started(screen)) != null);
        assertEquals(UIPaySuccess.class.getName(), next[0].getComponent().getClassName());

        UIPaySuccess success = Robolectric.buildActivity(UIPaySuccess.class, next[0]).setup().get();
        assertEquals("35.00", text(success, R.id.pay_success_amount));
        success.findViewById(R.id.pay_success_mx).performClick();
        // Drains the looper so the trade-list start from the details tap is recorded.
        shadowOf(getMainLooper()).idle();
        UITradeManageActivity trades = Robolectric.buildActivity(UITradeManageActivity.class, started(success)).setup().get();
        StickyListHeadersListView list = trades.findViewById(R.id.trade_manage_list);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Item 0 is the newest trade, the one just paid.
        TradeItemBean newest = (TradeItemBean) list.getAdapter().getItem(0);
        assertEquals("35.00", newest.getAmount());
    }

    @Test
    public void anUnpaidOrderEndsInTheFailureScreenWhenThePollGivesUp() throws Exception {
        // 服务器替身的钟跟着模拟手机的钟走，订单的有效期与 App 的轮询用同一个钟
        server.store().clock = SystemClock::uptimeMillis;
        // Recorded before the code screen opens, so the elapsed time covers the whole poll.
        long shown = SystemClock.uptimeMillis();
        TransQrCodeActivity screen = showMyCode();
        Intent[] next = new Intent[1];
        runTimersUntil(() -> (next[0] = started(screen)) != null);
        // 第三次查单（45 秒）时订单已过有效期
        assertTrue(SystemClock.uptimeMillis() - shown >= 45000);
        assertEquals(UITradeFailed.class.getName(), next[0].getComponent().getClassName());

        UITradeFailed failed = Robolectric.buildActivity(UITradeFailed.class, next[0]).setup().get();
        assertEquals("二维码已过期，订单已关闭", text(failed, R.id.tv_failed_reason));
        assertEquals("02", lastOrder().status);
    }

    @Test
    public void scanTheCustomersCodeAndItIsPaid() throws Exception {
        ConsumeScreenSM sm = scanToCollect("35.00");
        sm.findViewById(R.id.trans_sm_btn_scan).performClick();
        // Drains the looper so the scan screen's start is recorded.
        shadowOf(getMainLooper()).idle();
        TransQrScanActivity scan = Robolectric.buildActivity(TransQrScanActivity.class, started(sm)).setup().get();
        Intent[] next = new Intent[1];
        // The scan screen opens the next screen with no further input from the test.
        waitUntil(() -> (next[0] = started(scan)) != null);
        assertEquals(UIPaySuccess.class.getName(), next[0].getComponent().getClassName());

        UIPaySuccess success = Robolectric.buildActivity(UIPaySuccess.class, next[0]).setup().get();
        assertEquals("35.00", text(success, R.id.pay_success_amount));
        assertEquals("00", lastOrder().status);
        assertEquals("WX", lastOrder().trade.issuer);
    }

    @Test
    public void anAmountUnderTheMinimumIsRefused() throws Exception {
        // 0.50 is below the 1.00 minimum: the client refuses it with a toast, starts no screen and
        // creates no order at the server.
        ConsumeScreenSM sm = scanToCollect("0.50");
        sm.findViewById(R.id.trans_sm_btn_code).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("单笔最小金额1.00元", ShadowToast.getTextOfLatestToast());
        assertNull(started(sm));
        assertTrue(server.store().qrOrders(MERCHANT).isEmpty());
    }
}
