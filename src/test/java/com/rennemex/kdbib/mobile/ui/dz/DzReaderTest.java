package com.rennemex.kdbib.mobile.ui.dz;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.rennemex.stub.reader.SimReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import reader.DzReaderSimulator;
import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J7 and J8 with the M1 (DZ): the topwise SDK talks to the simulated reader behind Robolectric's Bluetooth. */
public class DzReaderTest extends LoggedInTestCase {
    private static final String SN = "M1A000000002";
    /** 张三: the seed binds the M1 to him, with the other four models */
    private static final String MERCHANT_A = "86112000101";
    /** 李四便利店: no reader */
    private static final String MERCHANT_C = "86112000103";

    private DzReaderSimulator mReader;

    @Before
    public void installReader() {
        mReader = DzReaderSimulator.install();
        AppLog.PORT = server.isoPort();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_WIFI_STATE);
    }

    @After
    public void removeReader() {
        DzReaderSimulator.uninstall();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bindAnM1FindsOpensBindsAndInitialisesIt() throws Exception {
        // the back office took the M1 back from 张三: it is in stock, to be bound by its SN
        server.store().unbindReader(MERCHANT_A, SN);
        UINavi navi = login("13900139000", "Pass5678", 1);
        navi.findViewById(R.id.rb_navi_mine).performClick();
        Activity mine = navi.getLocalActivityManager().getCurrentActivity();
        Intent intent = clickUntilStarted(mine, R.id.rl_my_ishua);
        assertEquals(DeviceBindTransitionActivity.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildActivity(DeviceBindTransitionActivity.class, intent).setup().get()
                .findViewById(R.id.bt_go_bind).performClick();
        BindDeviceNew bind = Robolectric.buildActivity(BindDeviceNew.class, nextScreen()).setup().get();
        ((EditText) bind.findViewById(R.id.et_input_sn)).setText(SN);
        bind.findViewById(R.id.bt_bind).performClick();
        waitUntil(bind::isFinishing);
        assertEquals(SN, server.store().readers(MERCHANT_C).get(0).sn);

        // my devices: the M1 has no Bluetooth address yet, so tapping it searches
        RecyclerView bound = Robolectric.buildActivity(UIBindList.class, nextScreen()).setup().get()
                .findViewById(R.id.rv_list_view);
        waitUntil(() -> bound.getChildCount() == 1);
        bound.getChildAt(0).findViewById(R.id.rl_device_root).performClick();
        intent = nextScreen();
        assertEquals(UIDeviceChoose.class.getName(), intent.getComponent().getClassName());
        ActivityController<UIDeviceChoose> chooser = Robolectric.buildActivity(UIDeviceChoose.class, intent).setup();
        RecyclerView found = chooser.get().findViewById(R.id.rv_list_view);
        waitUntil(() -> found.getChildCount() == 1);
        assertEquals(mReader.name(), ((TextView) found.getChildAt(0).findViewById(R.id.widget_device_name)).getText().toString());

        // opened, its SN read and matched: the server records its address and name
        found.getChildAt(0).performClick();
        waitUntil(chooser.get()::isFinishing);
        chooser.pause().stop().destroy();
        Store.Reader reader = server.store().readers(MERCHANT_C).get(0);
        assertEquals(mReader.address(), reader.mac);
        assertEquals(mReader.name(), reader.name);

        // tapped again in my devices, it connects and is initialised (parameters, master key, sign-in, working keys)
        RecyclerView again = Robolectric.buildActivity(UIBindList.class).setup().get().findViewById(R.id.rv_list_view);
        waitUntil(() -> again.getChildCount() == 1);
        assertFalse(AppContext.isInitSuccess());
        again.getChildAt(0).findViewById(R.id.rl_device_root).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitUntil(() -> dialogShows("机具连接成功"));
        assertTrue(AppContext.isInitSuccess());
    }

    @Test
    public void payTwentyWithTheM1ReachesTheSuccessScreen() throws Exception {
        // the back office took 张三's N58 back, so the M1 is the first reader listed: the one he pays with
        server.store().unbindReader(MERCHANT_A, "N58A00000001");
        UINavi navi = login("13800138000", "Pass1234", -1);
        Activity home = navi.getLocalActivityManager().getCurrentActivity();
        // tapped until the home page has its data (a tap before that only shows a notice)
        waitUntil(() -> {
            ShadowToast.reset();
            home.findViewById(R.id.sub_main_new_pos).performClick();
            return ShadowToast.shownToastCount() == 0;
        });
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = nextScreen()) != null);
        assertEquals(ConsumeScreen.class.getName(), next[0].getComponent().getClassName());
        ConsumeScreen consume = Robolectric.buildActivity(ConsumeScreen.class, next[0]).setup().get();
        // typed key by key (the first key puts the money sign in front); the swipe button comes on once the
        // screen has its fee data, so the amount is typed again until then
        EditText amount = consume.findViewById(R.id.et_input_swip_acc);
        waitUntil(() -> {
            amount.setText("");
            for (char key : "20.00".toCharArray()) amount.append(String.valueOf(key));
            return consume.findViewById(R.id.bt_go_swip).isEnabled();
        });

        // the first tap (once the screen has its data) connects and initialises the reader, the second one swipes
        waitUntil(() -> {
            if (!dialogShows("正在连接机具")) consume.findViewById(R.id.bt_go_swip).performClick();
            return dialogShows("正在连接机具");
        });
        waitUntil(() -> dialogShows("机具连接成功"));
        consume.findViewById(R.id.bt_go_swip).performClick();
        waitUntil(() -> (next[0] = nextScreen()) != null);
        assertEquals(DZNewSwipAndPIN.class.getName(), next[0].getComponent().getClassName());

        // the reader reads the chip of the test card and takes its PIN on its keypad
        Robolectric.buildActivity(DZNewSwipAndPIN.class, next[0]).setup();
        waitUntil(() -> (next[0] = nextScreen()) != null);
        assertEquals(HzrSign.class.getName(), next[0].getComponent().getClassName());
        HzrSign sign = Robolectric.buildActivity(HzrSign.class, next[0]).setup().get();
        drawSignature(sign);
        sign.findViewById(R.id.sign_sure).performClick();
        waitWithClock(() -> (next[0] = nextScreen()) != null);
        assertEquals(UIPaySuccess.class.getName(), next[0].getComponent().getClassName());
        UIPaySuccess success = Robolectric.buildActivity(UIPaySuccess.class, next[0]).setup().get();
        assertEquals("20.00", ((TextView) success.findViewById(R.id.pay_success_amount)).getText().toString());

        Store.Trade trade = null;
        for (Store.Trade t : server.store().trades(MERCHANT_A)) {
            if (SimReader.pan().equals(t.card)) trade = t;
        }
        assertNotNull(trade);
        assertEquals("20.00", trade.amount);
        assertEquals("SUCCESS", trade.status);
        assertEquals(12, trade.externalId.length());
        assertEquals("Y", trade.signed);
    }

    @Test
    public void aReaderThatRefusesItsWorkingKeysSaysSoInsteadOfWaiting() throws Exception {
        UINavi navi = login("13800138000", "Pass1234", -1);
        RecyclerView list = Robolectric.buildActivity(UIBindList.class).setup().get().findViewById(R.id.rv_list_view);
        waitUntil(() -> m1Row(list) != null);
        m1Row(list).findViewById(R.id.rl_device_root).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitUntil(() -> dialogShows("机具连接成功"));

        // switched off and on again, the reader's master key no longer matches the host's; the parameters were
        // updated, so connecting again goes straight to sign-in, whose working keys the reader refuses
        mReader = DzReaderSimulator.install();
        DzReaderSimulator.reader().loadMasterKey(new byte[16]);
        AppContext.setInitSuccess(navi, false);
        AppContext.setUpdateArgsSucc(navi, true);
        m1Row(list).findViewById(R.id.rl_device_root).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitUntil(() -> dialogShows("机具连接失败"));
    }

    private static View m1Row(RecyclerView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (holds(list.getChildAt(i), SN)) return list.getChildAt(i);
        }
        return null;
    }

    /** A dialog on screen holds this text. */
    private static boolean dialogShows(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && holds(dialog.getWindow().getDecorView(), text)) return true;
        }
        return false;
    }

    private static boolean holds(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (holds(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Three strokes across the pad, each through the watermark in the middle. */
    private static void drawSignature(HzrSign sign) {
        View pad = sign.findViewById(R.id.es_canvas_02);
        for (int stroke = 0; stroke < 3; stroke++) {
            float y = pad.getHeight() / 2f + (stroke - 1) * 4;
            long t = SystemClock.uptimeMillis();
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, pad.getWidth() / 2f, y, 0));
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, pad.getWidth() - 10, y, 0));
        }
    }

    /** Like waitUntil, with the main looper's clock moving (the sign screen's progress runs on time). */
    private static void waitWithClock(Condition condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.holds()) return;
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }
}
