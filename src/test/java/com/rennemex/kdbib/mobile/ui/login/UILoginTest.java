/*
 * Drives the login, register and password-reset screens against the test server and checks which
 * screen each flow starts next. start() sets the agreement flag and builds a fresh UILogin,
 * login() fills in phone and password and taps log in, and next() returns the screen that activity
 * started, or null when it started none. The register and reset tests poll the server store for
 * the SMS code it recorded for the phone, enter it, and then log in again with the new credentials
 * to show the server kept the change.
 */
package com.rennemex.kdbib.mobile.ui.login;

import android.content.Intent;
import android.widget.EditText;

import com.rennemex.kdbib.AppContext;
import com.rennemex.kdbib.R;
import com.rennemex.kdbib.ServerTestCase;
import com.rennemex.kdbib.mobile.ui.UINavi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UILoginTest extends ServerTestCase {

    private UILogin start() {
        // The agreement flag is set before every login screen is built; the reset test opens its
        // own screen without it.
        AppContext.setAgreement(null, true);
        return Robolectric.buildActivity(UILogin.class).setup().get();
    }

    private void login(UILogin activity, String phone, String password) {
        ((EditText) activity.findViewById(R.id.et_login_name)).setText(phone);
        ((EditText) activity.findViewById(R.id.et_login_password)).setText(password);
        // The tap only sends the request; callers wait for a toast or for the screen to finish.
        activity.findViewById(R.id.tv_login).performClick();
    }

    private Intent next(UILogin activity) {
        // Robolectric records started activities instead of running them; this takes the next one,
        // or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        final UILogin activity = start();
        login(activity, "13800138000", "Wrong999");
        // The server's answer arrives as a toast, so the wait ends once any toast has been shown.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        // A failed login starts no screen.
        assertNull(next(activity));
    }

    @Test
    public void phoneWithTwoMerchantsGoesToTheChooser() throws Exception {
        final UILogin activity = start();
        // This phone owns two merchants, so logging in ends at the chooser rather than the main
        // screen.
        login(activity, "13900139000", "Pass5678");
        waitUntil(activity::isFinishing);
        Intent intent = next(activity);
        assertEquals(UIChooseCustomer.class.getName(), intent.getComponent().getClassName());

        UIChooseCustomer chooser = Robolectric.buildActivity(UIChooseCustomer.class, intent).setup().get();
        android.widget.ListView list = (android.widget.ListView) chooser.findViewById(R.id.lv_customer_list);
        // One row per merchant of this phone, so 2.
        assertEquals(2, list.getAdapter().getCount());
        // Picking position 1, the second merchant, finishes the chooser and opens UINavi.
        list.performItemClick(null, 1, 1);
        waitUntil(chooser::isFinishing);
        assertEquals(UINavi.class.getName(), shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registerANewPhoneThenLogInWithIt() throws Exception {
        final UILogin activity = start();
        activity.findViewById(R.id.rb_register).performClick();
        ((EditText) activity.findViewById(R.id.et_register_name)).setText("13600136000");
        activity.findViewById(R.id.tv_get_auth_code).performClick();
        // The code is polled from the store because it is sent asynchronously after the tap.
        waitUntil(() -> server.store().lastSmsCode("13600136000") != null);
        ((EditText) activity.findViewById(R.id.et_auth_code)).setText(server.store().lastSmsCode("13600136000"));
        ((EditText) activity.findViewById(R.id.et_register_password)).setText("Abc12345");
        activity.findViewById(R.id.tv_register).performClick();
        waitUntil(activity::isFinishing);
        // Registering ends on the success screen, not a logged-in one; the login that follows
        // proves the account works.
        assertEquals(UIRegisterSuccess.class.getName(), next(activity).getComponent().getClassName());

        UILogin again = start();
        login(again, "13600136000", "Abc12345");
        waitUntil(again::isFinishing);
        assertEquals(UINavi.class.getName(), next(again).getComponent().getClassName());
    }

    @Test
    public void resetAPasswordThenLogInWithTheNewOne() throws Exception {
        UIForgotPassword forgot = Robolectric.buildActivity(UIForgotPassword.class).setup().get();
        ((EditText) forgot.findViewById(R.id.et_forgot_phone)).setText("13800138000");
        forgot.findViewById(R.id.tv_forgot_get_code).performClick();
        waitUntil(() -> server.store().lastSmsCode("13800138000") != null);
        ((EditText) forgot.findViewById(R.id.et_forgot_code)).setText(server.store().lastSmsCode("13800138000"));
        forgot.findViewById(R.id.tv_forgot_next).performClick();
        waitUntil(forgot::isFinishing);

        // The second reset step is built from the intent the first step started.
        UIForgotPwd2 second = Robolectric.buildActivity(UIForgotPwd2.class, shadowOf(forgot).getNextStartedActivity()).setup().get();
        ((EditText) second.findViewById(R.id.et_forgot_id)).setText(server.store().merchantByPhone("13800138000").idNo);
        ((EditText) second.findViewById(R.id.et_forgot_card)).setText("6222021234567890123");
        ((EditText) second.findViewById(R.id.et_forgot_new_pwd)).setText("New54321");
        ((EditText) second.findViewById(R.id.et_forgot_repwd)).setText("New54321");
        // Submitting the ID number, card number and the new password entered twice finishes the
        // screen once the server accepts them.
        second.findViewById(R.id.tv_next).performClick();
        waitUntil(second::isFinishing);

        UILogin oldPassword = start();
        login(oldPassword, "13800138000", "Pass1234");
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // The old password must now fail: a toast appears and no screen starts.
        assertNull(next(oldPassword));
        UILogin newPassword = start();
        login(newPassword, "13800138000", "New54321");
        waitUntil(newPassword::isFinishing);
        // The new password logs in straight to the main screen.
        assertEquals(UINavi.class.getName(), next(newPassword).getComponent().getClassName());
    }
}
