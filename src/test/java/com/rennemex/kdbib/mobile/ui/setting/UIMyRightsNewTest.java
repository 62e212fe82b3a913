/*
 * Logs in as merchant A, opens the limits screen from the home limit tile and checks that each
 * limit label shows its amount with thousands separators and the 元 suffix.
 */
package com.rennemex.kdbib.mobile.ui.setting;

import android.content.Intent;

import com.rennemex.kdbib.LoggedInTestCase;
import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.ui.UINavi;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class UIMyRightsNewTest extends LoggedInTestCase {

    @Test
    public void homeLimitTileShowsTheMerchantsLimits() throws Exception {
        UINavi navi = login("13800138000", "Pass1234", -1);
        Intent intent = clickUntilStarted(navi.getLocalActivityManager().getCurrentActivity(), R.id.sub_main_new_jyte);
        assertEquals(UIMyRightsNew.class.getName(), intent.getComponent().getClassName());

        UIMyRightsNew rights = Robolectric.buildActivity(UIMyRightsNew.class, intent).setup().get();
        // The labels fill in only when the limits request answers; waiting for this one to gain
        // its suffix keeps the assertions from reading empty text.
        waitUntil(() -> text(rights, R.id.ima_card_identify_drjyzed).endsWith("元"));
        assertEquals("50,000.00元", text(rights, R.id.ima_card_identify_db_dj_ct));
        assertEquals("50,000.00元", text(rights, R.id.ima_card_identify_drjyzed));
        assertEquals("3,000.00元", text(rights, R.id.jyte_sacn_db));
        assertEquals("10,000.00元", text(rights, R.id.jyte_sacn_dr));
    }
}
