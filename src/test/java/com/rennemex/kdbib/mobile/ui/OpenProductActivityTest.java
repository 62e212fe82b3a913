/*
 * Logs in as a merchant with no reader bound and scan-to-collect not opened, then taps the home
 * scan entry until the open-product prompt appears and follows it to OpenProductActivity. There it
 * picks the product, enters an SN and saves. The test then checks that the server marks QR as
 * opened ("Y") and that the app returns to UINavi.
 */
package com.rennemex.kdbib.mobile.ui;

import android.content.Intent;
import android.widget.EditText;

import com.rennemex.kdbib.LoggedInTestCase;
import com.rennemex.kdbib.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class OpenProductActivityTest extends LoggedInTestCase {

    @Test
    public void pickTheScanProductAndSaveOpensItAtTheServer() throws Exception {
        // 李四便利店: no reader bound, scan-to-collect not opened
        UINavi navi = login("13900139000", "Pass5678", 1);
        UISubMainNew home = (UISubMainNew) navi.getLocalActivityManager().getCurrentActivity();
        // The click is repeated inside the wait because the home screen may still be loading; each
        // pass clicks again until the prompt dialog is showing.
        waitUntil(() -> {
            home.findViewById(R.id.sub_main_new_sm).performClick();
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && ShadowDialog.getLatestDialog().findViewById(R.id.btn_goto_complete) != null;
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_goto_complete).performClick();
        Intent intent = nextScreen();
        assertEquals(OpenProductActivity.class.getName(), intent.getComponent().getClassName());

        OpenProductActivity open = Robolectric.buildActivity(OpenProductActivity.class, intent).setup().get();
        open.findViewById(R.id.open_product_right_lay).performClick();
        // Drains the main looper so the choice made by the right-hand option is applied before the
        // SN is typed.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((EditText) open.findViewById(R.id.et_input_sn)).setText("KS8888");
        open.findViewById(R.id.bt_sava).performClick();
        // The save is asynchronous; the screen finishes once the server has answered.
        waitUntil(open::isFinishing);
        assertEquals("Y", server.store().merchant("86112000103").qrOpened);
        assertEquals(UINavi.class.getName(), nextScreen().getComponent().getClassName());
    }
}
