/*
 * Exercises trade management as reached from Mine. It covers the default 30-day list, a narrowed
 * date range, the range checks, paging by pulling up, the trade detail, the sales slip and
 * re-signing an unsigned trade. openTradeManage logs in, picks a merchant when asked, opens Mine
 * and taps trade management; show then builds the screen and waits for rows. Expected lists come
 * from the server store: storeOrderNos filters its trades by day with the shared mDay format, and
 * storeTrade finds one trade by amount. The screen's list is read back through its adapter.
 * waitWithClock is used where an animation must advance with the looper clock.
 */
package com.rennemex.kdbib.mobile.ui.uimine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.rennemex.kdbib.AppContext;
import com.rennemex.kdbib.R;
import com.rennemex.kdbib.ServerTestCase;
import com.rennemex.kdbib.mobile.ui.TradSalesSlip;
import com.rennemex.kdbib.mobile.ui.UINavi;
import com.rennemex.kdbib.mobile.ui.hrz.HzrSign;
import com.rennemex.kdbib.mobile.ui.login.UIChooseCustomer;
import com.rennemex.kdbib.mobile.ui.login.UILogin;
import com.rennemex.kdbib.okhttp.responseBean.TradeItemBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 交易管理（J11）：列表、日期范围、分页、详情、签购单、补签名。 */
public class UITradeManageActivityTest extends ServerTestCase {

    /**
     * Customer numbers of the seeded merchants: A belongs to the 13800138000 account and C is the
     * second merchant offered to the 13900139000 account.
     */
    private static final String MERCHANT_A = "86112000101";
    private static final String MERCHANT_C = "86112000103";

    /**
     * yyyy-MM-dd strings order like the dates they stand for, so days can be compared with
     * String.compareTo, in the default time zone.
     */
    private final SimpleDateFormat mDay = new SimpleDateFormat("yyyy-MM-dd");

    /** 从登录页登录（merchant ≥ 0 时在选商户页点第几个），进“我的”，点“交易管理”，等列表出来。 */
    private UITradeManageActivity openTradeManage(String phone, String password, int merchant) throws Exception {
        AppContext.setAgreement(null, true);
        UILogin login = Robolectric.buildActivity(UILogin.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_name)).setText(phone);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
        login.findViewById(R.id.tv_login).performClick();
        waitUntil(login::isFinishing);
        Intent next = shadowOf(login).getNextStartedActivity();
        // A negative merchant means the account goes straight to UINavi; otherwise the chooser
        // screen is built and the given position is tapped.
        if (merchant >= 0) {
            UIChooseCustomer chooser = Robolectric.buildActivity(UIChooseCustomer.class, next).setup().get();
            ((ListView) chooser.findViewById(R.id.lv_customer_list)).performItemClick(null, merchant, merchant);
            waitUntil(chooser::isFinishing);
            next = shadowOf(chooser).getNextStartedActivity();
        }
        UINavi navi = Robolectric.buildActivity(UINavi.class, next).setup().get();
        navi.findViewById(R.id.rb_navi_mine).performClick();
        Activity mine = navi.getLocalActivityManager().getCurrentActivity();
        mine.findViewById(R.id.rl_trade_manage).performClick();
        // The trade-management intent is read from the Mine child activity's queue and checked to
        // be the expected class before it is built.
        Intent intent = shadowOf(mine).getNextStartedActivity();
        assertEquals(UITradeManageActivity.class.getName(), intent.getComponent().getClassName());
        return show(intent);
    }

    private UITradeManageActivity show(Intent intent) throws Exception {
        UITradeManageActivity trades = Robolectric.buildActivity(UITradeManageActivity.class, intent).setup().get();
        // At least one row must appear, so show cannot be used for a merchant with no trades in
        // the default range; the wait would never succeed.
        waitUntil(() -> list(trades).getAdapter().getCount() > 0);
        return trades;
    }

    private static StickyListHeadersListView list(Activity trades) {
        return (StickyListHeadersListView) trades.findViewById(R.id.trade_manage_list);
    }

    /**
     * Only what the adapter currently holds is returned, so after paging this includes every
     * loaded page.
     */
    private static List<TradeItemBean> items(Activity trades) {
        List<TradeItemBean> items = new ArrayList<>();
        for (int i = 0; i < list(trades).getAdapter().getCount(); i++) {
            items.add((TradeItemBean) list(trades).getAdapter().getItem(i));
        }
        return items;
    }

    private static List<String> orderNos(List<TradeItemBean> items) {
        List<String> nos = new ArrayList<>();
        for (TradeItemBean item : items) nos.add(item.getOrderNo());
        return nos;
    }

    /** 服务器上该商户从 from 这天起的交易，新的在前。 */
    private List<String> storeOrderNos(String customerNo, Date from, Date to) {
        List<String> nos = new ArrayList<>();
        for (Store.Trade t : server.store().trades(customerNo)) {
            String day = mDay.format(t.time);
            if (day.compareTo(mDay.format(from)) >= 0 && day.compareTo(mDay.format(to)) <= 0) nos.add(t.orderNo);
        }
        return nos;
    }

    /**
     * The amount must match the stored string exactly, for example "3500.50"; the first match
     * wins, and none at all fails the test.
     */
    private Store.Trade storeTrade(String customerNo, String amount) {
        for (Store.Trade t : server.store().trades(customerNo)) {
            if (t.amount.equals(amount)) return t;
        }
        throw new AssertionError("no trade " + amount);
    }

    /**
     * Returns -1 when the order is not among the loaded items.
     */
    private static int position(Activity trades, String orderNo) {
        return orderNos(items(trades)).indexOf(orderNo);
    }

    private static View row(Activity trades, int position) {
        StickyListHeadersListView list = list(trades);
        // A fresh row is built by the adapter with no recycled view, so it reflects the adapter's
        // current data whether or not the row is on screen.
        return list.getAdapter().getView(position, null, list.getWrappedList());
    }

    /**
     * Only the date moves; the current time of day is kept.
     */
    private static Date daysAgo(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -days);
        return c.getTime();
    }

    /** 点开始或结束日期，像用户那样转年、月、日三个轮子，点“完成”。 */
    private static void pickDate(Activity trades, int field, Date date) {
        trades.findViewById(field).performClick();
        // The wheels are looked up from the root view of the latest dialog's finish button.
        View picker = ShadowDialog.getLatestDialog().findViewById(R.id.tv_finish).getRootView();
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        turn((NumberPicker) picker.findViewById(R.id.year), c.get(Calendar.YEAR));
        // Calendar.MONTH counts from 0, so January gives 0 and the wheel value is 1.
        turn((NumberPicker) picker.findViewById(R.id.month), c.get(Calendar.MONTH) + 1);
        turn((NumberPicker) picker.findViewById(R.id.day), c.get(Calendar.DAY_OF_MONTH));
        picker.findViewById(R.id.tv_finish).performClick();
    }

    /**
     * NumberPicker.setValue does not notify its listener, so the listener registered by the screen
     * is called directly with the old and new values, as a user turn would.
     */
    private static void turn(NumberPicker wheel, int value) {
        int old = wheel.getValue();
        wheel.setValue(value);
        shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, value);
    }

    /** 在签名板上横着画三笔，每笔都穿过中间的水印。 */
    private static void drawSignature(HzrSign sign) {
        View pad = sign.findViewById(R.id.es_canvas_02);
        for (int stroke = 0; stroke < 3; stroke++) {
            // The three strokes sit 4 px above, on and 4 px below the vertical middle, each drawn
            // from x = 10 through the centre to 10 px short of the right edge.
            float y = pad.getHeight() / 2f + (stroke - 1) * 4;
            long t = SystemClock.uptimeMillis();
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, pad.getWidth() / 2f, y, 0));
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, pad.getWidth() - 10, y, 0));
        }
    }

    /** 像 waitUntil，但让主线程的时钟走动（签名进度框的对勾动画按时间推进）。 */
    private static void waitWithClock(Condition condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.holds()) return;
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    @Test
    public void mineOpensTradeManagementWithTheSeededTradesNewestFirst() throws Exception {
        UITradeManageActivity trades = openTradeManage("13800138000", "Pass1234", -1);

        // 默认查最近 30 天，新的在前
        List<TradeItemBean> shown = items(trades);
        // The default query covers the last 30 days and must match the store's trades in that
        // range, in the same order.
        assertEquals(storeOrderNos(MERCHANT_A, daysAgo(30), new Date()), orderNos(shown));
        // Each adjacent pair must have non-increasing creation times, so the list is newest first.
        for (int i = 1; i < shown.size(); i++) {
            assertTrue(shown.get(i - 1).getCreateTime().compareTo(shown.get(i).getCreateTime()) >= 0);
        }
        Store.Trade newest = server.store().trades(MERCHANT_A).get(0);
        // The first row's amount text is the amount of the store's first trade.
        assertEquals(newest.amount, ((TextView) row(trades, 0).findViewById(R.id.tv_trade_am)).getText().toString());
    }

    @Test
    public void aDateRangeNarrowsTheList() throws Exception {
        UITradeManageActivity trades = openTradeManage("13800138000", "Pass1234", -1);
        // The count under the default range, for comparison after narrowing.
        int all = list(trades).getAdapter().getCount();
        Date day = storeTrade(MERCHANT_A, "3500.50").time;

        // Start and end are both set to the day of the 3500.50 trade, so the query covers that
        // single day.
        pickDate(trades, R.id.trade_manage_opstart, day);
        pickDate(trades, R.id.trade_manage_opend, day);
        trades.findViewById(R.id.trade_manage_list_ok).performClick();
        List<String> expected = storeOrderNos(MERCHANT_A, day, day);
        // The list must come to equal exactly the store's trades for that day.
        waitUntil(() -> orderNos(items(trades)).equals(expected));

        assertEquals(mDay.format(day), ((TextView) trades.findViewById(R.id.trade_manage_opstart)).getText().toString());
        // The narrowed list must be strictly shorter, which proves the range was applied.
        assertTrue(expected.size() < all);
    }

    @Test
    public void theQueryRefusesARangeOverThirtyOneDaysAndAnEndBeforeTheStart() throws Exception {
        UITradeManageActivity trades = openTradeManage("13800138000", "Pass1234", -1);
        List<String> shown = orderNos(items(trades));

        // Start is moved 40 days back while the end stays where it was, which exceeds the 31-day
        // limit.
        pickDate(trades, R.id.trade_manage_opstart, daysAgo(40));
        trades.findViewById(R.id.trade_manage_list_ok).performClick();
        assertEquals("最大支持查看31天内的交易", ShadowToast.getTextOfLatestToast());

        // End is set to 41 days ago, a day before the start, which must be refused as an end
        // before the start.
        pickDate(trades, R.id.trade_manage_opend, daysAgo(41));
        trades.findViewById(R.id.trade_manage_list_ok).performClick();
        assertEquals("结束时间不得早于开始时间", ShadowToast.getTextOfLatestToast());
        // Neither refused query may change the list.
        assertEquals(shown, orderNos(items(trades)));
    }

    @Test
    public void pullingUpLoadsTheTradesAfterTheLastOrderNumber() throws Exception {
        // 今天又刷了 8 笔：最近 30 天的交易超过一页（10 笔）
        for (int i = 1; i <= 8; i++) {
            Store.Trade t = new Store.Trade();
            t.customerNo = MERCHANT_A;
            t.kind = "POS";
            t.orderType = "MD";
            t.amount = i + "00.00";
            t.card = "6222021234567890123";
            t.issuer = "ICBC";
            t.bank = "中国工商银行";
            t.cardType = "DEBIT";
            t.status = "SUCCESS";
            t.signed = "Y";
            t.time = new Date(System.currentTimeMillis() - i * 1000L);
            server.store().addTrade(t);
        }
        // The expected list is taken after seeding, so it includes the new trades.
        List<String> expected = storeOrderNos(MERCHANT_A, daysAgo(30), new Date());
        UITradeManageActivity trades = openTradeManage("13800138000", "Pass1234", -1);
        // The first load shows exactly the first ten of those trades.
        assertEquals(expected.subList(0, 10), orderNos(items(trades)));

        View frame = trades.findViewById(R.id.ptr_list_view);
        // The list is scrolled to its last loaded row, index 9, so an upward drag reaches the end
        // of the list.
        list(trades).setSelection(9);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        long t = SystemClock.uptimeMillis();
        // A drag from y = 400 up to y = 100 on the pull-to-refresh frame is the pull-up gesture
        // that loads the next page.
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 300, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 100, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 100, 0));
        waitWithClock(() -> list(trades).getAdapter().getCount() > 10);

        // After loading, the list must equal the whole expected range, so the second page
        // continues after the last order number with no gap or repeat.
        assertEquals(expected, orderNos(items(trades)));
        // The list must be back at zero vertical offset once loading ends.
        assertEquals(0f, list(trades).getTranslationY(), 0f);
    }

    @Test
    public void tappingATradeShowsItsDetailWithTheAmountAndCard() throws Exception {
        UITradeManageActivity trades = openTradeManage("13800138000", "Pass1234", -1);
        int position = position(trades, storeTrade(MERCHANT_A, "3500.50").orderNo);

        // The click goes to the wrapped ListView, whose item listener opens the detail screen.
        list(trades).getWrappedList().performItemClick(null, position, position);
        Intent intent = shadowOf(trades).getNextStartedActivity();
        assertEquals(UITradeDetail.class.getName(), intent.getComponent().getClassName());
        UITradeDetail detail = Robolectric.buildActivity(UITradeDetail.class, intent).setup().get();
        TextView state = (TextView) detail.findViewById(R.id.tv_trad_state);
        // Fields are checked only once the state text has arrived.
        waitUntil(() -> state.getText().length() > 0);

        assertEquals("3500.50", ((TextView) detail.findViewById(R.id.tv_trade_amount)).getText().toString());
        assertEquals("中国建设银行 信用卡 622700******5678", ((TextView) detail.findViewById(R.id.tv_card_name)).getText().toString());
        assertEquals("成功", state.getText().toString());
        assertEquals("刷卡收款", ((TextView) detail.findViewById(R.id.tv_trad_type)).getText().toString());
    }

    @Test
    public void theSalesSlipOpensFromTheDetail() throws Exception {
        UITradeManageActivity trades = openTradeManage("13800138000", "Pass1234", -1);
        // Any trade is opened the same way; this one is the 1200.00 trade.
        int position = position(trades, storeTrade(MERCHANT_A, "1200.00").orderNo);
        list(trades).getWrappedList().performItemClick(null, position, position);
        UITradeDetail detail = Robolectric.buildActivity(UITradeDetail.class, shadowOf(trades).getNextStartedActivity()).setup().get();
        View slipButton = detail.findViewById(R.id.tv_creat_salesSlip);
        waitUntil(() -> ((TextView) detail.findViewById(R.id.tv_trad_state)).getText().length() > 0);
        // The sales-slip button must be visible once the detail has loaded.
        assertEquals(View.VISIBLE, slipButton.getVisibility());

        slipButton.performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(TradSalesSlip.class.getName(), intent.getComponent().getClassName());
        TradSalesSlip slip = Robolectric.buildActivity(TradSalesSlip.class, intent).setup().get();
        ImageView image = (ImageView) slip.findViewById(R.id.trad_saile_slip_ima);
        waitUntil(() -> image.getDrawable() != null);

        // The slip image must hold a bitmap with real height.
        assertTrue(((BitmapDrawable) image.getDrawable()).getBitmap().getHeight() > 0);
    }

    @Test
    public void anUnsignedTradeIsReSignedAndTheListShowsItSigned() throws Exception {
        // This account offers several merchants; position 1 is picked, and the next line checks it
        // is merchant C.
        UITradeManageActivity trades = openTradeManage("13900139000", "Pass5678", 1);
        assertEquals(MERCHANT_C, AppContext.getCustomerNo());
        Store.Trade unsigned = storeTrade(MERCHANT_C, "300.00");
        // The unsigned 300.00 trade's row must offer re-signing.
        View reSign = row(trades, position(trades, unsigned.orderNo)).findViewById(R.id.tv_re_sign);
        assertEquals(View.VISIBLE, reSign.getVisibility());

        reSign.performClick();
        Intent intent = shadowOf(trades).getNextStartedActivity();
        assertEquals(HzrSign.class.getName(), intent.getComponent().getClassName());
        HzrSign sign = Robolectric.buildActivity(HzrSign.class, intent).setup().get();
        assertEquals("300.00", ((TextView) sign.findViewById(R.id.amount)).getText().toString());
        drawSignature(sign);
        sign.findViewById(R.id.sign_sure).performClick();
        // waitWithClock is used because the progress dialog's check animation advances with the
        // looper clock.
        waitWithClock(sign::isFinishing);

        // The same Store.Trade object fetched earlier is read again, so the store must have
        // updated that instance in place.
        assertEquals("Y", unsigned.signed);
        assertNotNull(unsigned.signImage);
        // After signing, the signature screen starts trade management anew rather than returning
        // to the old screen.
        Intent back = shadowOf(sign).getNextStartedActivity();
        assertEquals(UITradeManageActivity.class.getName(), back.getComponent().getClassName());
        UITradeManageActivity again = show(back);
        // The reloaded row for the same order no longer offers re-signing.
        assertEquals(View.GONE, row(again, position(again, unsigned.orderNo)).findViewById(R.id.tv_re_sign).getVisibility());
    }
}
