/*
 * Checks magnetic card authentication with a session opened by LoggedInTestCase. Each test fills
 * the MagneticAuth form, requests an SMS code, types the code the test server stored and confirms.
 * A new card must then appear in the record list beside the card already seeded, masked and with
 * its bank name. A card already on record must bring up the notice dialog and the record list, and
 * must not add a card at the server.
 */
package com.rennemex.kdbib.mobile.ui;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.rennemex.kdbib.LoggedInTestCase;
import com.rennemex.kdbib.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MagneticAuthTest extends LoggedInTestCase {

    /** Types card, holder (张三), ID, phone, asks for the SMS code, types it and confirms. */
    private void authenticate(MagneticAuth auth, String cardNo) throws Exception {
        ((EditText) auth.findViewById(R.id.card_no)).setText(cardNo);
        ((EditText) auth.findViewById(R.id.user_name)).setText("张三");
        ((EditText) auth.findViewById(R.id.id_card_nm)).setText("110101199001011234");
        ((EditText) auth.findViewById(R.id.phone_num)).setText("13800138000");
        // Sending the code is asynchronous, so the helper waits until the server store has a code
        // for the phone and types that code.
        auth.findViewById(R.id.re_veri_codeshow).performClick();
        waitUntil(() -> server.store().lastSmsCode("13800138000") != null);
        ((EditText) auth.findViewById(R.id.yanzheng_num)).setText(server.store().lastSmsCode("13800138000"));
        auth.findViewById(R.id.rl_rz_next).performClick();
    }

    /**
     * Waits for a showing dialog that contains the given view; the view id tells which of the
     * possible dialogs appeared.
     */
    private void waitForDialogWith(int viewId) throws Exception {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
    }

    @Test
    public void authenticatedCardAppearsInTheRecordList() throws Exception {
        UINavi navi = login("13800138000", "Pass1234", -1);
        Intent intent = clickUntilStarted(navi.getLocalActivityManager().getCurrentActivity(), R.id.sub_main_new_kpsq);
        MagneticAuth auth = Robolectric.buildActivity(MagneticAuth.class, intent).setup().get();
        authenticate(auth, "6214830000111129");
        waitForDialogWith(R.id.btn_goto_complete);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_goto_complete).performClick();

        Intent list = nextScreen();
        assertEquals(MagneticRzCardRecordList.class.getName(), list.getComponent().getClassName());
        MagneticRzCardRecordList records = Robolectric.buildActivity(MagneticRzCardRecordList.class, list).setup().get();
        RecyclerView cards = (RecyclerView) records.findViewById(R.id.rz_card_order);
        // Two rows are expected: the seeded card plus the one just authenticated.
        waitUntil(() -> cards.getChildCount() == 2);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < cards.getChildCount(); i++) {
            shown.add(text(cards.getChildAt(i), R.id.magnetic_bank_num) + " " + text(cards.getChildAt(i), R.id.magnetic_bank_name));
        }
        // Numbers show the first 6 and last 4 digits with 6 stars between; for example,
        // 6214830000111129 appears as 621483******1129.
        assertEquals("[622202******0123 中国工商银行, 621483******1129 招商银行]", shown.toString());
    }

    @Test
    public void cardAlreadyAuthenticatedOffersTheRecordList() throws Exception {
        login("13800138000", "Pass1234", -1);
        MagneticAuth auth = Robolectric.buildActivity(MagneticAuth.class).setup().get();
        authenticate(auth, "6222021234567890123");
        waitForDialogWith(R.id.tvcontent);
        assertEquals("该卡已认证，可在认证记录中查看",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvcontent)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertEquals(MagneticRzCardRecordList.class.getName(), nextScreen().getComponent().getClassName());
        // Confirming the notice both opens the record list and finishes the auth screen.
        assertTrue(auth.isFinishing());
        // The merchant still has a single card, so the repeated authentication did not add one.
        assertEquals(1, server.store().magneticCards("86112000101").size());
    }
}
