/*
 * Drives the home tab through real logins against the test server. It checks the month totals and
 * the banner, pull-to-refresh picking up a newly stored trade, and the settlement-card gate. It
 * also covers the optional update offer, the invite permission round trip through the navigation
 * screen, and dismissing the loading dialog. The private login helper repeats the login steps and
 * returns the built navigation screen. allowLastPermissionRequest stands in for the system's
 * permission answer, and next drains the application's queue of started activities until it finds
 * one of a given class.
 */
package com.rennemex.kdbib.mobile.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rennemex.kdbib.AppContext;
import com.rennemex.kdbib.R;
import com.rennemex.kdbib.ServerTestCase;
import com.rennemex.kdbib.mobile.ui.login.UILogin;
import com.rennemex.kdbib.mobile.ui.login.UItakePhotosNew;
import com.rennemex.kdbib.mobile.utils.Tools;
import com.rennemex.kdbib.mobile.widget.PromptDialog;
import com.rennemex.kdbib.mobile.widget.SharKSDialog;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UISubMainNewTest extends ServerTestCase {

    /**
     * Returns the navigation screen built from the intent that login started. Its current local
     * activity is the home tab.
     */
    private UINavi login(String phone, String password) throws InterruptedException {
        AppContext.setAgreement(null, true);
        UILogin login = Robolectric.buildActivity(UILogin.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_name)).setText(phone);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
        login.findViewById(R.id.tv_login).performClick();
        waitUntil(login::isFinishing);
        return Robolectric.buildActivity(UINavi.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    @Test
    public void homeShowsTheMonthsAmountsAndTheBanner() throws Exception {
        UINavi navi = login("13800138000", "Pass1234");
        final UISubMainNew home = (UISubMainNew) navi.getLocalActivityManager().getCurrentActivity();
        final TextView pos = (TextView) home.findViewById(R.id.sub_main_new_trans_amount);
        final TextView qr = (TextView) home.findViewById(R.id.sub_main_new_trans_sm_amount);
        final Banner banner = (Banner) home.findViewById(R.id.main_banner);
        // The POS total reaching its seeded value and the banner pager holding two pages together
        // show that the home data has arrived. The pager is read as the banner's first child.
        waitUntil(() -> "4700.50".equals(pos.getText().toString())
                && ((ViewPager) banner.getChildAt(0)).getAdapter() != null
                && ((ViewPager) banner.getChildAt(0)).getAdapter().getCount() == 2);
        // The QR total is checked only after the wait, because it arrives with the same home data
        // as the POS total.
        assertEquals("344.00", qr.getText().toString());
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    @Test
    public void pullToRefreshShowsATradeMadeSinceOpening() throws Exception {
        UINavi navi = login("13800138000", "Pass1234");
        UISubMainNew home = (UISubMainNew) navi.getLocalActivityManager().getCurrentActivity();
        final TextView pos = (TextView) home.findViewById(R.id.sub_main_new_trans_amount);
        // Waits for the starting total first, so the refresh below is the only thing that can move
        // it from 4700.50 to 4800.50.
        waitUntil(() -> "4700.50".equals(pos.getText().toString()));
        // A successful, signed POS trade of 100.00 for the logged-in merchant's customer number.
        // Added to the server store only after the screen has opened, it can show up only through
        // a refresh.
        Store.Trade trade = new Store.Trade();
        trade.customerNo = "86112000101";
        trade.kind = "POS";
        trade.amount = "100.00";
        trade.status = "SUCCESS";
        trade.signed = "Y";
        server.store().addTrade(trade);

        View frame = home.findViewById(R.id.rotate_header_list_view_frame);
        // A drag from y=50 to y=600 over 60 ms, with a shared down time, pulls the header far
        // enough to release a refresh on ACTION_UP.
        long t = SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 150, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 100, 600, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, 600, 0));
        waitUntil(() -> "4800.50".equals(pos.getText().toString()));
    }

    @Test
    public void merchantWithoutSettlementCardGetsTheCardGate() throws Exception {
        UINavi navi = login("13700137000", "Pass0000");
        final UISubMainNew home = (UISubMainNew) navi.getLocalActivityManager().getCurrentActivity();
        // 首页数据到齐前点按钮只提示下拉刷新，到齐后弹出结算卡关口
        waitUntil(() -> {
            home.findViewById(R.id.sub_main_new_jymx).performClick();
            return ShadowDialog.getLatestDialog() instanceof PromptDialog;
        });
        // Runs the main-thread tasks still pending, so the gate dialog's text is set before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        PromptDialog gate = (PromptDialog) ShadowDialog.getLatestDialog();
        assertEquals("实名认证审核通过，请添加结算卡", ((TextView) gate.findViewById(R.id.tv_remind_content)).getText().toString());
        // The gate's complete button starts the photo-taking screen, which the application's
        // started-activity queue records.
        gate.findViewById(R.id.btn_goto_complete).performClick();
        assertEquals(UItakePhotosNew.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void olderAppIsOfferedTheOptionalUpdate() throws Exception {
        // Lowers the installed version name before login, so the update check made after login
        // sees an older app.
        PackageInfo installed = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        installed.versionName = "0.9.0";
        login("13800138000", "Pass1234");
        final Intent[] update = new Intent[1];
        // The update screen may start after other screens, so next skips past those until an
        // Update intent appears.
        waitUntil(() -> (update[0] = next(Update.class)) != null);
        // The default of true means a missing isForce extra fails the assertion, just like a
        // forced update would.
        assertFalse(update[0].getBooleanExtra("isForce", true));

        Update screen = Robolectric.buildActivity(Update.class, update[0]).setup().get();
        assertEquals(screen.getString(R.string.update_optional), ((TextView) screen.findViewById(R.id.tv_update_type)).getText().toString());
        screen.findViewById(R.id.tv_update_later).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void invitingAsksThroughUINaviAndTheAnswerOpensTheShareDialog() throws Exception {
        UINavi navi = login("13800138000", "Pass1234");
        UISubMainNew home = (UISubMainNew) navi.getLocalActivityManager().getCurrentActivity();
        // Answers a request the navigation screen already has pending, so the request checked
        // after the click is the invite's own.
        allowLastPermissionRequest(navi);
        home.findViewById(R.id.sub_main_new_yqhy).performClick();
        // The invite's request is made on the hosting navigation screen with request code 1, not
        // on the home tab.
        assertEquals(1, shadowOf(navi).getLastRequestedPermission().requestCode);
        // Granting that request is what shows the share dialog, as the checks below show.
        allowLastPermissionRequest(navi);
        assertTrue(ShadowDialog.getLatestDialog() instanceof SharKSDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aMerchantWithoutRealNameIsLeftNoLoadingDialogAndBackClosesOne() throws Exception {
        UINavi navi = login("13400134000", "Pass1357");
        Activity home = navi.getLocalActivityManager().getCurrentActivity();
        Banner banner = (Banner) home.findViewById(R.id.main_banner);
        // The banner adapter being set shows the home data has loaded. From then on, no dialog
        // should still be showing for this merchant.
        waitUntil(() -> ((ViewPager) banner.getChildAt(0)).getAdapter() != null);
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Shows a loading dialog directly, to check that the back key dismisses it.
        Tools.showDialog(home);
        Dialog loading = ShadowDialog.getLatestDialog();
        loading.onBackPressed();
        assertFalse(loading.isShowing());
    }

    /** Answers the screen's last permission request "allowed", the way the system does. */
    private static void allowLastPermissionRequest(Activity activity) {
        // Throws a NullPointerException if the screen has made no permission request, because the
        // request object is read without a null check.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // A new int array holds only zeros, and zero is PackageManager.PERMISSION_GRANTED. So a
        // request for two permissions is answered {0, 0}.
        int[] results = new int[request.requestedPermissions.length];
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        // Calls the hidden Activity method through reflection. It unpacks the names and results
        // extras and passes the answer on to onRequestPermissionsResult with the original request
        // code.
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchRequestPermissionsResult",
                ClassParameter.from(int.class, request.requestCode), ClassParameter.from(Intent.class, answer));
    }

    /** The next started activity of that class, skipping others; null when none was started. */
    private Intent next(Class<?> cls) {
        // Each poll removes an intent from the queue, so any intent skipped here is gone for later
        // callers.
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && (intent.getComponent() == null || !cls.getName().equals(intent.getComponent().getClassName())));
        return intent;
    }
}
