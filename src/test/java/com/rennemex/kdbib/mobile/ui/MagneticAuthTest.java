package com.rennemex.kdbib.mobile.ui;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.rennemex.kdbib.LoggedInTestCase;
import com.rennemex.kdbib.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class MagneticAuthTest extends LoggedInTestCase {

    @Test
    public void authenticatedCardAppearsInTheRecordList() throws Exception {
        UINavi navi = login("13800138000", "Pass1234", -1);
        Intent intent = clickUntilStarted(navi.getLocalActivityManager().getCurrentActivity(), R.id.sub_main_new_kpsq);
        MagneticAuth auth = Robolectric.buildActivity(MagneticAuth.class, intent).setup().get();
        ((EditText) auth.findViewById(R.id.card_no)).setText("6214830000111129");
        ((EditText) auth.findViewById(R.id.user_name)).setText("张三");
        ((EditText) auth.findViewById(R.id.id_card_nm)).setText("110101199001011234");
        ((EditText) auth.findViewById(R.id.phone_num)).setText("13800138000");
        auth.findViewById(R.id.re_veri_codeshow).performClick();
        waitUntil(() -> server.store().lastSmsCode("13800138000") != null);
        ((EditText) auth.findViewById(R.id.yanzheng_num)).setText(server.store().lastSmsCode("13800138000"));
        auth.findViewById(R.id.rl_rz_next).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_goto_complete) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_goto_complete).performClick();

        Intent list = nextScreen();
        assertEquals(MagneticRzCardRecordList.class.getName(), list.getComponent().getClassName());
        MagneticRzCardRecordList records = Robolectric.buildActivity(MagneticRzCardRecordList.class, list).setup().get();
        RecyclerView cards = (RecyclerView) records.findViewById(R.id.rz_card_order);
        waitUntil(() -> cards.getChildCount() == 2);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < cards.getChildCount(); i++) {
            shown.add(text(cards.getChildAt(i), R.id.magnetic_bank_num) + " " + text(cards.getChildAt(i), R.id.magnetic_bank_name));
        }
        assertEquals("[622202******0123 中国工商银行, 621483******1129 招商银行]", shown.toString());
    }
}
