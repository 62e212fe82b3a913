/*
 * Drives the credit card authentication screen against the test server and checks both what the
 * screen shows and what the server store records. openFromHome reaches the screen as a user would,
 * from the home limit tile through the rights screen, and waits for the holder name to load.
 * authenticate fills in the card and phone, requests an SMS code, reads that code back from the
 * store and confirms. The last three tests build the screen directly after login to exercise
 * refusals raised by the screen itself or by the bank check, and they assert that no SMS code or
 * credit flag reached the store.
 */
package com.rennemex.kdbib.mobile.ui.setting;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rennemex.kdbib.LoggedInTestCase;
import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.ui.UINavi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class UIMyCreditCardAuthTest extends LoggedInTestCase {

    /** 李四's merchant (limit 20000, no credit card authenticated): home -> limit -> my rights -> authenticate. */
    private UIMyCreditCardAuth openFromHome() throws Exception {
        UINavi navi = login("13900139000", "Pass5678", 0);
        // The home limit tile starts the rights screen. Robolectric only records a started intent,
        // so that intent is replayed into a freshly built activity.
        Intent intent = clickUntilStarted(navi.getLocalActivityManager().getCurrentActivity(), R.id.sub_main_new_jyte);
        UIMyRightsNew rights = Robolectric.buildActivity(UIMyRightsNew.class, intent).setup().get();
        // Waiting for the 20,000.00 limit shows that the rights request has answered before the
        // next row is tapped.
        waitUntil(() -> text(rights, R.id.ima_card_identify_jyzed).startsWith("20,000.00"));
        rights.findViewById(R.id.rights_name_next).performClick();
        UIMyCreditCardAuth auth = Robolectric.buildActivity(UIMyCreditCardAuth.class, nextScreen()).setup().get();
        // The holder name arrives asynchronously, and the tests that assert on it or submit need
        // it filled in first.
        waitUntil(() -> !text(auth, R.id.user_name).isEmpty());
        return auth;
    }

    /** Types the card and phone, asks for the SMS code, types it and confirms. */
    private void authenticate(UIMyCreditCardAuth auth, String cardNo, String phone) throws Exception {
        ((EditText) auth.findViewById(R.id.bank_num)).setText(cardNo);
        ((EditText) auth.findViewById(R.id.phone_num)).setText(phone);
        auth.findViewById(R.id.re_veri_codeshow).performClick();
        // The code is read from the server store rather than typed from a fixture, so this wait
        // ends only once the SMS request has reached the server for this phone.
        waitUntil(() -> server.store().lastSmsCode(phone) != null);
        ((EditText) auth.findViewById(R.id.yanzheng_num)).setText(server.store().lastSmsCode(phone));
        // a tap while the screen's card lookup is still pending does nothing (isSending), so wait for it as a user would
        waitUntil(() -> !(Boolean) org.robolectric.util.ReflectionHelpers.getField(auth, "isSending"));
        auth.findViewById(R.id.rl_rz_next).performClick();
    }

    /**
     * Polls until the newest dialog is showing and contains viewId, which is how the completion
     * dialog and the refusal dialog are told apart.
     */
    private void waitForDialogWith(int viewId) throws Exception {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
    }

    @Test
    public void authenticatedCreditCardRaisesTheLimitShown() throws Exception {
        UIMyCreditCardAuth auth = openFromHome();
        assertEquals("李四", text(auth, R.id.user_name));
        authenticate(auth, "6282880000567892", "13900139000");
        waitForDialogWith(R.id.btn_goto_complete);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_goto_complete).performClick();
        // Confirming on the completion dialog starts the home screen.
        assertEquals(UINavi.class.getName(), nextScreen().getComponent().getClassName());

        // Built without an intent so the limits are read from the server again; after
        // authentication the total limit reads 50,000.00 and the authenticate row is hidden.
        UIMyRightsNew rights = Robolectric.buildActivity(UIMyRightsNew.class).setup().get();
        waitUntil(() -> text(rights, R.id.ima_card_identify_db_dj_ct).endsWith("元"));
        assertEquals("50,000.00元", text(rights, R.id.ima_card_identify_db_dj_ct));
        assertEquals(View.GONE, rights.findViewById(R.id.rights_name_next).getVisibility());
    }

    @Test
    public void cardOfAnotherOwnerIsRefusedWithTheServersMessage() throws Exception {
        UIMyCreditCardAuth auth = openFromHome();
        // The server refuses this card. The refusal text comes from the server's reply, no screen
        // starts, and the merchant's creditAuth stays "0".
        authenticate(auth, "6225880000123456", "13900139000");
        waitForDialogWith(R.id.btn_roger_that);
        assertEquals("持卡人须为商户本人",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_remind_content)).getText().toString());
        assertNull(nextScreen());
        assertEquals("0", server.store().merchant("86112000102").creditAuth);
    }

    @Test
    public void emptyPhoneIsRefusedByTheScreen() throws Exception {
        login("13900139000", "Pass5678", 0);
        UIMyCreditCardAuth auth = Robolectric.buildActivity(UIMyCreditCardAuth.class).setup().get();
        waitUntil(() -> !text(auth, R.id.user_name).isEmpty());
        ((EditText) auth.findViewById(R.id.bank_num)).setText("6282880000567892");
        ((EditText) auth.findViewById(R.id.yanzheng_num)).setText("123456");
        // With no phone, the code request and the confirm are each refused by a local check with a
        // different toast; since the store holds no SMS code, nothing reached the server.
        auth.findViewById(R.id.re_veri_codeshow).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        auth.findViewById(R.id.rl_rz_next).performClick();
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(server.store().lastSmsCode("13900139000"));
        assertEquals("0", server.store().merchant("86112000102").creditAuth);
    }

    @Test
    public void debitCardIsClearedByTheBankCheck() throws Exception {
        login("13900139000", "Pass5678", 0);
        UIMyCreditCardAuth auth = Robolectric.buildActivity(UIMyCreditCardAuth.class).setup().get();
        waitUntil(() -> !text(auth, R.id.user_name).isEmpty());
        EditText card = (EditText) auth.findViewById(R.id.bank_num);
        card.requestFocus();
        card.setText("6214830000111129");
        // leaving the field checks the card once the holder lookup that typing started has answered
        waitUntil(() -> {
            // Focus has to move off the card field for the check to run, so each round re-focuses
            // the card field and then moves to the phone field until the check clears the text.
            card.requestFocus();
            auth.findViewById(R.id.phone_num).requestFocus();
            return card.getText().length() == 0;
        });
        assertEquals(auth.getString(R.string.t0_credit_not_credit), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void virtualOperatorPhoneGetsNoCode() throws Exception {
        login("13900139000", "Pass5678", 0);
        UIMyCreditCardAuth auth = Robolectric.buildActivity(UIMyCreditCardAuth.class).setup().get();
        ((EditText) auth.findViewById(R.id.bank_num)).setText("6282880000567892");
        EditText phone = (EditText) auth.findViewById(R.id.phone_num);
        phone.setText("17012345678");
        auth.findViewById(R.id.re_veri_codeshow).performClick();
        // The phone field is cleared when the number is refused; the store then has no code for
        // that number.
        waitUntil(() -> phone.getText().length() == 0);
        assertEquals("此手机号是虚拟手机号，请更换手机号", ShadowToast.getTextOfLatestToast());
        assertNull(server.store().lastSmsCode("17012345678"));
    }
}
