/*
 * Checks that logging in finishes the login screen and starts the navigation screen. Its embedded
 * local activity is the home tab at first, and becomes the mine tab once that tab's button is
 * clicked.
 */
package com.rennemex.kdbib.mobile.ui;

import android.widget.EditText;

import com.rennemex.kdbib.R;
import com.rennemex.kdbib.ServerTestCase;
import com.rennemex.kdbib.AppContext;
import com.rennemex.kdbib.mobile.ui.login.UILogin;
import com.rennemex.kdbib.mobile.ui.uimine.UIMineActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UINaviTest extends ServerTestCase {

    @Test
    public void loginOpensHomeTabAndMineTab() throws Exception {
        // Marks the agreement as accepted before the login screen is built, as the other login
        // helper does too.
        AppContext.setAgreement(null, true);
        UILogin login = Robolectric.buildActivity(UILogin.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_name)).setText("13800138000");
        ((EditText) login.findViewById(R.id.et_login_password)).setText("Pass1234");
        login.findViewById(R.id.tv_login).performClick();
        // Login finishes after the click returns, so the test waits for the screen to finish
        // before reading the intent it started.
        waitUntil(login::isFinishing);

        // The navigation screen is built from the exact intent the login screen started, so it
        // gets whatever extras login put there.
        UINavi navi = Robolectric.buildActivity(UINavi.class, shadowOf(login).getNextStartedActivity()).setup().get();
        assertTrue(navi.getLocalActivityManager().getCurrentActivity() instanceof UISubMainNew);
        // Clicking the tab button swaps the current local activity, which is read again right
        // after.
        navi.findViewById(R.id.rb_navi_mine).performClick();
        assertTrue(navi.getLocalActivityManager().getCurrentActivity() instanceof UIMineActivity);
    }
}
