/*
 * Covers the settlement card flows reached from Mine: adding, changing, listing change history,
 * and the refusals for a short number, a credit card, an unfinished area choice and an exhausted
 * monthly allowance. openMine logs in and stores the UINavi in mNavi. mineLoaded then waits on the
 * Mine status text, which lets a test switch tabs and wait for a reloaded Mine. fillCard drives
 * the shared card form: it types the number and waits for the bank lookup, picks province and city
 * with synthesized taps on the DoubleSpinner popup, and enters the captcha. started and next read
 * the application's queue of started activities, and the server store is checked afterwards.
 */
package com.rennemex.kdbib.mobile.ui.uimine;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rennemex.kdbib.AppContext;
import com.rennemex.kdbib.R;
import com.rennemex.kdbib.ServerTestCase;
import com.rennemex.kdbib.mobile.ui.ChangeSettleCardRecordList;
import com.rennemex.kdbib.mobile.ui.UINavi;
import com.rennemex.kdbib.mobile.ui.information.UIAddSettlementCard;
import com.rennemex.kdbib.mobile.ui.information.UIChangeSettlementCard;
import com.rennemex.kdbib.mobile.ui.login.UILogin;
import com.rennemex.kdbib.mobile.ui.setting.UIMyCreditCardAuth;
import com.rennemex.kdbib.mobile.widget.Code;
import com.rennemex.kdbib.mobile.widget.DoubleSpinner;
import com.rennemex.kdbib.mobile.widget.ScrollerObjectPicker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Store;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UISettleCardTest extends ServerTestCase {
    /**
     * Set by openMine and read by mineLoaded and the tab switches, so openMine must run first in
     * each test.
     */
    private UINavi mNavi;

    /** Logs in through UILogin and opens the Mine tab once its account data and status have arrived. */
    private UIMineActivity openMine(String phone, String password, String state) throws Exception {
        AppContext.setAgreement(null, true);
        UILogin login = Robolectric.buildActivity(UILogin.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_name)).setText(phone);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
        login.findViewById(R.id.tv_login).performClick();
        waitUntil(login::isFinishing);
        // The tab host is built from the intent the finished login screen started.
        mNavi = Robolectric.buildActivity(UINavi.class, shadowOf(login).getNextStartedActivity()).setup().get();
        mNavi.findViewById(R.id.rb_navi_mine).performClick();
        return mineLoaded(state);
    }

    private UIMineActivity mineLoaded(String state) throws Exception {
        UIMineActivity mine = (UIMineActivity) mNavi.getLocalActivityManager().getCurrentActivity();
        TextView userState = (TextView) mine.findViewById(R.id.tv_nick_state);
        TextView nickName = (TextView) mine.findViewById(R.id.tv_nick_name);
        // Both the status text matching the expected state and a non-empty nickname are required,
        // so the check passes only once the account data has arrived.
        waitUntil(() -> state.equals(userState.getText().toString()) && nickName.getText().length() > 0);
        return mine;
    }

    /** The next screen the app has started, or null. */
    private Intent started() {
        Intent i;
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (i.getComponent() != null) return i;
        }
        return null;
    }

    /** Waits for the next screen the app starts and checks its class. */
    private Intent next(Class<? extends Activity> cls) throws Exception {
        // A one-element array lets the lambda hand the found intent back out.
        Intent[] found = new Intent[1];
        waitUntil(() -> (found[0] = started()) != null);
        // Nothing is skipped here: the first component intent to arrive must be of the expected
        // class, or the test fails.
        assertEquals(cls.getName(), found[0].getComponent().getClassName());
        return found[0];
    }

    /** Taps the picker's row that is the given number of rows below the middle one, and lets it scroll there. */
    private void tapRow(ScrollerObjectPicker picker, int rows) {
        // The picker's rows are taken as 40 dp tall. For example, at density 1.5 a row is 60 px,
        // so rows = 2 taps 120 px below the vertical middle.
        float rowHeight = 40 * picker.getResources().getDisplayMetrics().density;
        float y = picker.getHeight() / 2f + rows * rowHeight;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart form a tap, not a drag.
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, y, 0));
        // Advancing the main looper by a second lets the picker finish scrolling to the tapped row
        // before its selection is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Fills the card form of the add and change screens: card number (bank looked up), 河北 唐山市, captcha. */
    private void fillCard(Activity screen, String cardNo, String bank) throws Exception {
        ((EditText) screen.findViewById(R.id.et_settlement_card_card_no)).setText(cardNo);
        // Typing the number triggers the bank lookup; the form is not continued until the
        // looked-up bank name shows.
        TextView openBank = (TextView) screen.findViewById(R.id.tv_settlement_card_open_bank);
        waitUntil(() -> bank.equals(openBank.getText().toString()));

        screen.findViewById(R.id.tv_settlement_card_province).performClick();
        // The area chooser appears as a popup window, which Robolectric records as the latest one.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        DoubleSpinner chooser = (DoubleSpinner) popup.getContentView().findViewById(R.id.dp_date_picker);
        // Tapping two rows below the middle moves the province wheel to 河北.
        tapRow(chooser.getParentPicker(), 2);
        // 北京 has one city; the second row can be picked once 河北's cities have arrived
        waitUntil(() -> {
            // The tap is repeated on every poll, because it takes effect only once the city list
            // has been replaced.
            tapRow(chooser.getSubPicker(), 1);
            return chooser.getSubPicker().getSelected() == 1;
        });
        popup.getContentView().findViewById(R.id.tv_double_choose_finish).performClick();
        // The field shows province and city joined with no separator.
        assertEquals("河北唐山市", ((TextView) screen.findViewById(R.id.tv_settlement_card_province)).getText().toString());

        ((EditText) screen.findViewById(R.id.et_settlement_card_vocode)).setText(Code.getCode());
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void addACardThenTheCardScreenShowsItMasked() throws Exception {
        // This account's Mine status is 未认证, meaning no card is bound yet.
        openMine("13700137000", "Pass0000", "未认证");
        // Mine's 结算卡管理 sends a merchant without a card to real-name first (settleCardStatus gate); the add
        // screen is opened as its callers open it, with no extras
        UIAddSettlementCard add = Robolectric.buildActivity(UIAddSettlementCard.class).setup().get();

        fillCard(add, "6222021234567890456", "中国工商银行");
        add.findViewById(R.id.tv_settlement_card_save).performClick();
        // Saving finishes the add screen, shows the success toast and then opens
        // UIMyCreditCardAuth.
        waitUntil(add::isFinishing);
        assertEquals("结算卡添加成功", ShadowToast.getTextOfLatestToast());
        next(UIMyCreditCardAuth.class);
        // The card lands on merchant 86112000104, with the city code the picked area produced.
        assertEquals("6222021234567890456", server.store().merchant("86112000104").card.cardNo);
        assertEquals("1302", server.store().merchant("86112000104").card.cityCode);

        // Leaving the Mine tab and coming back reloads it; the wait is now for the 已认证 status that
        // the new card brings.
        mNavi.findViewById(R.id.rb_navi_main).performClick();
        mNavi.findViewById(R.id.rb_navi_mine).performClick();
        UIMineActivity mine = mineLoaded("已认证");
        mine.findViewById(R.id.rl_settle_card).performClick();
        UISettleCard card = Robolectric.buildActivity(UISettleCard.class, next(UISettleCard.class)).setup().get();
        ViewPager pager = (ViewPager) card.findViewById(R.id.vp_bind_card);
        // The pager holds one page per bound card, and this merchant has one.
        waitUntil(() -> pager.getChildCount() == 1);
        // Only the last four digits of 6222021234567890456 are shown, after three masked groups.
        assertEquals("**** **** **** 0456", ((TextView) pager.getChildAt(0).findViewById(R.id.tv_card_no)).getText().toString());
        assertEquals("中国工商银行", ((TextView) pager.getChildAt(0).findViewById(R.id.tv_bank_name)).getText().toString());
    }

    @Test
    public void changeTheCardThenTheHistoryListsTheChange() throws Exception {
        UIMineActivity mine = openMine("13800138000", "Pass1234", "已认证");
        mine.findViewById(R.id.rl_settle_card).performClick();
        UISettleCard card = Robolectric.buildActivity(UISettleCard.class, next(UISettleCard.class)).setup().get();
        ViewPager pager = (ViewPager) card.findViewById(R.id.vp_bind_card);
        // Waiting for the card page comes before the change button is looked up on it.
        waitUntil(() -> pager.getChildCount() == 1);
        // 更换 opens the change screen once the screen has heard that the card may be changed (ifCanModifyCard)
        Intent[] changeIntent = new Intent[1];
        // The click is repeated on every poll until some screen has been started, since the first
        // taps can come too early.
        waitUntil(() -> {
            pager.getChildAt(0).findViewById(R.id.change_tv).performClick();
            return (changeIntent[0] = started()) != null;
        });
        assertEquals(UIChangeSettlementCard.class.getName(), changeIntent[0].getComponent().getClassName());
        UIChangeSettlementCard change = Robolectric.buildActivity(UIChangeSettlementCard.class, changeIntent[0]).setup().get();

        fillCard(change, "6217001234567890777", "中国建设银行");
        change.findViewById(R.id.tv_settlement_card_save).performClick();
        waitUntil(change::isFinishing);
        // The new number replaces the old one on merchant 86112000101 in the store.
        assertEquals("6217001234567890777", server.store().merchant("86112000101").card.cardNo);

        // The header's right button opens the change history.
        card.findViewById(R.id.tv_header_right_btn).performClick();
        ChangeSettleCardRecordList history = Robolectric.buildActivity(ChangeSettleCardRecordList.class, next(ChangeSettleCardRecordList.class)).setup().get();
        RecyclerView list = (RecyclerView) history.findViewById(R.id.change_settle_card_order);
        waitUntil(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("中国建设银行", ((TextView) row.findViewById(R.id.widget_settle_record_bank)).getText().toString());
        // The row shows the last four digits of the new card number 6217001234567890777.
        assertEquals("尾号 0777", ((TextView) row.findViewById(R.id.widget_settle_record_card)).getText().toString());
    }

    @Test
    public void aTooShortCardNumberIsRefused() throws Exception {
        openMine("13700137000", "Pass0000", "未认证");
        UIAddSettlementCard add = Robolectric.buildActivity(UIAddSettlementCard.class).setup().get();
        ((EditText) add.findViewById(R.id.et_settlement_card_card_no)).setText("62220212345678");
        add.findViewById(R.id.tv_settlement_card_open_bank).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("请填写完整的结算卡信息", ShadowToast.getTextOfLatestToast());
        // The refusal must leave the merchant with no card in the store.
        assertNull(server.store().merchant("86112000104").card);
    }

    @Test
    public void aCreditCardIsNotTakenAsSettlementCard() throws Exception {
        openMine("13700137000", "Pass0000", "未认证");
        UIAddSettlementCard add = Robolectric.buildActivity(UIAddSettlementCard.class).setup().get();
        ((EditText) add.findViewById(R.id.et_settlement_card_card_no)).setText("6225881234567890123");
        waitUntil(() -> "结算卡须为借记卡，请更换储蓄卡".equals(ShadowToast.getTextOfLatestToast()));
        // The bank field stays empty, so the refused card is not looked up into the form.
        assertEquals("", ((TextView) add.findViewById(R.id.tv_settlement_card_open_bank)).getText().toString());
    }

    @Test
    public void finishingTheAreaPickerBeforeTheNewCitiesArriveKeepsTheScreen() throws Exception {
        openMine("13700137000", "Pass0000", "未认证");
        UIAddSettlementCard add = Robolectric.buildActivity(UIAddSettlementCard.class).setup().get();
        TextView area = (TextView) add.findViewById(R.id.tv_settlement_card_province);
        PopupWindow[] popup = new PopupWindow[1];
        // Clicking and checking repeat until a showing popup exists, so the test does not depend
        // on when the chooser first becomes available.
        waitUntil(() -> {
            area.performClick();
            popup[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return popup[0] != null && popup[0].isShowing();
        });
        // the user stops on 河北 and taps finish before its cities have come back
        ((DoubleSpinner) popup[0].getContentView().findViewById(R.id.dp_date_picker)).getParentPicker().setDefault(2);
        popup[0].getContentView().findViewById(R.id.tv_double_choose_finish).performClick();
        // Finishing in that state must show the city-code error toast and leave the area field
        // empty.
        assertEquals(add.getString(R.string.request_city_code_err), ShadowToast.getTextOfLatestToast());
        assertEquals("", area.getText().toString());
    }

    @Test
    public void noChangeOnceThisMonthsChangesAreUsedUp() throws Exception {
        Store.Merchant a = server.store().merchant("86112000101");
        for (String cardNo : new String[]{"6217001234567890001", "6214831234567890002"}) {
            Store.Card c = new Store.Card();
            c.cardNo = cardNo;
            c.bank = "中国建设银行";
            c.issuer = "CCB";
            c.holder = a.card.holder;
            c.cardType = "DEBIT";
            server.store().setSettleCard(a, c);
        }
        UIMineActivity mine = openMine("13800138000", "Pass1234", "已认证");
        mine.findViewById(R.id.rl_settle_card).performClick();
        UISettleCard card = Robolectric.buildActivity(UISettleCard.class, next(UISettleCard.class)).setup().get();
        ViewPager pager = (ViewPager) card.findViewById(R.id.vp_bind_card);
        waitUntil(() -> pager.getChildCount() == 1);
        // A single tap is enough here; the refusal comes from what the screen has loaded, not from
        // a retry.
        pager.getChildAt(0).findViewById(R.id.change_tv).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("本月变更次数已用尽", ShadowToast.getTextOfLatestToast());
        // No screen is started, so the change screen never opens.
        assertNull(started());
    }
}
