/*
 * Exercises the MP46 card reader end to end against the simulated server and Bluetooth stack. One
 * test binds the reader to a merchant that has none and then connects and initialises it; the
 * other takes a 20.00 card payment through the amount, card, signing and success screens. Each
 * step replays the intent that the previous screen recorded into a newly built activity and polls
 * until the asynchronous work is done. dialogText reads the last line of the latest dialog,
 * waitWithClock advances the main looper while it polls, and reader finds the MP46 in a merchant's
 * reader list or fails.
 */
package com.rennemex.kdbib.mobile.ui.ty;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.rennemex.kdb.mobile.dialog.ChooseTraWayDialog;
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
import com.rennemex.kdbib.mobile.utils.vo.DevizeType;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MP46（TY）刷卡器：绑定并初始化，用它收款。 */
public class TyReaderTest extends LoggedInTestCase {

    /**
     * These are customer numbers as the server store keys them; merchant A starts with the MP46
     * bound, and each test unbinds it first.
     */
    private static final String MERCHANT_A = "86112000101";
    private static final String MERCHANT_B = "86112000102";
    private static final String MERCHANT_C = "86112000103";
    private static final String MP46_SN = "MP46A0000005";
    private static final String MP46_MAC = "00:1B:10:46:00:05";

    /** 交易 socket 指向本次的服务器；手机的蓝牙开着，定位已授权（搜索蓝牙设备要用）。 */
    @Before
    public void setUp() {
        // Points the app's transaction socket at this run's ISO host port.
        AppLog.PORT = server.isoPort();
        // Searching for readers needs Bluetooth switched on in the shadowed default adapter.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE);
    }

    /** 没有机具的商户：我的设备 → 去绑定 → 输 SN 绑定 → 点这台 → 搜到 TY711-0005，打开、核对 SN、上传蓝牙地址 → 回首页，我的设备里再点它：连接并初始化。 */
    @Test
    public void bindAnMp46() throws Exception {
        // Frees the MP46 from merchant A so it can be bound under this login, which the assertion
        // below shows lands at merchant C.
        server.store().unbindReader(MERCHANT_A, MP46_SN);
        Intent next = myDevices(login("13900139000", "Pass5678", 1));
        DeviceBindTransitionActivity transition = Robolectric.buildActivity(DeviceBindTransitionActivity.class, next).setup().get();
        transition.findViewById(R.id.bt_go_bind).performClick();
        BindDeviceNew bind = Robolectric.buildActivity(BindDeviceNew.class, nextScreen()).setup().get();
        ((EditText) bind.findViewById(R.id.et_input_sn)).setText(MP46_SN);
        bind.findViewById(R.id.bt_bind).performClick();
        // Binding finishes the bind screen, and the store then lists the MP46 under merchant C
        // with type MP46.
        waitUntil(bind::isFinishing);
        assertEquals("MP46", reader(MERCHANT_C).type);

        // The bound reader has no Bluetooth address yet, so tapping it starts the device chooser
        // rather than a connection.
        tapReader(Robolectric.buildActivity(UIBindList.class, nextScreen()).setup().get());
        ActivityController<UIDeviceChoose> choose = Robolectric.buildActivity(UIDeviceChoose.class, nextScreen()).setup();
        RecyclerView found = (RecyclerView) choose.get().findViewById(R.id.rv_list_view);
        // Exactly one simulated reader is found, and it is named TY711-0005.
        waitUntil(() -> found.getChildCount() == 1);
        assertEquals("TY711-0005", text(found.getChildAt(0), R.id.widget_device_name));
        found.getChildAt(0).performClick();
        // Choosing it finishes the chooser once the address has been stored for merchant C, so
        // MP46_MAC can be checked right after.
        waitUntil(choose.get()::isFinishing);
        assertEquals(MP46_MAC, reader(MERCHANT_C).mac);
        // The chooser is destroyed through its controller so that its lifecycle has ended before
        // the home screen is built from the intent it started.
        choose.pause().stop().destroy();

        next = myDevices(Robolectric.buildActivity(UINavi.class, nextScreen()).setup().get());
        // Now that the merchant has a reader, my devices opens the device list directly instead of
        // the bind prompt.
        assertEquals(UIBindList.class.getName(), next.getComponent().getClassName());
        tapReader(Robolectric.buildActivity(UIBindList.class, next).setup().get());
        // Advances the main clock so that work the tap posted with a delay can run; the wait below
        // then polls for the connection note.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitUntil(() -> "机具连接成功".equals(dialogText()));
        assertTrue(AppContext.isInitSuccess());
        assertEquals(DevizeType.TY, AppContext.getCurrDevizeType());
        assertTrue(AppContext.lfMposApi.TYMposIsConnected());
    }

    /** MP46 是商户唯一的机具：首页 POS 收款 → 输 20.00 → 去刷卡（先连接初始化，再点一次）→ 插卡、输密码 → 签名 → 交易成功。 */
    @Test
    public void payTwentyWithTheMp46() throws Exception {
        // Moves the MP46 to merchant B with its address and name already stored and removes B's
        // other reader. This leaves the MP46 as B's only reader, so no search is needed.
        server.store().unbindReader(MERCHANT_A, MP46_SN);
        server.store().unbindReader(MERCHANT_B, "N58B00000011");
        Store.Merchant b = server.store().merchant(MERCHANT_B);
        server.store().bindReader(b, MP46_SN);
        server.store().updateReader(b, MP46_SN, MP46_MAC, "TY711-0005");
        UINavi navi = login("13900139000", "Pass5678", 0);
        Activity home = navi.getLocalActivityManager().getCurrentActivity();
        Intent[] next = new Intent[1];
        // The POS tile can be ignored while the home page is still loading, so it is tapped until
        // the payment-way dialog appears; its swipe option then starts the amount screen.
        waitUntil(() -> {
            home.findViewById(R.id.sub_main_new_pos).performClick();
            return ShadowDialog.getLatestDialog() instanceof ChooseTraWayDialog;
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.widget_tra_way_swip).performClick();
        waitUntil(() -> (next[0] = nextScreen()) != null);
        ConsumeScreen consume = Robolectric.buildActivity(ConsumeScreen.class, next[0]).setup().get();
        // Keys are appended one at a time, as typing would, rather than setting the whole text at
        // once.
        for (char key : "20.00".toCharArray()) {
            ((EditText) consume.findViewById(R.id.et_input_swip_acc)).append(String.valueOf(key));
        }
        // The first tap connects and initialises the reader instead of moving on. Only once
        // isInitSuccess holds does the second tap start the card screen.
        consume.findViewById(R.id.bt_go_swip).performClick();
        waitUntil(AppContext::isInitSuccess);
        consume.findViewById(R.id.bt_go_swip).performClick();
        waitUntil(() -> (next[0] = nextScreen()) != null);
        assertEquals(TYNewSwipAndPIN.class.getName(), next[0].getComponent().getClassName());

        TYNewSwipAndPIN swipe = Robolectric.buildActivity(TYNewSwipAndPIN.class, next[0]).setup().get();
        // The simulated reader supplies the card and PIN without input, so the card screen
        // finishes by itself and starts signing.
        waitUntil(swipe::isFinishing);
        Intent signing = nextScreen();
        assertEquals(HzrSign.class.getName(), signing.getComponent().getClassName());
        HzrSign sign = Robolectric.buildActivity(HzrSign.class, signing).setup().get();
        drawSignature(sign);
        sign.findViewById(R.id.sign_sure).performClick();
        // Uses waitWithClock rather than waitUntil because the signing progress only advances with
        // the main clock.
        waitWithClock(sign::isFinishing);
        Intent result = nextScreen();
        assertEquals(UIPaySuccess.class.getName(), result.getComponent().getClassName());
        UIPaySuccess success = Robolectric.buildActivity(UIPaySuccess.class, result).setup().get();
        assertEquals("20.00", text(success, R.id.pay_success_amount));
        // The first trade listed for merchant B is expected to be this payment.
        Store.Trade trade = server.store().trades(MERCHANT_B).get(0);
        assertEquals("20.00", trade.amount);
        assertEquals("SUCCESS", trade.status);
        assertEquals("6225880123456783", trade.card);
        assertEquals("Y", trade.signed);
    }

    /** 最近弹出的机具提示框里的文字（框里最后一行字）。 */
    private static String dialogText() {
        // Walks from the content view to its first child box and then to that box's last child.
        // Any other shape, or no dialog, gives null, so the caller's equals check stays false.
        if (ShadowDialog.getLatestDialog() == null) return null;
        View content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        View box = content instanceof ViewGroup ? ((ViewGroup) content).getChildAt(0) : null;
        if (!(box instanceof ViewGroup)) return null;
        View last = ((ViewGroup) box).getChildAt(((ViewGroup) box).getChildCount() - 1);
        return last instanceof TextView ? ((TextView) last).getText().toString() : null;
    }

    /** 在签名板上横着画三笔。 */
    private static void drawSignature(HzrSign sign) {
        View pad = sign.findViewById(R.id.es_canvas_02);
        for (int stroke = 0; stroke < 3; stroke++) {
            // For example, on a 200 px high pad the three strokes sit at y 96, 100 and 104, four
            // pixels apart around the middle.
            float y = pad.getHeight() / 2f + (stroke - 1) * 4;
            long t = SystemClock.uptimeMillis();
            // Each stroke goes down at x 10, moves to the centre and lifts 10 px before the right
            // edge, with event times 10 ms apart.
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, pad.getWidth() / 2f, y, 0));
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, pad.getWidth() - 10, y, 0));
        }
    }

    /** 像 waitUntil，但让主线程的时钟走动（签名进度框的动画按时间推进）。 */
    private static void waitWithClock(Condition condition) throws InterruptedException {
        // Allows up to 500 rounds, each advancing the clock 20 ms and sleeping 10 ms. That gives
        // about 10 s of simulated time and at least 5 s of real time before it times out.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.holds()) return;
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** 我的 → 我的设备。 */
    private Intent myDevices(UINavi navi) throws Exception {
        // The mine tab switches UINavi's current embedded activity, and that activity is the page
        // whose my-devices row is clicked.
        navi.findViewById(R.id.rb_navi_mine).performClick();
        Activity mine = navi.getLocalActivityManager().getCurrentActivity();
        return clickUntilStarted(mine, R.id.rl_my_ishua);
    }

    /** 我的设备列表里点唯一的那台。 */
    private void tapReader(UIBindList list) throws Exception {
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.rv_list_view);
        // Rows are bound asynchronously; waiting for exactly one also checks that the merchant has
        // only this reader.
        waitUntil(() -> rows.getChildCount() == 1);
        rows.getChildAt(0).findViewById(R.id.rl_device_root).performClick();
    }

    /**
     * Searches the merchant's reader list for the MP46 serial and throws an AssertionError rather
     * than returning null when it is missing.
     */
    private Store.Reader reader(String customerNo) {
        for (Store.Reader r : server.store().merchant(customerNo).readers) {
            if (MP46_SN.equals(r.sn)) return r;
        }
        throw new AssertionError("no MP46 at " + customerNo);
    }
}
