/*
 * Drives the app's real screens under Robolectric against the stub server to bind a simulated card
 * reader to a merchant. The path runs from the Mine tab through the bind transition and bind pages
 * to the device list and the reader search. The helpers form a chain: mine logs in and picks the
 * merchant; bindPage and bind enter an SN and wait for the device list; pickFoundReader opens the
 * list's only reader, waits for the search to find the simulated one and taps it. started takes
 * the next launched activity of a given type and keeps its controller, so destroyed can later
 * drive it through onDestroy. Each test checks both the screens and the server's Store.
 */
package com.rennemex.kdbib.mobile.activity.machines;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rennemex.kdbib.AppContext;
import com.rennemex.kdbib.R;
import com.rennemex.kdbib.ServerTestCase;
import com.rennemex.kdbib.mobile.ui.BindDeviceNew;
import com.rennemex.kdbib.mobile.ui.DeviceBindTransitionActivity;
import com.rennemex.kdbib.mobile.ui.UINavi;
import com.rennemex.kdbib.mobile.ui.login.UIChooseCustomer;
import com.rennemex.kdbib.mobile.ui.login.UILogin;
import com.rennemex.kdbib.mobile.ui.uimine.UIMineActivity;
import com.rennemex.stub.reader.SimReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 我的 → 我的设备 → 绑定 N58：模拟的 N58（stubs/sdk/reader-card.properties，SN N58A00000001）。
 */
public class DeviceBindTest extends ServerTestCase {

    /** 李四便利店：名下没有刷卡器 */
    private static final String CUSTOMER = "86112000103";
    /**
     * The SN the simulated reader reports; binding a different SN makes the found reader mismatch.
     */
    private static final String SIM_SN = "N58A00000001";

    /**
     * SimReader.sDelayMs is static, so its value is saved here and restored after each test
     * instead of leaking into later ones.
     */
    private long mReaderDelay;

    @Before
    public void bluetoothOn() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Enabled Bluetooth and an already granted location permission let the reader search run
        // without stopping at a system request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        mReaderDelay = SimReader.sDelayMs;
        // Shortens the simulated reader's delay to 20 ms so each exchange finishes quickly.
        SimReader.sDelayMs = 20;
    }

    @After
    public void readerDelayBack() {
        SimReader.sDelayMs = mReaderDelay;
    }

    /** 登录（一个手机号两个商户，选没有刷卡器的那个），打开“我的”。 */
    private UIMineActivity mine() throws Exception {
        // Presets the agreement state before the login screen is built.
        AppContext.setAgreement(null, true);
        UILogin login = Robolectric.buildActivity(UILogin.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_name)).setText("13900139000");
        ((EditText) login.findViewById(R.id.et_login_password)).setText("Pass5678");
        login.findViewById(R.id.tv_login).performClick();
        // The login screen finishes only after the server answers, and waitUntil runs the main
        // looper meanwhile.
        waitUntil(login::isFinishing);
        UIChooseCustomer chooser = started(UIChooseCustomer.class);
        ListView list = (ListView) chooser.findViewById(R.id.lv_customer_list);
        // The chooser's order is not relied on: row 0 is taken only when its text contains
        // CUSTOMER, otherwise row 1, which works because the phone has exactly two merchants.
        int position = ((String) list.getAdapter().getItem(0)).contains(CUSTOMER) ? 0 : 1;
        list.performItemClick(null, position, position);
        waitUntil(chooser::isFinishing);
        // Confirms the app now acts as the chosen merchant before going on.
        assertEquals(CUSTOMER, AppContext.getCustomerNo());

        return mineTab(started(UINavi.class));
    }

    private UIMineActivity mineTab(UINavi navi) throws Exception {
        navi.findViewById(R.id.rb_navi_mine).performClick();
        // The Mine tab is an activity hosted by the navigation screen's LocalActivityManager, not
        // one started by an intent, so started cannot find it.
        final UIMineActivity mine = (UIMineActivity) navi.getLocalActivityManager().getCurrentActivity();
        final TextView applyState = (TextView) mine.findViewById(R.id.rl_znkf_zdsq_state);
        // The apply-state text fills in only after the page's data arrives, so a non-empty text
        // means the page has loaded.
        waitUntil(() -> applyState.getText().length() > 0);
        return mine;
    }

    /**
     * Maps each activity built by started to its controller, so destroyed can drive that
     * activity's later lifecycle.
     */
    private final Map<Activity, ActivityController<? extends Activity>> mControllers = new HashMap<>();

    /** 取 App 刚打开的那个 type 界面（途中别的界面发出的权限请求等跳过），把它建起来。 */
    private <T extends Activity> T started(Class<T> type) {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull("not started: " + type.getSimpleName(), intent);
        } while (intent.getComponent() == null || !type.getName().equals(intent.getComponent().getClassName()));
        // setup runs the activity through creation to resumed and visible, so its views are ready
        // to use.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        mControllers.put(controller.get(), controller);
        return controller.get();
    }

    /** 界面 finish 之后系统销毁它（onDestroy 里还有事要做）。 */
    private void destroyed(Activity activity) {
        assertTrue(activity.isFinishing());
        // A finished activity stays alive under Robolectric until its controller pauses, stops and
        // destroys it, which runs the work in its onDestroy.
        mControllers.get(activity).pause().stop().destroy();
    }

    /** 绑定页输入 SN 并提交，返回绑定结果列表（我的设备）。 */
    private BindDeviceNew bindPage(UIMineActivity mine) throws Exception {
        // The device row in Mine opens the transition page, and its bind button opens the SN entry
        // page.
        mine.findViewById(R.id.rl_my_ishua).performClick();
        DeviceBindTransitionActivity transition = started(DeviceBindTransitionActivity.class);
        transition.findViewById(R.id.bt_go_bind).performClick();
        return started(BindDeviceNew.class);
    }

    private UIBindList bind(BindDeviceNew page, String sn) throws Exception {
        ((EditText) page.findViewById(R.id.et_input_sn)).setText(sn);
        page.findViewById(R.id.bt_bind).performClick();
        // The bind page finishes only on success; the unknown-SN test relies on it staying open.
        waitUntil(page::isFinishing);
        return deviceList();
    }

    /** 我的设备：等服务器的机具列表（一台）显示出来。 */
    private UIBindList deviceList() throws Exception {
        UIBindList bindList = started(UIBindList.class);
        final RecyclerView rows = (RecyclerView) bindList.findViewById(R.id.rv_list_view);
        // The list is filled from the server, and one child row means the bound reader has
        // arrived.
        waitUntil(() -> rows.getChildCount() == 1);
        return bindList;
    }

    /** 在我的设备里点那台机具，等搜到模拟的 N58 并点它。 */
    private UIDeviceChoose pickFoundReader(UIBindList bindList) throws Exception {
        ((RecyclerView) bindList.findViewById(R.id.rv_list_view)).getChildAt(0).findViewById(R.id.rl_device_root).performClick();
        // Tapping a reader with no Bluetooth address yet opens the search page.
        UIDeviceChoose choose = started(UIDeviceChoose.class);
        final RecyclerView found = (RecyclerView) choose.findViewById(R.id.rv_list_view);
        // Exactly one found row: the simulated reader.
        waitUntil(() -> found.getChildCount() == 1);
        assertEquals("N58-0001", ((TextView) found.getChildAt(0).findViewById(R.id.widget_device_name)).getText().toString());
        found.getChildAt(0).performClick();
        return choose;
    }

    private String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null when no dialog is showing, so waitUntil keeps polling.
        if (dialog == null || !dialog.isShowing()) return null;
        ViewGroup layout = (ViewGroup) dialog.findViewById(android.R.id.content);
        // Descends through the last child at each level until it reaches a view that is not a
        // group, and casts that view to TextView for the message.
        while (layout.getChildAt(layout.getChildCount() - 1) instanceof ViewGroup) {
            layout = (ViewGroup) layout.getChildAt(layout.getChildCount() - 1);
        }
        return ((TextView) layout.getChildAt(layout.getChildCount() - 1)).getText().toString();
    }

    @Test
    public void bindTheSimulatedN58FromMine() throws Exception {
        // The seeded store has the simulated SN bound to another merchant; freeing it first lets
        // it be bound here, and the assert fails if it was not bound there.
        assertTrue(server.store().unbindReader("86112000101", SIM_SN));
        UIMineActivity mine = mine();
        UIBindList bindList = bind(bindPage(mine), SIM_SN);
        // The server now lists one reader for the customer, typed N58.
        assertEquals("N58", server.store().readers(CUSTOMER).get(0).type);

        // 点这台 N58：还没有蓝牙地址，去搜索；搜到模拟的 N58，点它：打开、读 SN、把蓝牙地址和名称报给服务器
        UIDeviceChoose choose = pickFoundReader(bindList);
        // The choose page finishes once it has reported the reader, and the store then holds its
        // Bluetooth address and name.
        waitUntil(choose::isFinishing);
        Store.Reader reader = server.store().readers(CUSTOMER).get(0);
        assertEquals("00:1B:10:58:00:01", reader.mac);
        assertEquals("N58-0001", reader.name);

        // Runs the choose page's onDestroy before the next screen is built.
        destroyed(choose);
        // 回到首页，再进 我的 → 我的设备：点这台 N58 连接并初始化（参数更新、主密钥、签到、工作密钥）
        UIMineActivity again = mineTab(started(UINavi.class));
        final View customerNo = again.findViewById(R.id.tv_user_number);
        // The customer number becomes visible once Mine has loaded its data.
        waitUntil(() -> customerNo.getVisibility() == View.VISIBLE);
        again.findViewById(R.id.rl_my_ishua).performClick();
        View row = ((RecyclerView) deviceList().findViewById(R.id.rv_list_view)).getChildAt(0);
        // The prefix uses a full-width colon, exactly as the row shows it.
        assertEquals("SN：" + SIM_SN, ((TextView) row.findViewById(R.id.tv_device_sn)).getText().toString());
        row.findViewById(R.id.rl_device_root).performClick();
        // Runs tasks posted with delays of up to 500 ms before polling begins.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // A non-empty terminal code means setup has progressed, and the store code must then equal
        // the merchant's shop number on the server.
        waitUntil(() -> !AppContext.getTerminalCode().isEmpty());
        assertEquals(server.store().merchant(CUSTOMER).shopNo, AppContext.getStoreCode());
        // The success dialog is the last step, and the init flag must be set by then.
        waitUntil(() -> "机具连接成功".equals(dialogText()));
        assertTrue(AppContext.isInitSuccess());
    }

    @Test
    public void aSnTheServerDoesNotKnowIsNotBound() throws Exception {
        BindDeviceNew page = bindPage(mine());
        ((EditText) page.findViewById(R.id.et_input_sn)).setText("N58X99999999");
        page.findViewById(R.id.bt_bind).performClick();
        // The server's refusal shows as a toast; the page stays open and nothing is bound locally
        // or on the server.
        waitUntil(() -> "终端不存在或已被绑定".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(page.isFinishing());
        assertFalse(AppContext.isDeviceIsBind());
        assertTrue(server.store().readers(CUSTOMER).isEmpty());
    }

    @Test
    public void aFoundReaderWithAnotherSnThanTheBoundOneIsRefused() throws Exception {
        // 绑的是库存里的 N58S00000101，搜到的模拟 N58 是 N58A00000001
        UIDeviceChoose choose = pickFoundReader(bind(bindPage(mine()), "N58S00000101"));
        // The bound SN differs from the one the simulated reader reports, so the app refuses with
        // a toast, keeps the page open and leaves the stored address empty.
        waitUntil(() -> "选择的终端与绑定终端不一致".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(choose.isFinishing());
        assertEquals("", server.store().readers(CUSTOMER).get(0).mac);
    }
}
