/*
 * Covers merchant A's credit card flows against the test server: opening the card list from home,
 * adding a card, refusing a bad or debit number, changing a card's due day, and showing the
 * repayment fee. Each test logs in through UILogin first. It then builds the screen under test
 * either directly or from a recorded intent, and checks the result on screen and in the server
 * store. cardsAtServer fetches cards through the app's own model, so the beans match what the
 * screens receive. click and pickDay drain the main looper so that views accept the next tap.
 */
package com.rennemex.kdbib.mobile.ui.uicreditcard;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rennemex.kdbib.AppContext;
import com.rennemex.kdbib.R;
import com.rennemex.kdbib.ServerTestCase;
import com.rennemex.kdbib.mobile.model.MobileExtraserverModel;
import com.rennemex.kdbib.mobile.ui.UINavi;
import com.rennemex.kdbib.mobile.ui.login.UILogin;
import com.rennemex.kdbib.mobile.utils.UIHelper;
import com.rennemex.kdbib.mobile.widget.SingleSpinner;
import com.rennemex.kdbib.okhttp.responseBean.CreditCardListInfo;
import com.rennemex.kdbib.okhttp.retrofit.SimpleObserver;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class CreditCardTest extends ServerTestCase {

    private static final String CUSTOMER_NO = "86112000101";

    /** 登录商户 A，返回登录后打开的 UINavi。 */
    private Intent login() throws Exception {
        AppContext.setAgreement(null, true);
        UILogin login = Robolectric.buildActivity(UILogin.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_name)).setText("13800138000");
        ((EditText) login.findViewById(R.id.et_login_password)).setText("Pass1234");
        click(login, R.id.tv_login);
        // Login finishes the screen once the server answers, and the intent it started for UINavi
        // is returned.
        waitUntil(login::isFinishing);
        return shadowOf(login).getNextStartedActivity();
    }

    /** 商户在服务器上的信用卡，经 App 自己的 getCardBindList 取。 */
    private List<CreditCardListInfo.CardInfoBean> cardsAtServer() throws Exception {
        // The final list and flag array are holders that the callback writes into. The flag is set
        // only after onParse has copied the data, so if the request fails, waitUntil times out.
        final List<CreditCardListInfo.CardInfoBean> cards = new ArrayList<>();
        final boolean[] done = {false};
        MobileExtraserverModel.getInstance().getCardBindList(new SimpleObserver<CreditCardListInfo>() {
            @Override
            public void onParse(CreditCardListInfo info) {
                cards.addAll(info.data);
                done[0] = true;
            }
        });
        waitUntil(() -> done[0]);
        return cards;
    }

    private Store.CreditCard card(String cardNo) {
        return server.store().creditCard(server.store().merchant(CUSTOMER_NO), cardNo);
    }

    /** 点一下，再让主线程跑完（ButterKnife 的防连点要等主线程空下来才放开）。 */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 点开账单日/还款日，在弹出的日子里停在 day 号，点完成。 */
    private void pickDay(Activity activity, int labelId, int day) {
        click(activity, labelId);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((SingleSpinner) popup.getContentView().findViewById(R.id.dp_date_picker)).getChooser().setDefault(day - 1);
        popup.getContentView().findViewById(R.id.tv_single_choose_finish).performClick();
    }

    @Test
    public void homeOpensTheCreditCardList() throws Exception {
        UINavi navi = Robolectric.buildActivity(UINavi.class, login()).setup().get();
        Activity home = navi.getLocalActivityManager().getCurrentActivity();
        // 首页的 2100 消息在代码里没有发送方：测试代它发出，带上商户的卡
        EventBus.getDefault().post(UIHelper.obtainMsg(2100, cardsAtServer()));
        // The home page reacts to the 2100 message by starting UICreditCardChoose.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(UICreditCardChoose.class.getName(), intent.getComponent().getClassName());

        UICreditCardChoose choose = Robolectric.buildActivity(UICreditCardChoose.class, intent).setup().get();
        RecyclerView list = (RecyclerView) choose.findViewById(R.id.rv_credit_list);
        // The server store starts merchant A with one card, and the list shows it under its bank
        // name.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("招商银行", ((TextView) list.getChildAt(0).findViewById(R.id.widget_credit_bank_name)).getText().toString());
        // The header's right button starts the scan screen with from set to "repay".
        click(choose, R.id.iv_header_right_btn);
        Intent scan = shadowOf(choose).getNextStartedActivity();
        assertEquals(UICreditScan.class.getName(), scan.getComponent().getClassName());
        assertEquals("repay", scan.getStringExtra("from"));
    }

    @Test
    public void anAddedCardIsListedAtTheServer() throws Exception {
        login();
        // The from extra is set as the card list passes it when it starts the scan screen.
        Intent fromList = new Intent().putExtra("from", "repay");
        UICreditScan scan = Robolectric.buildActivity(UICreditScan.class, fromList).setup().get();
        ((EditText) scan.findViewById(R.id.et_credit_scan_card)).setText("6227 0012 3456 7891");
        click(scan, R.id.tv_credit_scan_next);
        waitUntil(scan::isFinishing);

        UIAdditionCreditCard add = Robolectric.buildActivity(UIAdditionCreditCard.class,
                shadowOf(scan).getNextStartedActivity()).setup().get();
        assertEquals("中国建设银行", ((TextView) add.findViewById(R.id.tv_card_bank)).getText().toString());
        ((EditText) add.findViewById(R.id.et_person_name)).setText("张三");
        pickDay(add, R.id.tv_card_bill, 8);
        pickDay(add, R.id.tv_card_repayment, 26);
        // Turning the reminder on shows a notice dialog, which is confirmed before the save button
        // is tapped.
        click(add, R.id.sb_is_remind);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("开启后将在还款日前提醒您按时还款", ((TextView) notice.findViewById(R.id.tv_alert_content)).getText().toString());
        notice.findViewById(R.id.dialog_handler_cancel_ok).performClick();
        click(add, R.id.btn_next);
        waitUntil(add::isFinishing);

        Store.CreditCard card = card("6227001234567891");
        assertEquals("CCB", card.bankCode);
        assertEquals("08", card.billDate);
        assertEquals("26", card.paymentDueDate);
        assertEquals("Y", card.isRemind);
        Intent next = shadowOf(add).getNextStartedActivity();
        assertEquals(UIMyCreditCard.class.getName(), next.getComponent().getClassName());
        UIMyCreditCard mine = Robolectric.buildActivity(UIMyCreditCard.class, next).setup().get();
        ListView list = (ListView) mine.findViewById(R.id.lv_my_credit_card);
        // The list loads from the server. Two entries means the existing card plus the new one,
        // and the new card is second, with its number masked.
        waitUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("中国建设银行 622700******7891", list.getAdapter().getItem(1));
    }

    @Test
    public void aCardNumberFailingTheCheckIsRefused() throws Exception {
        login();
        // Built with no intent, so the from extra is absent.
        UICreditScan scan = Robolectric.buildActivity(UICreditScan.class).setup().get();
        ((EditText) scan.findViewById(R.id.et_credit_scan_card)).setText("6227001234567890");
        click(scan, R.id.tv_credit_scan_next);
        // Refused before any request: the toast is already there right after the click, and no
        // screen starts.
        assertEquals("请输入正确的信用卡号", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(scan).getNextStartedActivity());
    }

    @Test
    public void aDebitCardNumberIsRefusedByTheServer() throws Exception {
        login();
        UICreditScan scan = Robolectric.buildActivity(UICreditScan.class).setup().get();
        ((EditText) scan.findViewById(R.id.et_credit_scan_card)).setText("6222021234567890128");
        click(scan, R.id.tv_credit_scan_next);
        // This refusal comes back from the server, so the test waits for the toast.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请输入信用卡卡号", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(scan).getNextStartedActivity());
    }

    @Test
    public void modifyingACardChangesItAtTheServer() throws Exception {
        login();
        // The first card from the server is passed as the bankItem extra, the same bean type that
        // the screen hands back in its result.
        Intent intent = new Intent().putExtra("bankItem", cardsAtServer().get(0));
        UIModifyCreditCard modify = Robolectric.buildActivity(UIModifyCreditCard.class, intent).setup().get();
        pickDay(modify, R.id.tv_card_repayment, 20);
        click(modify, R.id.btn_next);
        waitUntil(modify::isFinishing);

        // The new due day is stored at the server and returned with RESULT_OK in the bankItem
        // result.
        assertEquals("20", card("6225881234561234").paymentDueDate);
        assertEquals(Activity.RESULT_OK, shadowOf(modify).getResultCode());
        CreditCardListInfo.CardInfoBean back = (CreditCardListInfo.CardInfoBean)
                shadowOf(modify).getResultIntent().getSerializableExtra("bankItem");
        assertEquals("20", back.paymentDueDate);
    }

    @Test
    public void repaymentInfoAddsTheServersFee() throws Exception {
        login();
        Intent intent = new Intent().putExtra("cardInfo", cardsAtServer().get(0));
        UIInputCreditInfo input = Robolectric.buildActivity(UIInputCreditInfo.class, intent).setup().get();
        TextView fee = (TextView) input.findViewById(R.id.tv_repay_fee);
        // The fee comes from the server as 2.00; entering 100 then shows a total of 102.00, the
        // amount plus that fee.
        waitUntil(() -> "2.00".equals(fee.getText().toString()));
        ((EditText) input.findViewById(R.id.et_repay_money)).setText("100");
        assertEquals("102.00", ((TextView) input.findViewById(R.id.tv_total_amount)).getText().toString());
    }
}
