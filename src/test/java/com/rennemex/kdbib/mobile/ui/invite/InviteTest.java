/*
 * Drives two reader-purchase screens under Robolectric against the test server that ServerTestCase
 * provides. The buy test hands off to the pay entry screen and ends with the order shown as
 * unpaid. The order test files a reader application straight into the server store, then watches
 * the details screen move from its pending panel to its shipped panel after the store records
 * shipment. Only the order test signs in, through the private login helper.
 */
package com.rennemex.kdbib.mobile.ui.invite;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rennemex.kdbib.AppContext;
import com.rennemex.kdbib.R;
import com.rennemex.kdbib.ServerTestCase;
import com.rennemex.kdbib.mobile.ui.login.UILogin;
import com.rennemex.kdbib.mobile.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class InviteTest extends ServerTestCase {

    private void login() throws Exception {
        // The agreement flag is set before the login screen is built, as UILoginTest's start()
        // does too.
        AppContext.setAgreement(null, true);
        UILogin login = Robolectric.buildActivity(UILogin.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_name)).setText("13800138000");
        ((EditText) login.findViewById(R.id.et_login_password)).setText("Pass1234");
        login.findViewById(R.id.tv_login).performClick();
        // The tap only sends the request, so the test waits for the screen to finish before going
        // on.
        waitUntil(login::isFinishing);
        // Takes the screen login started off the queue so it is not mistaken for one a test
        // triggers later.
        shadowOf(login).getNextStartedActivity();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void buyingAReaderEndsUnpaid() throws Exception {
        // The money extra of 99.50 is split on screen into the whole part "99" and the fraction
        // ".50", as the asserts check.
        UIBuyIShua buy = Robolectric.buildActivity(UIBuyIShua.class, new Intent().putExtra("money", "99.50")).setup().get();
        assertEquals("支付99.50元即可获得刷卡器", text(buy, R.id.tv_text2));
        assertEquals("99", text(buy, R.id.tv_rmb_yuan_label));
        assertEquals(".50", text(buy, R.id.tv_rmb_jiao_label));
        buy.findViewById(R.id.btn_buy).performClick();
        // Runs the work the click posted so the started pay screen is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent pay = shadowOf(buy).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("pay", pay.getStringExtra("type"));
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, pay).setup().get();
        // Built straight from the intent, with no payment made, the entry screen reports the order
        // as unpaid.
        assertEquals("订单未支付", text(entry, R.id.tv_wx_pay_state));
    }

    @Test
    public void orderDetailsTrackTheReaderOrder() throws Exception {
        login();
        Store.PosApply apply = new Store.PosApply();
        apply.receiveName = "张三";
        apply.linkPhone = "13800138000";
        apply.proviceName = "北京市";
        apply.cityName = "北京市";
        apply.detailAddress = "东城区1号";
        // Written directly into the server store, with no screen involved, so the details screen
        // has an unshipped application to load.
        server.store().applyPos(server.store().merchant("86112000101"), apply);

        ActivityController<UIOrderDetails> controller = Robolectric.buildActivity(UIOrderDetails.class).setup();
        UIOrderDetails order = controller.get();
        // The panel is polled because the details are filled in after setup returns.
        waitUntil(() -> order.findViewById(R.id.ll_order_not).getVisibility() == View.VISIBLE);
        assertEquals("待发货", text(order, R.id.tv_order_state_not));
        assertEquals("张三", text(order, R.id.tv_good_receiver_not));

        // Shipment is recorded only in the store, with a carrier and tracking number; the open
        // screen is not told.
        server.store().shipPosApply("86112000101", "顺丰速运", "SF1234567890");
        // A pause and resume is the only trigger the test gives the screen before waiting for the
        // shipped panel.
        controller.pause().resume();
        waitUntil(() -> order.findViewById(R.id.ll_order_already).getVisibility() == View.VISIBLE);
        assertEquals("已发货", text(order, R.id.tv_order_state));
        assertEquals("SF1234567890", text(order, R.id.tv_express_no));
        // Once the shipped panel shows, the pending one must be hidden.
        assertEquals(View.GONE, order.findViewById(R.id.ll_order_not).getVisibility());
    }
}
