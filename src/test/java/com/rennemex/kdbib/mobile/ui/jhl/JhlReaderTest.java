/*
 * Runs the app's bind and pay flows for the JHL M60-A reader end to end under Robolectric, with
 * SimReader's simulated JHL reader and the test server's ISO port. Each test resets the reader and
 * its injected card error before and after, so an open connection or a pending read failure does
 * not carry into the next test. Binding goes from login through my devices, SN entry and Bluetooth
 * search to connect and initialise. Paying goes through payOnHome, which returns the swipe
 * screen's intent, then the card, PIN, signature and success screens. next, clickRow and
 * dialogText poll screens, lists and dialogs because the app answers asynchronously.
 */
package com.rennemex.kdbib.mobile.ui.jhl;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rennemex.kdbib.AppContext;
import com.rennemex.kdbib.AppLog;
import com.rennemex.kdbib.LoggedInTestCase;
import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.activity.machines.UIBindList;
import com.rennemex.kdbib.mobile.activity.machines.UIDeviceChoose;
import com.rennemex.kdbib.mobile.ui.BindDeviceNew;
import com.rennemex.kdbib.mobile.ui.DeviceBindTransitionActivity;
import com.rennemex.kdbib.mobile.ui.UINavi;
import com.rennemex.kdbib.mobile.ui.UIPaySuccess;
import com.rennemex.kdbib.mobile.ui.common.ConsumeScreen;
import com.rennemex.kdbib.mobile.ui.hrz.HzrSign;
import com.rennemex.kdbib.mobile.ui.uimine.UIMineActivity;
import com.rennemex.stub.reader.SimReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import server.Store;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J7/J8 with the M60-A (JHL) reader: bind it, pay with it, a failed swipe. */
public class JhlReaderTest extends LoggedInTestCase {
    /**
     * Merchant A's seed record binds the M60-A, so each test first unbinds it there.
     */
    private static final String MERCHANT_A = "86112000101";
    /**
     * B and C both belong to phone 13900139000: login index 0 picks B and index 1 picks C, as the
     * asserts and trade lookups in these tests show.
     */
    private static final String MERCHANT_B = "86112000102";
    private static final String MERCHANT_C = "86112000103";
    private static final String M60_SN = "M60A00000003";

    @Before
    public void readerAndSocket() {
        // The app's ISO socket goes to the local test server's port.
        AppLog.IP = "127.0.0.1";
        AppLog.PORT = server.isoPort();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE);
        // Closing the JHL simulator first drops a connection a previous test left open; clearing
        // sNextCardError keeps an injected read failure out of this test.
        SimReader.get("JHL").close();
        SimReader.sNextCardError = null;
    }

    @After
    public void closeReader() {
        // The same reset after the test, so even a test that fails midway leaves no open reader or
        // pending error behind.
        SimReader.get("JHL").close();
        SimReader.sNextCardError = null;
    }

    /** Waits for the next screen the app starts and checks its class. */
    private Intent next(Class<? extends Activity> cls) throws Exception {
        // The array lets the lambda keep the polled intent; nextScreen returns null until a screen
        // has been started.
        Intent[] found = new Intent[1];
        waitUntil(() -> (found[0] = nextScreen()) != null);
        assertEquals(cls.getName(), found[0].getComponent().getClassName());
        return found[0];
    }

    /** Clicks the first row of a list once it is laid out. */
    private void clickRow(RecyclerView list, int id) throws Exception {
        // Rows appear only once the adapter is filled, which can be after setup has returned.
        waitUntil(() -> list.getChildCount() > 0);
        // An id of 0 clicks the whole row, as for search results; any other id clicks that child
        // view of the row.
        View row = list.getChildAt(0);
        (id == 0 ? row : row.findViewById(id)).performClick();
        // Idling the main looper runs the work the click posted before the caller looks for the
        // next screen.
        shadowOf(getMainLooper()).idle();
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only the latest dialog is read, and only while it shows; otherwise the empty text makes
        // every contains() check fail until it appears.
        if (d == null || !d.isShowing()) return "";
        StringBuilder sb = new StringBuilder();
        collect(d.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // Each text ends with a newline so texts of neighbouring views do not run together in a
        // contains() check.
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), sb);
        }
    }

    @Test
    public void bindM60A_foundOpenedBoundInitialised() throws Exception {
        Store store = server.store();
        // unbindReader must return true, so the M60-A is back in stock and can be bound by its SN
        // to merchant C.
        assertTrue(store.unbindReader(MERCHANT_A, M60_SN));
        UINavi navi = login("13900139000", "Pass5678", 1);
        // Index 1 of this phone's merchants is C, which has no reader yet.
        assertEquals(MERCHANT_C, AppContext.getCustomerNo());

        // 我的 → 我的设备：还没有机具，去绑定
        navi.findViewById(R.id.rb_navi_mine).performClick();
        UIMineActivity mine = (UIMineActivity) navi.getLocalActivityManager().getCurrentActivity();
        Intent started = clickUntilStarted(mine, R.id.rl_my_ishua);
        assertEquals(DeviceBindTransitionActivity.class.getName(), started.getComponent().getClassName());
        DeviceBindTransitionActivity transition = Robolectric.buildActivity(DeviceBindTransitionActivity.class, started).setup().get();
        transition.findViewById(R.id.bt_go_bind).performClick();

        // 输入机身 SN 绑定
        BindDeviceNew bind = Robolectric.buildActivity(BindDeviceNew.class, next(BindDeviceNew.class)).setup().get();
        ((EditText) bind.findViewById(R.id.et_input_sn)).setText(M60_SN);
        bind.findViewById(R.id.bt_bind).performClick();
        // Binding leads back to my devices, and the store now lists exactly one reader for C.
        UIBindList list = Robolectric.buildActivity(UIBindList.class, next(UIBindList.class)).setup().get();
        assertEquals(1, store.readers(MERCHANT_C).size());

        // 点这台机具：还没有蓝牙地址，去搜索
        clickRow((RecyclerView) list.findViewById(R.id.rv_list_view), R.id.rl_device_root);
        ActivityController<UIDeviceChoose> chooseCtl = Robolectric.buildActivity(UIDeviceChoose.class, next(UIDeviceChoose.class)).setup();
        UIDeviceChoose choose = chooseCtl.get();
        TextView notice = (TextView) choose.findViewById(R.id.tv_notice_info);
        // Results are read only after the notice reports the search done, so the list is complete.
        waitUntil(() -> "搜索设备完成".equals(notice.getText().toString()));
        RecyclerView found = (RecyclerView) choose.findViewById(R.id.rv_list_view);
        assertEquals("JHL-M60-A-0003", ((TextView) found.getChildAt(0).findViewById(R.id.widget_device_name)).getText().toString());

        // 点搜到的机具：打开、读 SN（与绑定的 SN 一致）、上传蓝牙地址
        clickRow(found, 0);
        // Choosing the found reader opens it, reads its SN and uploads its address; the SN and the
        // store record are checked only after the chooser finishes.
        waitUntil(choose::isFinishing);
        assertEquals(M60_SN, AppContext.getSn());
        Store.Reader reader = store.readers(MERCHANT_C).get(0);
        assertEquals("00:1B:10:60:00:03", reader.mac);
        assertEquals("JHL-M60-A-0003", reader.name);
        // Robolectric runs no lifecycle callbacks for a finishing activity, so the chooser is
        // paused, stopped and destroyed through its controller.
        chooseCtl.pause().stop().destroy();

        // 回到我的设备，点机具：连接并初始化（参数更新、主密钥、签到、工作密钥）
        ActivityController<UIBindList> againCtl = Robolectric.buildActivity(UIBindList.class).setup();
        // The row now has a Bluetooth address, so this click connects instead of searching.
        clickRow((RecyclerView) againCtl.get().findViewById(R.id.rv_list_view), R.id.rl_device_root);
        waitUntil(() -> {
            // Each poll moves the main looper's clock 100 ms so delayed posts during connection
            // and initialisation get to run.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            return dialogText().contains("机具连接成功");
        });
        assertTrue(AppContext.isInitSuccess());
        // Initialisation leaves the simulated reader connected.
        assertTrue(SimReader.get("JHL").isConnected());
    }

    /** Merchant B's reader is the M60-A (with its Bluetooth address) that seed.txt binds to merchant A, not its N58. */
    private UINavi loginWithM60A() throws Exception {
        Store store = server.store();
        // B's N58 is unbound and the M60-A moved from A to B with its address and name already
        // recorded, so paying only connects and never searches.
        assertTrue(store.unbindReader(MERCHANT_B, "N58B00000011"));
        assertTrue(store.unbindReader(MERCHANT_A, M60_SN));
        Store.Merchant b = store.merchant(MERCHANT_B);
        store.bindReader(b, M60_SN);
        store.updateReader(b, M60_SN, "00:1B:10:60:00:03", "JHL-M60-A-0003");
        // Index 0 selects merchant B.
        return login("13900139000", "Pass5678", 0);
    }

    /** Home → POS收款, types the amount and taps 刷卡 until the reader is initialised: the swipe screen's intent. */
    private Intent payOnHome(UINavi navi, String amount) throws Exception {
        // Right after login the home page is the navi's current activity.
        Activity home = navi.getLocalActivityManager().getCurrentActivity();
        ConsumeScreen consume = Robolectric.buildActivity(ConsumeScreen.class, clickUntilStarted(home, R.id.sub_main_new_pos)).setup().get();
        EditText input = (EditText) consume.findViewById(R.id.et_input_swip_acc);
        // 一个字一个字地输入金额（第一个字前插入金额图标）；费率等数据到了，刷卡按钮才可点
        View go = consume.findViewById(R.id.bt_go_swip);
        // Clearing first keeps each retry from appending to the last attempt; "20.00" is appended
        // as five single keys.
        waitUntil(() -> {
            input.setText("");
            for (char c : amount.toCharArray()) input.append(String.valueOf(c));
            return go.isEnabled();
        });
        // 第一次点刷卡：机具还没初始化，先连接并初始化（参数更新、主密钥、签到、工作密钥）
        go.performClick();
        // The first tap connects rather than swiping; this wait ends on the connected dialog.
        waitUntil(() -> dialogText().contains("机具连接成功"));
        assertTrue(AppContext.isInitSuccess());
        // 再点一次：进入刷卡页（首页在数据到齐前被多点了几次，多开的收款页略过）
        Intent[] swipe = new Intent[1];
        // With the reader initialised, the second tap opens the swipe screen.
        go.performClick();
        waitUntil(() -> {
            Intent i = nextScreen();
            // Intents come off the queue in order, so the first one that is not a ConsumeScreen is
            // the swipe screen.
            if (i != null && !ConsumeScreen.class.getName().equals(i.getComponent().getClassName())) swipe[0] = i;
            return swipe[0] != null;
        });
        assertEquals(JhlNewSwipAndPIN.class.getName(), swipe[0].getComponent().getClassName());
        while (nextScreen() != null) ;
        // The queue is drained before returning, so a test's next() sees only screens started
        // after this point.
        return swipe[0];
    }

    @Test
    public void payTwentyWithM60A_successScreenAndTradeAtServer() throws Exception {
        UINavi navi = loginWithM60A();
        JhlNewSwipAndPIN swipe = Robolectric.buildActivity(JhlNewSwipAndPIN.class, payOnHome(navi, "20.00")).setup().get();

        // 插卡、在机具上输密码，进入签名
        HzrSign sign = Robolectric.buildActivity(HzrSign.class, next(HzrSign.class)).setup().get();
        // The swipe screen finishes once it has handed over to signing.
        assertTrue(swipe.isFinishing());
        View pad = sign.findViewById(R.id.es_canvas_02);
        for (int i = 0; i < 3; i++) {
            // Strokes start at a quarter, a half and three quarters of the pad's height, e.g. 25,
            // 50 and 75 on a 100-pixel pad, and each ends at mid-height near the right edge.
            float y = pad.getHeight() * (i + 1) / 4f;
            // One timestamp per stroke; the move and up events come 10 and 20 ms after the down.
            long t = SystemClock.uptimeMillis();
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, pad.getWidth() - 5, pad.getHeight() / 2f, 0));
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, pad.getWidth() - 5, pad.getHeight() / 2f, 0));
        }
        sign.findViewById(R.id.sign_sure).performClick();

        // 消费上送、签名上传，进度圈画完对勾后进入交易成功
        Intent[] done = new Intent[1];
        waitUntil(() -> {
            // Each poll moves the clock 50 ms so the sign screen's timed progress can finish and
            // start the next screen.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            return (done[0] = nextScreen()) != null;
        });
        assertEquals(UIPaySuccess.class.getName(), done[0].getComponent().getClassName());
        UIPaySuccess success = Robolectric.buildActivity(UIPaySuccess.class, done[0]).setup().get();
        assertEquals("20.00", text(success, R.id.pay_success_amount));
        Store.Trade trade = server.store().trades(MERCHANT_B).get(0);
        assertEquals("20.00", trade.amount);
        assertEquals("POS", trade.kind);
        assertTrue(trade.isSuccess());
        // The recorded card number must be the simulated card's PAN.
        assertEquals(SimReader.pan(), trade.card);
        assertEquals("Y", trade.signed);
    }

    @Test
    public void failedSwipe_showsReadFailureAndBackToAmount() throws Exception {
        UINavi navi = loginWithM60A();
        Intent swipeScreen = payOnHome(navi, "20.00");

        // 机具读卡出错（厂商错误码 5）：读卡失败的提示框，确定后回到收款页
        SimReader.sNextCardError = 5;
        // The error is set before the swipe screen is built, so it is already in place when setup
        // starts the screen.
        JhlNewSwipAndPIN swipe = Robolectric.buildActivity(JhlNewSwipAndPIN.class, swipeScreen).setup().get();
        waitUntil(() -> dialogText().contains("读卡失败"));
        // The same dialog also carries the swipe-failed text.
        assertTrue(dialogText().contains("刷卡失败"));
        // Confirming with the dialog's positive button is what leads back to the amount screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        next(ConsumeScreen.class);
        assertTrue(swipe.isFinishing());
        // A failed read sends no trade to the server.
        assertTrue(server.store().trades(MERCHANT_B).isEmpty());
    }
}
