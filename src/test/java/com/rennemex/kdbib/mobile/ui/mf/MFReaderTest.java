package com.rennemex.kdbib.mobile.ui.mf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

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

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

import server.Store.Reader;
import server.Store.Trade;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J7/J8 with the MF reader: bind the simulated MP63 (MF60-0004, SN MP63A0000004), and take a card payment with it. */
public class MFReaderTest extends LoggedInTestCase {
    private static final String MERCHANT_A = "86112000101";
    private static final String MERCHANT_C = "86112000103";
    private static final String SN = "MP63A0000004";

    @Before
    public void isoHostAndLocation() {
        AppLog.PORT = server.isoPort();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_WIFI_STATE);
    }

    @Test
    public void bindAnMp63FindsOpensBindsAndInitialisesIt() throws Exception {
        // the MP63 goes back to stock from merchant A; merchant C (second of 13900139000) has no reader yet
        server.store().unbindReader(MERCHANT_A, SN);
        UINavi navi = login("13900139000", "Pass5678", 1);
        navi.findViewById(R.id.rb_navi_mine).performClick();
        Intent intent = tapWhenIdleUntilStarted(navi.getLocalActivityManager().getCurrentActivity(), R.id.rl_my_ishua);
        DeviceBindTransitionActivity transition = Robolectric.buildActivity(DeviceBindTransitionActivity.class, intent).setup().get();
        transition.findViewById(R.id.bt_go_bind).performClick();
        BindDeviceNew bind = Robolectric.buildActivity(BindDeviceNew.class, nextScreen()).setup().get();
        ((EditText) bind.findViewById(R.id.et_input_sn)).setText(SN);
        bind.findViewById(R.id.bt_bind).performClick();
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = nextScreen()) != null);

        // my devices: the MP63 has no Bluetooth address yet, tapping it searches for readers named MF60
        tapTheOnlyDevice(Robolectric.buildActivity(UIBindList.class, next[0]).setup().get());
        ActivityController<UIDeviceChoose> chooser = Robolectric.buildActivity(UIDeviceChoose.class, nextScreen()).setup();
        RecyclerView found = (RecyclerView) chooser.get().findViewById(R.id.rv_list_view);
        waitUntil(() -> found.getChildCount() == 1);
        assertEquals("MF60-0004", text(found.getChildAt(0), R.id.widget_device_name));
        found.getChildAt(0).performClick();
        // opened, its SN is the bound one: address and name go to the server, the chooser closes to the home screen
        waitUntil(chooser.get()::isFinishing);
        Reader reader = server.store().readers(MERCHANT_C).get(0);
        assertEquals(SN, reader.sn);
        assertEquals("00:1B:10:63:00:04", reader.mac);
        assertEquals("MF60-0004", reader.name);
        chooser.pause().stop().destroy();

        // home -> mine -> my devices -> tap it: connect and initialise (parameters, master key, sign-in, working keys)
        UINavi home = Robolectric.buildActivity(UINavi.class, nextScreen()).setup().get();
        home.findViewById(R.id.rb_navi_mine).performClick();
        tapTheOnlyDevice(Robolectric.buildActivity(UIBindList.class,
                tapWhenIdleUntilStarted(home.getLocalActivityManager().getCurrentActivity(), R.id.rl_my_ishua)).setup().get());
        waitUntil(() -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100)); // the reconnect is posted 500 ms later
            return AppContext.isInitSuccess();
        });
        waitUntil(() -> dialogShows("机具连接成功"));
    }

    @Test
    public void payTwentyWithTheMp63ReachesTheSuccessScreen() throws Exception {
        // merchant A keeps only its MP63, so the home screen makes it the current reader
        for (String sn : new String[]{"N58A00000001", "M1A000000002", "M60A00000003", "MP46A0000005"}) {
            server.store().unbindReader(MERCHANT_A, sn);
        }
        UINavi navi = login("13800138000", "Pass1234", -1);
        Intent intent = tapWhenIdleUntilStarted(navi.getLocalActivityManager().getCurrentActivity(), R.id.sub_main_new_pos);
        ConsumeScreen consume = Robolectric.buildActivity(ConsumeScreen.class, intent).setup().get();
        EditText amount = (EditText) consume.findViewById(R.id.et_input_swip_acc);
        View go = consume.findViewById(R.id.bt_go_swip);
        waitUntil(() -> {
            if (amount.length() == 0) {
                for (char c : "20.00".toCharArray()) amount.getText().append(c);
            }
            return go.isEnabled();
        });
        // first tap: the reader is not initialised yet, the app connects and initialises it and notes
        // the success; once the note has closed, the next tap opens the card screen
        waitUntil(() -> {
            tapWhenIdle(go);
            return AppContext.isInitSuccess() && dialogShows("机具连接成功");
        });
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        go.performClick();
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = nextScreen()) != null);
        assertEquals(MFNewSwipAndPIN.class.getName(), next[0].getComponent().getClassName());

        // the reader reads the chip card and takes the PIN, then the signature screen sends the purchase
        Robolectric.buildActivity(MFNewSwipAndPIN.class, next[0]).setup();
        waitUntil(() -> (next[0] = nextScreen()) != null);
        assertEquals(HzrSign.class.getName(), next[0].getComponent().getClassName());
        HzrSign sign = Robolectric.buildActivity(HzrSign.class, next[0]).setup().get();
        sign(sign.findViewById(R.id.es_canvas_02));
        sign.findViewById(R.id.sign_sure).performClick();
        waitUntil(() -> signedTrade() != null);
        Trade trade = signedTrade();
        assertEquals("6225880123456783", trade.card);
        assertTrue(trade.isSuccess());

        waitUntil(() -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500)); // the success tick is drawn before leaving
            return (next[0] = nextScreen()) != null;
        });
        UIPaySuccess success = Robolectric.buildActivity(UIPaySuccess.class, next[0]).setup().get();
        assertEquals("20.00", text(success, R.id.pay_success_amount));
    }

    /** Taps the view unless a dialog (loading, connecting, a note) covers the screen. */
    private static void tapWhenIdle(View view) {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) view.performClick();
    }

    /** Taps a view of the page whenever no dialog shows (the page loads, a tap's request runs) until a screen starts. */
    private Intent tapWhenIdleUntilStarted(Activity page, int id) throws Exception {
        Intent[] started = new Intent[1];
        waitUntil(() -> {
            tapWhenIdle(page.findViewById(id));
            return (started[0] = nextScreen()) != null;
        });
        return started[0];
    }

    private void tapTheOnlyDevice(UIBindList devices) throws Exception {
        RecyclerView rows = (RecyclerView) devices.findViewById(R.id.rv_list_view);
        waitUntil(() -> rows.getChildCount() == 1);
        rows.getChildAt(0).findViewById(R.id.rl_device_root).performClick();
    }

    private static boolean dialogShows(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) return false;
        ArrayList<View> views = new ArrayList<>();
        d.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        return !views.isEmpty();
    }

    /** Three strokes across the middle of the pad, where the watermark is. */
    private static void sign(View pad) {
        int w = pad.getWidth();
        int h = pad.getHeight();
        for (int i = 0; i < 3; i++) {
            float y = h * (0.4f + 0.1f * i);
            long t = SystemClock.uptimeMillis();
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.1f, y, 0));
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, w * 0.5f, y, 0));
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, w * 0.9f, y, 0));
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, w * 0.9f, y, 0));
        }
    }

    /** Merchant A's signed 20.00 card trade booked by the ISO host, or null. */
    private Trade signedTrade() {
        for (Trade t : server.store().trades(MERCHANT_A)) {
            if ("POS".equals(t.kind) && "20.00".equals(t.amount) && t.externalId != null && "Y".equals(t.signed)
                    && t.signImage != null) {
                return t;
            }
        }
        return null;
    }
}
