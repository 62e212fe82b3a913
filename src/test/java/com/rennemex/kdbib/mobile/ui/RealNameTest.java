/*
 * Runs real-name verification against the test server. A new merchant goes through the home gate,
 * ID photo OCR, bank card scan, bank, city, SMS code and liveness; a wrong SMS code is refused; a
 * paper-route merchant uploads a hand-held photo and sees the audit state; a rejected audit shows
 * its reason. Camera, picker and liveness screens go through runForResult, which builds the screen
 * started for a result, optionally acts on it, waits for it to finish and hands its result back to
 * the caller. next() consumes both entries Robolectric logs for each start, so successive calls
 * stay in step. Values the simulated camera returns are read back through SimCamera.data for
 * comparison.
 */
package com.rennemex.kdbib.mobile.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.rennemex.kdbib.AppContext;
import com.rennemex.kdbib.R;
import com.rennemex.kdbib.ServerTestCase;
import com.rennemex.kdbib.mobile.ui.login.UILogin;
import com.rennemex.kdbib.mobile.ui.login.UItakePhotosNew;
import com.rennemex.kdbib.mobile.ui.setting.UIMyCreditCardAuth;
import com.rennemex.kdbib.mobile.ui.uimine.UITakePictureActivityNew;
import com.rennemex.liveness.motion.MotionLivenessActivity;
import com.rennemex.stub.camera.IdCardCameraActivity;
import com.rennemex.stub.camera.SimCamera;
import com.rennemex.stub.camera.SystemCameraActivity;
import com.turui.android.activity.WCameraActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 实名认证（J3）：首页关口 → 身份证拍照识别、结算卡、短信码 → 活体；短信码错误；纸质（手持身份证照）与审核结果。
 */
public class RealNameTest extends ServerTestCase {

    /** 后台开好户、还没实名的商户 F（seed.txt），实名后做活体 */
    private static final String NEW_PHONE = "13400134000";
    /** 实名资料已交、人像走纸质审核的商户 E（seed.txt） */
    private static final String PAPER_PHONE = "13500135000";

    /** A step done while a screen started for a result is open. */
    private interface Step {
        void run(Activity screen) throws Exception;
    }

    /** The phone: its storage is mounted and the user has granted the app's permissions. */
    @Before
    public void setUpPhone() {
        // Runs before each test, so every screen opened later finds storage mounted and the listed
        // permissions granted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE);
    }

    @Test
    public void newMerchantPassesRealNameFromTheHomeGate() throws Exception {
        // logIn returns the intent the login screen started, and UINavi is built from it.
        UINavi navi = Robolectric.buildActivity(UINavi.class, logIn(NEW_PHONE, "Pass1357")).setup().get();
        UISubMainNew home = (UISubMainNew) navi.getLocalActivityManager().getCurrentActivity();
        // Waits until the refresh has finished before the gate is tested.
        pullToRefresh(home.findViewById(R.id.rotate_header_list_view_frame));
        home.findViewById(R.id.sub_main_new_jymx).performClick();
        // The gate prompt must read 请先实名认证; confirming it starts the form picked up by next(home).
        confirmPrompt("请先实名认证");

        UItakePhotosNew form = Robolectric.buildActivity(UItakePhotosNew.class, next(home)).setup().get();
        fillForm(form);
        form.findViewById(R.id.real_name_next).performClick();
        // The next button starts liveness for a result; it runs with no extra steps and its result
        // is handed back before the form finishes.
        runForResult(form, MotionLivenessActivity.class, null);
        waitUntil(form::isFinishing);

        UILisveTesting liveness = Robolectric.buildActivity(UILisveTesting.class, next(form)).setup().get();
        waitUntil(liveness::isFinishing);
        assertEquals("验证成功", text(liveness, R.id.yz_state_tv));
        assertEquals(UIMyCreditCardAuth.class.getName(), next(liveness).getComponent().getClassName());
        Store.Merchant m = server.store().merchantByPhone(NEW_PHONE);
        assertEquals("Y", m.realName);
        assertEquals("IDENT_SUCCESS", m.faceStatus);
        // The stored ID number and card number match the simulated camera's data, with spaces
        // removed from the card, so the OCR values reached the server.
        assertEquals(SimCamera.data("idNumber"), m.idNo);
        assertEquals(SimCamera.data("bankCardNumber").replace(" ", ""), m.card.cardNo);
    }

    @Test
    public void wrongSmsCodeIsRefusedByTheServer() throws Exception {
        logIn(NEW_PHONE, "Pass1357");
        UItakePhotosNew form = Robolectric.buildActivity(UItakePhotosNew.class).setup().get();
        fillForm(form);
        String sent = server.store().lastSmsCode(NEW_PHONE);
        ((EditText) form.findViewById(R.id.et_settlement_card_vocode)).setText("000000".equals(sent) ? "111111" : "000000");
        form.findViewById(R.id.real_name_next).performClick();
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // No screen is started after the refusal, and the merchant stays unverified.
        assertNull(next(form));
        assertEquals("N", server.store().merchantByPhone(NEW_PHONE).realName);
    }

    @Test
    public void paperRouteUploadsAHandHeldPhotoAndShowsTheAudit() throws Exception {
        UINavi navi = Robolectric.buildActivity(UINavi.class, logIn(PAPER_PHONE, "Pass2468")).setup().get();
        UISubMainNew home = (UISubMainNew) navi.getLocalActivityManager().getCurrentActivity();
        // The loading dialog shown at start must close before the tap, so the home data are in.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitUntil(() -> !loading.isShowing());
        home.findViewById(R.id.sub_main_new_jymx).performClick();
        confirmPrompt("请先实名认证");

        RealNameFirst paper = Robolectric.buildActivity(RealNameFirst.class, next(home)).setup().get();
        paper.findViewById(R.id.sfz_sc_lin).performClick();
        // The picker, itself started for a result, starts the system camera for a result; the
        // camera's result goes back to the picker, then the picker's to the paper screen.
        runForResult(paper, UITakePictureActivityNew.class, picker -> {
            picker.findViewById(R.id.main_pop_take).performClick();
            runForResult(picker, SystemCameraActivity.class, null);
        });
        paper.findViewById(R.id.real_name01_next).performClick();
        waitUntil(paper::isFinishing);
        assertEquals(OpenProductActivity.class.getName(), next(paper).getComponent().getClassName());
        assertEquals("PROCESSING", server.store().merchantByPhone(PAPER_PHONE).faceStatus);
        assertNotNull(server.store().merchantByPhone(PAPER_PHONE).handCard);

        RealNameSencond result = Robolectric.buildActivity(RealNameSencond.class).setup().get();
        waitUntil(() -> "审核中".equals(text(result, R.id.real_name02_state)));
        assertEquals("孙七", text(result, R.id.real_name02_name));
        // The ID is shown masked: the first 4 and last 4 characters with 10 stars between.
        assertEquals("1101**********1231", text(result, R.id.real_name02_idno));
    }

    @Test
    public void rejectedAuditShowsTheReasonAndOffersToVerifyAgain() throws Exception {
        logIn(PAPER_PHONE, "Pass2468");
        Store.Merchant m = server.store().merchantByPhone(PAPER_PHONE);
        // The status is set to PROCESSING first so there is an audit to reject; the assertion
        // requires auditFace to report success.
        m.faceStatus = "PROCESSING";
        assertTrue(server.store().auditFace(m.customerNo, false, "照片不清晰"));

        RealNameSencond result = Robolectric.buildActivity(RealNameSencond.class).setup().get();
        waitUntil(() -> "审核拒绝".equals(text(result, R.id.real_name02_state)));
        assertEquals("拒绝原因: 照片不清晰", text(result, R.id.real_name02_rea));
        // The re-verify button must be visible, and it leads back to the photo form.
        assertEquals(View.VISIBLE, result.findViewById(R.id.real_name02_next).getVisibility());
        result.findViewById(R.id.real_name02_next).performClick();
        waitUntil(result::isFinishing);
        assertEquals(UItakePhotosNew.class.getName(), next(result).getComponent().getClassName());
    }

    // ---------------------------------------------------------------- steps

    private Intent logIn(String phone, String password) throws Exception {
        AppContext.setAgreement(null, true);
        UILogin login = Robolectric.buildActivity(UILogin.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_name)).setText(phone);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
        login.findViewById(R.id.tv_login).performClick();
        waitUntil(login::isFinishing);
        // Returns the intent the login screen started, or null if it started none.
        return next(login);
    }

    /** ID photos (the OCR fills name, number and validity), the bank card scan, its bank, a city, the phone and its SMS code. */
    private void fillForm(UItakePhotosNew form) throws Exception {
        form.findViewById(R.id.sfz_zm_lin).performClick();
        runForResult(form, IdCardCameraActivity.class, null);
        // OCR fills the fields asynchronously: the wait ends on the ID number, then the name is
        // checked.
        waitUntil(() -> SimCamera.data("idNumber").equals(text(form, R.id.et_real_name_id_card)));
        assertEquals(SimCamera.data("name"), text(form, R.id.et_real_name_name));
        // 照片在后台压缩，压好时按当时拍的是哪一面记路径：像用户一样等它压好再拍反面
        waitUntil(() -> ReflectionHelpers.getField(form, "cropfilePath1") != null);
        form.findViewById(R.id.sfz_fm_lin).performClick();
        runForResult(form, IdCardCameraActivity.class, null);
        // The back side's OCR supplies the validity start and end dates.
        waitUntil(() -> "2015-06-01".equals(text(form, R.id.idcard_yxq_start)));
        assertEquals("2035-06-01", text(form, R.id.idcard_yxq_end));

        form.findViewById(R.id.iv_real_name_scan).performClick();
        runForResult(form, WCameraActivity.class, null);
        waitUntil(() -> SimCamera.data("bankCardNumber").replace(" ", "").equals(text(form, R.id.et_real_name_card_no)));
        form.findViewById(R.id.tv_real_name_open_bank).performClick();
        // The bank name is filled in asynchronously after the tap.
        waitUntil(() -> "中国农业银行".equals(text(form, R.id.tv_real_name_open_bank)));
        form.findViewById(R.id.real_name_province).performClick();
        // The popup appears asynchronously; finishing it with no change gives 北京北京市.
        waitUntil(() -> shadowOf(form.getApplication()).getLatestPopupWindow() != null);
        shadowOf(form.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_double_choose_finish).performClick();
        assertEquals("北京北京市", text(form, R.id.real_name_province));

        ((EditText) form.findViewById(R.id.real_name_phone_no)).setText(NEW_PHONE);
        form.findViewById(R.id.real_name_getvcode).performClick();
        // The success toast means the server has stored the code, so it can be read from the
        // store.
        waitUntil(() -> form.getString(R.string.fu_veri_code_succ_tip).equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) form.findViewById(R.id.et_settlement_card_vocode)).setText(server.store().lastSmsCode(NEW_PHONE));
    }

    /** The prompt dialog shows the text; the user taps its button. */
    private void confirmPrompt(String content) throws Exception {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_remind_content) != null);
        assertEquals(content, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_remind_content)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_goto_complete).performClick();
    }

    /** A finger drags the home page down until the refresh starts; waits until the refreshed data are in. */
    private void pullToRefresh(View frame) throws Exception {
        // All events share down time t, with event times 50 ms apart; the finger moves from y 100
        // to 140 to 400, a 300-pixel pull, then lifts.
        long t = SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 140, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 400, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 400, 0));
        View content = ((ViewGroup) frame).getChildAt(0);
        // The content is shifted down while refreshing; its translation returning to 0 marks the
        // end of the refresh.
        assertTrue(content.getTranslationY() > 0);
        waitUntil(() -> content.getTranslationY() == 0);
    }

    // ---------------------------------------------------------------- helpers

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The next screen started (Robolectric logs each start twice, plain and for a result: both are taken). */
    private static Intent next(Activity activity) {
        // Drops the for-result entry so the plain entry is returned and both logs stay in step;
        // null when nothing was started.
        shadowOf(activity).getNextStartedActivityForResult();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Runs the screen that caller started for a result (found as Android finds it) until it finishes, doing
     * whileOpen on it first, and hands its result back to caller.
     */
    private void runForResult(Activity caller, Class<? extends Activity> expected, Step whileOpen) throws Exception {
        // Waits until the caller has started something for a result, then consumes both its
        // for-result entry and its plain entry.
        waitUntil(() -> shadowOf(caller).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        shadowOf(caller).getNextStartedActivity();
        // The screen class comes from the intent itself, or from resolving it when the intent is
        // implicit.
        assertEquals(expected, screenOf(started.intent));
        // a copy: the controller names the class in the intent it gets, and the result goes back under the original
        Activity screen = Robolectric.buildActivity(expected, new Intent(started.intent)).setup().get();
        // Drains the main looper so the screen's start-up tasks run before whileOpen acts on it.
        shadowOf(Looper.getMainLooper()).idle();
        if (whileOpen != null) whileOpen.run(screen);
        waitUntil(screen::isFinishing);
        // The result is delivered under the original intent, which is the one the caller's shadow
        // recorded.
        shadowOf(caller).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private static Class<?> screenOf(Intent intent) throws ClassNotFoundException {
        // Explicit intents name their class directly; implicit ones are resolved through the
        // package manager, and the test fails if nothing matches.
        if (intent.getComponent() != null) return Class.forName(intent.getComponent().getClassName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertNotNull("no screen for " + intent, info);
        return Class.forName(info.activityInfo.name);
    }
}
