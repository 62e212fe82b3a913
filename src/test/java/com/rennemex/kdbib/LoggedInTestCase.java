package com.rennemex.kdbib;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rennemex.kdbib.mobile.ui.UINavi;
import com.rennemex.kdbib.mobile.ui.login.UIChooseCustomer;
import com.rennemex.kdbib.mobile.ui.login.UILogin;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs that start after the login: logs in through UILogin (and the merchant chooser) into UINavi.
 */
public abstract class LoggedInTestCase extends ServerTestCase {

    /** Logs in; merchantRow picks the merchant in the chooser when the phone has several (-1: one merchant). */
    protected UINavi login(String phone, String password, int merchantRow) throws Exception {
        AppContext.setAgreement(null, true);
        UILogin login = Robolectric.buildActivity(UILogin.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_name)).setText(phone);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
        login.findViewById(R.id.tv_login).performClick();
        waitUntil(login::isFinishing);
        Intent next = nextScreen();
        if (merchantRow >= 0) {
            UIChooseCustomer chooser = Robolectric.buildActivity(UIChooseCustomer.class, next).setup().get();
            ((ListView) chooser.findViewById(R.id.lv_customer_list)).performItemClick(null, merchantRow, merchantRow);
            waitUntil(chooser::isFinishing);
            next = nextScreen();
        }
        return Robolectric.buildActivity(UINavi.class, next).setup().get();
    }

    /** The next screen of the app that was started; the system's permission requests are passed over. */
    protected Intent nextScreen() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null) return intent;
        }
        return null;
    }

    /** Clicks a view of the page until the page has its data and the click starts the next screen. */
    protected Intent clickUntilStarted(Activity page, int id) throws Exception {
        final Intent[] started = new Intent[1];
        waitUntil(() -> {
            page.findViewById(id).performClick();
            started[0] = nextScreen();
            return started[0] != null;
        });
        return started[0];
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
