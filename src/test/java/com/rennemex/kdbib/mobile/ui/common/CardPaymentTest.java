/*
 * Drives card payments from the home tab through the amount keypad, reader connection, card and
 * PIN on the simulated reader, and signature, then checks the result screen and the trades the
 * server stored. The setup hook points the app at the server's ISO port, turns Bluetooth on and
 * grants location permissions. The teardown hook resets the simulated reader's static settings.
 * The helpers chain in order: typeAmount, swipeScreen, signScreen, then signAndConfirm. Each one
 * waits on the started-activity queue, which nextScreen consumes. Tests that change the card kind,
 * the PIN or reader power do so before the step that reads them.
 */
package com.rennemex.kdbib.mobile.ui.common;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.rennemex.kdbib.AppContext;
import com.rennemex.kdbib.AppLog;
import com.rennemex.kdbib.LoggedInTestCase;
import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.ui.MagneticAuth;
import com.rennemex.kdbib.mobile.ui.UINavi;
import com.rennemex.kdbib.mobile.ui.UIPaySuccess;
import com.rennemex.kdbib.mobile.ui.UIRzSwipCardOne;
import com.rennemex.kdbib.mobile.ui.UITradeFailed;
import com.rennemex.kdbib.mobile.ui.hrz.HzrNewSwipAndPIN;
import com.rennemex.kdbib.mobile.ui.hrz.HzrSign;
import com.rennemex.stub.reader.SimReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.Store;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J8: card payment with the N58 reader that merchant A has bound (home -> POS收款 -> amount -> card and PIN on the
 * reader -> signature, which sends the ISO 8583 purchase -> result).
 */
public class CardPaymentTest extends LoggedInTestCase {
    /**
     * Customer number the server store uses for the logged-in merchant. testCardTrades reads this
     * merchant's trades.
     */
    private static final String MERCHANT = "86112000101";
    /**
     * Simulated reader looked up by model. Tests switch its power off, and the teardown hook
     * switches it back on.
     */
    private final SimReader mReader = SimReader.get("N58");

    @Before
    public void phoneAndReader() {
        // Runs before any screen opens, so the purchase sent at signing goes to the test server's
        // ISO port.
        AppLog.PORT = server.isoPort();
        // 手机的蓝牙开着，定位权限已给
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Granted at application level, so permission checks pass without a request dialog showing
        // up mid-flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_WIFI_STATE);
    }

    @After
    public void readerAsBefore() {
        // These settings are static and survive between tests. If the PIN cancel were left true,
        // the next test's PIN would be cancelled too.
        SimReader.sEnteredPin = null;
        SimReader.sCardKind = null;
        SimReader.sCancelNextPin = false;
        mReader.mPoweredOn = true;
    }

    /** Logs in, taps POS收款 on the home screen and types the amount on the keypad. */
    private ConsumeScreen typeAmount(String amount) throws Exception {
        UINavi navi = login("13800138000", "Pass1234", -1);
        Intent intent = clickUntilStarted(navi.getLocalActivityManager().getCurrentActivity(), R.id.sub_main_new_pos);
        ConsumeScreen consume = Robolectric.buildActivity(ConsumeScreen.class, intent).setup().get();
        // 首页可能被点了不止一次
        while (nextScreen() != null) ;
        // 去刷卡 在费率数据到了之后打字才可点：没亮就清掉重打
        EditText field = consume.findViewById(R.id.et_input_swip_acc);
        // Each try clears the field and re-enters every character. A keystroke made before the
        // fees arrived would not enable the button, so the typing is repeated until it is enabled.
        waitUntil(() -> {
            field.setText("");
            for (char c : amount.toCharArray()) {
                field.append(String.valueOf(c));
            }
            return consume.findViewById(R.id.bt_go_swip).isEnabled();
        });
        return consume;
    }

    private void tapGoSwipe(ConsumeScreen consume) {
        consume.findViewById(R.id.bt_go_swip).performClick();
        // Runs the work the click posted to the main thread before the caller checks dialogs or
        // queued screens.
        shadowOf(getMainLooper()).idle();
    }

    /** The first tap connects and initialises the reader (parameter update, sign-in); the next opens the swipe screen. */
    private HzrNewSwipAndPIN swipeScreen(ConsumeScreen consume) throws Exception {
        tapGoSwipe(consume);
        // The connect dialog's text is the signal that the first tap has finished. Tapping again
        // before it appears would not open the swipe screen.
        waitUntil(() -> "机具连接成功".equals(dialogText()));
        tapGoSwipe(consume);
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = nextScreen()) != null);
        // Any other screen here, such as an error screen, fails the assertion instead of being
        // built as the swipe screen.
        assertEquals(HzrNewSwipAndPIN.class.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(HzrNewSwipAndPIN.class, next[0]).setup().get();
    }

    /** On the swipe screen the card goes into the reader and its holder types the PIN there; the signature screen follows. */
    private HzrSign signScreen(HzrNewSwipAndPIN swipe) throws Exception {
        Intent[] next = new Intent[1];
        // Building the swipe screen is what lets the simulated reader supply the card and PIN, so
        // the only thing left is to wait for the next screen.
        waitUntil(() -> (next[0] = nextScreen()) != null);
        assertEquals(HzrSign.class.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(HzrSign.class, next[0]).setup().get();
    }

    /** One stroke of the finger across the signature pad at height y. */
    private static void stroke(View pad, float y) {
        long t = SystemClock.uptimeMillis();
        // Down 5 px in from the left, a move to the middle, and up 5 px short of the right edge,
        // all 10 ms apart at height y. A 300-px-wide pad gives x values of 5, 150 and 295.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, pad.getWidth() / 2f, y, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, pad.getWidth() - 5, y, 0));
    }

    /** Signs with three strokes across the middle (the watermark) and confirms; returns the result screen's intent. */
    private Intent signAndConfirm(HzrSign sign) throws Exception {
        View pad = sign.findViewById(R.id.es_canvas_02);
        for (int i = 0; i < 3; i++) {
            // Offsets of -4, 0 and +4 around the middle. A 200-px-high pad gets strokes at y = 96,
            // 100 and 104, and each crosses the centre.
            stroke(pad, pad.getHeight() / 2f + (i - 1) * 4);
        }
        sign.findViewById(R.id.sign_sure).performClick();
        // 上传后的对勾动画按帧推进：让主线程的钟一点点往前走
        Intent[] next = new Intent[1];
        waitUntil(() -> {
            // Moving the main clock forward 50 ms on each try lets the frame-driven tick animation
            // finish, and then the result screen starts.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            return (next[0] = nextScreen()) != null;
        });
        return next[0];
    }

    /** The text of the dialog on screen, or null. */
    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null when no dialog exists or the latest one is hidden. Otherwise it returns the
        // first non-empty text found in its view tree.
        return dialog == null || !dialog.isShowing() ? null : firstText(dialog.getWindow().getDecorView());
    }

    /** The text of a view in the dialog on screen, or null. */
    private static String dialogTextOf(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView view = dialog == null || !dialog.isShowing() ? null : (TextView) dialog.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    private static String firstText(View view) {
        // Searches depth-first in child order. Empty text views are skipped, and an EditText
        // counts because it is a TextView.
        if (view instanceof TextView && ((TextView) view).length() > 0) return ((TextView) view).getText().toString();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = firstText(((ViewGroup) view).getChildAt(i));
                if (text != null) return text;
            }
        }
        return null;
    }

    /** The merchant's trades with the reader's test card (the seeded trades use other cards). */
    private List<Store.Trade> testCardTrades() {
        List<Store.Trade> trades = new ArrayList<>();
        for (Store.Trade t : server.store().trades(MERCHANT)) {
            // Putting pan() on the left means a trade with a null card just fails to match. The
            // seeded trades never match because they use other cards.
            if (SimReader.pan().equals(t.card)) trades.add(t);
        }
        return trades;
    }

    @Test
    public void payOneHundredWithTheTestCardSignAndSeeTheAmount() throws Exception {
        Intent result = signAndConfirm(signScreen(swipeScreen(typeAmount("100.00"))));

        assertEquals(UIPaySuccess.class.getName(), result.getComponent().getClassName());
        UIPaySuccess success = Robolectric.buildActivity(UIPaySuccess.class, result).setup().get();
        assertEquals("100.00", text(success, R.id.pay_success_amount));
        // 消费记了账、带参考号；签名按 App 收到的参考号上传，找到的正是这笔
        List<Store.Trade> trades = testCardTrades();
        // Exactly one trade means the purchase was recorded once. The signature upload, matched by
        // reference number, marked that same trade as signed and stored an image.
        assertEquals(1, trades.size());
        assertEquals("100.00", trades.get(0).amount);
        assertEquals("SUCCESS", trades.get(0).status);
        assertEquals("Y", trades.get(0).signed);
        assertNotNull(trades.get(0).signImage);
    }

    @Test
    public void aWrongPinEndsOnTheFailureScreenWithTheServersReason() throws Exception {
        // A PIN other than the card's own. The server declines it with response code 55 and a
        // reason, and the failure screen shows both.
        SimReader.sEnteredPin = "654321";
        Intent result = signAndConfirm(signScreen(swipeScreen(typeAmount("100.00"))));

        assertEquals(UITradeFailed.class.getName(), result.getComponent().getClassName());
        UITradeFailed failed = Robolectric.buildActivity(UITradeFailed.class, result).setup().get();
        assertEquals("密码错误", text(failed, R.id.tv_failed_reason));
        assertEquals("55", text(failed, R.id.tv_failed_code));
        // A declined purchase leaves no trade for the test card.
        assertTrue(testCardTrades().isEmpty());
    }

    @Test
    public void theSignatureMustCrossTheWatermarkWithAtLeastThreeStrokes() throws Exception {
        HzrSign sign = signScreen(swipeScreen(typeAmount("100.00")));
        View pad = sign.findViewById(R.id.es_canvas_02);
        for (int i = 0; i < 3; i++) {
            // Strokes at y = 3, 4 and 5 stay near the top edge and never cross the middle
            // watermark, so the pad rejects them as invalid.
            stroke(pad, 3 + i);
        }
        sign.findViewById(R.id.sign_sure).performClick();
        assertEquals("签名无效，请重新签名", ShadowToast.getTextOfLatestToast());

        sign.findViewById(R.id.clear).performClick();
        // After clearing, a single stroke through the middle crosses the watermark but falls short
        // of three strokes.
        stroke(pad, pad.getHeight() / 2f);
        sign.findViewById(R.id.sign_sure).performClick();
        assertEquals("签名笔画过少，请重新签名", ShadowToast.getTextOfLatestToast());
        // Neither rejected signature starts a result screen or records a trade.
        assertNull(nextScreen());
        assertTrue(testCardTrades().isEmpty());
    }

    @Test
    public void anUnauthenticatedStripeCardIsSentToAuthenticationAndAPinCancelledOnTheReaderGoesBack() throws Exception {
        ConsumeScreen consume = typeAmount("100.00");
        // Set after the amount is typed but before the reader is used, so the first card read is a
        // magnetic stripe card.
        SimReader.sCardKind = SimReader.MAGNETIC;
        swipeScreen(consume);
        waitUntil(() -> "该磁条卡尚未认证，认证后才能刷卡收款，是否去认证？".equals(dialogTextOf(R.id.tvcontent)));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        // Confirming the prompt opens stripe-card authentication.
        assertEquals(MagneticAuth.class.getName(), nextScreen().getComponent().getClassName());

        SimReader.sCardKind = SimReader.IC;
        SimReader.sCancelNextPin = true;
        // One tap is enough here because the reader is still connected from the first pass, so the
        // swipe screen opens directly.
        tapGoSwipe(consume);
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = nextScreen()) != null);
        // Building the swipe screen lets the reader read the IC card and then cancel the PIN,
        // which sends the flow back to the amount screen.
        Robolectric.buildActivity(HzrNewSwipAndPIN.class, next[0]).setup();
        waitUntil(() -> (next[0] = nextScreen()) != null);
        assertEquals(ConsumeScreen.class.getName(), next[0].getComponent().getClassName());
        assertTrue(testCardTrades().isEmpty());
    }

    @Test
    public void withoutAStoredProductTypeTheFeesStillLoadAndTheReaderIsReached() throws Exception {
        UINavi navi = login("13800138000", "Pass1234", -1);
        Intent intent = clickUntilStarted(navi.getLocalActivityManager().getCurrentActivity(), R.id.sub_main_new_pos);
        // Cleared after login and before the amount screen is built, so the screen loads its fees
        // without a stored product type.
        AppContext.setProductType(navi, "");
        ConsumeScreen consume = Robolectric.buildActivity(ConsumeScreen.class, intent).setup().get();
        EditText field = consume.findViewById(R.id.et_input_swip_acc);
        waitUntil(() -> {
            field.setText("");
            field.append("1");
            field.append("0");
            field.append("0");
            return consume.findViewById(R.id.bt_go_swip).isEnabled();
        });
        tapGoSwipe(consume);
        waitUntil(() -> "机具连接成功".equals(dialogText()));
    }

    @Test
    public void theAuthenticationAmountOffersTheSameDaySettlementForWhatIsTyped() throws Exception {
        login("13800138000", "Pass1234", -1);
        // The authentication start button opens the authentication amount screen, which is built
        // from the next started intent.
        Robolectric.buildActivity(UIRzSwipCardOne.class).setup().get().findViewById(R.id.tv_rz_swip_start).performClick();
        ConsumeScreenRz rz = Robolectric.buildActivity(ConsumeScreenRz.class, nextScreen()).setup().get();
        EditText field = rz.findViewById(R.id.et_input_swip_acc);
        waitUntil(() -> {
            field.setText("");
            field.append("1");
            field.append("0");
            field.append("0");
            return rz.findViewById(R.id.bt_go_swip).isEnabled();
        });
        // After 100 is typed, the same-day settlement row is shown and already checked.
        assertEquals(View.VISIBLE, rz.findViewById(R.id.rl_settle_date_t0).getVisibility());
        assertTrue(((CheckBox) rz.findViewById(R.id.cb_settle_date_t0)).isChecked());
    }

    @Test
    public void anAmountOfZeroIsRefusedOnTheKeypad() throws Exception {
        // A zero amount still enables the button, because typeAmount waits for that. The minimum
        // amount is enforced only when the button is tapped.
        ConsumeScreen consume = typeAmount("0");
        tapGoSwipe(consume);
        assertEquals("单笔最低交易金额15.00元", ShadowToast.getTextOfLatestToast());
        // The refused amount starts no screen.
        assertNull(nextScreen());
    }

    @Test
    public void aReaderSwitchedOffIsReportedAndReconnectedOnceOn() throws Exception {
        ConsumeScreen consume = typeAmount("100.00");
        tapGoSwipe(consume);
        waitUntil(() -> "机具连接成功".equals(dialogText()));
        // Powering off after a successful connection makes the next tap report a Bluetooth failure
        // instead of opening the swipe screen.
        mReader.mPoweredOn = false;

        tapGoSwipe(consume);
        waitUntil(() -> "设备打开失败，原因：蓝牙连接失败:E03".equals(dialogText()));
        assertNull(nextScreen());

        mReader.mPoweredOn = true;
        // Once power is back on, one tap reconnects and shows the success dialog again, and a
        // second tap opens the swipe screen.
        tapGoSwipe(consume);
        waitUntil(() -> "机具连接成功".equals(dialogText()));
        tapGoSwipe(consume);
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = nextScreen()) != null);
        assertEquals(HzrNewSwipAndPIN.class.getName(), next[0].getComponent().getClassName());
    }
}
