/*
 * Drives the My → device-apply flow with Robolectric against the test server. It logs in as a
 * merchant with no reader and no earlier application, opens the apply form from the mine tab,
 * fills in the receiver and address, and checks the record in the server Store and on the detail
 * screen. started() pops intents from the application-wide started queue, so every call consumes
 * what it passes over. popupView looks through the window manager's root views, which is where
 * PopupWindow content is found. The second test chooses the area twice before the city list
 * arrives.
 */
package com.rennemex.kdbib.mobile.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rennemex.kdbib.AppContext;
import com.rennemex.kdbib.R;
import com.rennemex.kdbib.ServerTestCase;
import com.rennemex.kdbib.mobile.ui.login.UILogin;
import com.rennemex.kdbib.mobile.ui.uimine.UIMineActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 我的 → 终端申请：填收货信息提交，申请记在服务器上，详情页显示它。
 */
public class DeviceApplyTest extends ServerTestCase {

    /** 王五：名下没有刷卡器，也没申请过 */
    private static final String PHONE = "13700137000";

    /**
     * Pops intents until one names the requested class, discarding any with no component or
     * another class; an empty queue fails the assertion with the class name.
     */
    private <T extends Activity> T started(Class<T> type) {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull("not started: " + type.getSimpleName(), intent);
        } while (intent.getComponent() == null || !type.getName().equals(intent.getComponent().getClassName()));
        // The activity is built with the found intent, so it sees the same extras as a real
        // launch.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** 界面弹出的 PopupWindow 里的 id 控件。 */
    private View popupView(Activity activity, int id) {
        // Searches every root view the shadow window manager holds, so views inside a PopupWindow
        // are found; the first match wins, and if none matches an AssertionError is thrown.
        for (View root : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            View view = root.findViewById(id);
            if (view != null) return view;
        }
        throw new AssertionError("no popup holds the view");
    }

    /**
     * Logs in, opens the mine tab and waits until the apply state reads "未申请" before clicking, so
     * the screen has loaded the server's state first.
     */
    private DeviceApplyActivity applyForm() throws Exception {
        AppContext.setAgreement(null, true);
        UILogin login = Robolectric.buildActivity(UILogin.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_name)).setText(PHONE);
        ((EditText) login.findViewById(R.id.et_login_password)).setText("Pass0000");
        login.findViewById(R.id.tv_login).performClick();
        waitUntil(login::isFinishing);
        UINavi navi = started(UINavi.class);
        navi.findViewById(R.id.rb_navi_mine).performClick();
        // The mine tab runs as a child activity of UINavi's LocalActivityManager, so its views are
        // looked up there and not on navi.
        UIMineActivity mine = (UIMineActivity) navi.getLocalActivityManager().getCurrentActivity();
        final TextView applyState = (TextView) mine.findViewById(R.id.rl_znkf_zdsq_state);
        waitUntil(() -> "未申请".equals(applyState.getText().toString()));
        mine.findViewById(R.id.rl_znkf_zdsq).performClick();
        return started(DeviceApplyActivity.class);
    }

    @Test
    public void anApplicationWithAnAddressIsRecordedAndShown() throws Exception {
        DeviceApplyActivity form = applyForm();
        ((EditText) form.findViewById(R.id.et_input_name)).setText("王五");
        ((EditText) form.findViewById(R.id.et_input_phone)).setText(PHONE);
        // 省市：打开选择框，第一项（北京），完成
        form.findViewById(R.id.device_apply_adr_lay).performClick();
        // Pressing finish straight away keeps the first entry, which the test later expects to be
        // 北京.
        popupView(form, R.id.tv_double_choose_finish).performClick();
        // Drains the main looper so work posted by the choice runs before the next click.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // 街道门牌号空着：界面不提交
        form.findViewById(R.id.bt_sava).performClick();
        // The empty street field is stopped on the client: a toast appears and nothing is recorded
        // at the server.
        assertEquals("请完善街道门牌号", ShadowToast.getTextOfLatestToast());
        assertNull(server.store().merchantByPhone(PHONE).posApply);

        ((EditText) form.findViewById(R.id.et_input_adr)).setText("朝阳区建国路88号");
        // Drains the main looper again, which also lets the click debounce re-enable before the
        // second tap on save.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        form.findViewById(R.id.bt_sava).performClick();
        // The request and the success dialog arrive asynchronously, so the wait needs both the
        // server record and a showing dialog with its complete button.
        waitUntil(() -> server.store().merchantByPhone(PHONE).posApply != null && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_goto_complete) != null);
        Store.PosApply apply = server.store().merchantByPhone(PHONE).posApply;
        assertEquals("王五", apply.receiveName);
        assertEquals("北京", apply.proviceName);
        assertEquals("朝阳区建国路88号", apply.detailAddress);

        Dialog done = ShadowDialog.getLatestDialog();
        done.findViewById(R.id.btn_goto_complete).performClick();
        // The complete button both finishes the form and starts the detail screen found below.
        assertTrue(form.isFinishing());
        DeviceApplyDetailActivity detail = started(DeviceApplyDetailActivity.class);
        final TextView address = (TextView) detail.findViewById(R.id.bind_device_has_apply_address);
        waitUntil(() -> address.getText().length() > 0);
        // The address shown is province + city + street; the city is read from the store because
        // the test never picks one itself.
        assertEquals(apply.proviceName + apply.cityName + "朝阳区建国路88号", address.getText().toString());
        assertEquals("王五", ((TextView) detail.findViewById(R.id.bind_device_has_apply_name)).getText().toString());
        // A newly recorded application shows 待发货.
        assertEquals("待发货", ((TextView) detail.findViewById(R.id.bind_device_has_apply_state)).getText().toString());
    }

    @Test
    public void theAreaCanBeChosenAgainBeforeTheCitiesArrive() throws Exception {
        DeviceApplyActivity form = applyForm();
        ((EditText) form.findViewById(R.id.et_input_name)).setText("王五");
        ((EditText) form.findViewById(R.id.et_input_phone)).setText(PHONE);
        ((EditText) form.findViewById(R.id.et_input_adr)).setText("朝阳区建国路88号");
        // 选了北京，城市列表还没回来就再打开选择框，再点完成
        form.findViewById(R.id.device_apply_adr_lay).performClick();
        popupView(form, R.id.tv_double_choose_finish).performClick();
        // 点击的防抖平时由主线程放开；这里不跑主线程（城市还没回来），直接放开
        ReflectionHelpers.setStaticField(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
        // Second pick of the area, made before the main looper has delivered the cities for the
        // first.
        form.findViewById(R.id.device_apply_adr_lay).performClick();
        popupView(form, R.id.tv_double_choose_finish).performClick();
        // Only now is the main looper drained, after both choices are made.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        form.findViewById(R.id.bt_sava).performClick();
        waitUntil(() -> server.store().merchantByPhone(PHONE).posApply != null);
        // The recorded province must still be 北京 after the repeated selection.
        assertEquals("北京", server.store().merchantByPhone(PHONE).posApply.proviceName);
    }
}
