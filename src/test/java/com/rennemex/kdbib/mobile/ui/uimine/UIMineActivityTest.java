/*
 * Drives the Mine tab end to end under Robolectric against the server that ServerTestCase
 * provides. Each test logs in through UILogin, builds UINavi from the intent the login queued and
 * opens the Mine tab. It then taps the rows for password change, logout, feedback and the head
 * image, checking the outcome in server.store(). Robolectric does not launch started activities,
 * so every next screen is built by hand from an intent taken off the application's
 * started-activity queue. The order in which intents are consumed therefore matters.
 */
package com.rennemex.kdbib.mobile.ui.uimine;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennemex.kdbib.AppContext;
import com.rennemex.kdbib.R;
import com.rennemex.kdbib.ServerTestCase;
import com.rennemex.kdbib.mobile.ui.UIChgPwd;
import com.rennemex.kdbib.mobile.ui.UIFeedBack;
import com.rennemex.kdbib.mobile.ui.UINavi;
import com.rennemex.kdbib.mobile.ui.login.UILogin;
import com.rennemex.kdbib.mobile.utils.vo.DevizeType;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import server.Store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Inherits server, its store and waitUntil from ServerTestCase; tests here share no state of their
 * own.
 */
public class UIMineActivityTest extends ServerTestCase {

    /**
     * Fills the login form and taps the button but does not wait for the outcome. Callers decide
     * what success looks like: the screen finishing, or an error toast while it stays open.
     */
    private UILogin login(String phone, String password) {
        AppContext.setAgreement(null, true);
        UILogin login = Robolectric.buildActivity(UILogin.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_name)).setText(phone);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
        login.findViewById(R.id.tv_login).performClick();
        return login;
    }

    /** 登录后打开“我的”页签。 */
    private UIMineActivity mine(String phone, String password) throws InterruptedException {
        UILogin login = login(phone, password);
        // The login screen finishes only when the login is accepted, so this is the success signal
        // before the queued UINavi intent is read.
        waitUntil(login::isFinishing);
        // UINavi is not launched automatically; it is built from the intent the login put on the
        // application queue.
        UINavi navi = Robolectric.buildActivity(UINavi.class, started(UINavi.class)).setup().get();
        navi.findViewById(R.id.rb_navi_mine).performClick();
        // The Mine tab is a child activity hosted by UINavi's LocalActivityManager, so the current
        // child after the tab click is the Mine screen.
        return (UIMineActivity) navi.getLocalActivityManager().getCurrentActivity();
    }

    /** The next started activity of that class (earlier ones of other classes are skipped). */
    private Intent started(Class<?> cls) {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull("not started: " + cls.getSimpleName(), intent);
        } while (intent.getComponent() == null || !cls.getName().equals(intent.getComponent().getClassName()));
        return intent;
    }

    /**
     * Idling the main looper after the click lets posted work and toasts run before the caller
     * asserts.
     */
    private void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void changePasswordThenLogOutAndOnlyTheNewPasswordLogsIn() throws Exception {
        UIMineActivity mine = mine("13800138000", "Pass1234");
        click(mine, R.id.rl_modify_password);
        UIChgPwd chgPwd = Robolectric.buildActivity(UIChgPwd.class, started(UIChgPwd.class)).setup().get();
        ((EditText) chgPwd.findViewById(R.id.et_chg_pwd_old)).setText("Pass1234");
        ((EditText) chgPwd.findViewById(R.id.et_chg_pwd_new)).setText("New54321");
        ((EditText) chgPwd.findViewById(R.id.et_chg_pwd_re)).setText("New54321");
        click(chgPwd, R.id.tv_chg_pwd_submit);
        // The password screen finishing is taken as the server having accepted the change.
        waitUntil(chgPwd::isFinishing);

        click(mine, R.id.mine_logout);
        waitUntil(mine::isFinishing);
        // Logout must queue a UILogin; started fails the test otherwise.
        started(UILogin.class);
        // The server side must have dropped the merchant's session, not just the app.
        assertFalse(server.store().hasSession(server.store().merchantByPhone("13800138000")));

        UILogin oldPassword = login("13800138000", "Pass1234");
        // A rejected login shows a toast instead of finishing, so the wait is on the toast text.
        waitUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(oldPassword.isFinishing());
        UILogin newPassword = login("13800138000", "New54321");
        waitUntil(newPassword::isFinishing);
        // The new password is accepted, which queues UINavi again.
        started(UINavi.class);
    }

    @Test
    public void logOutWithTheServerGoneStillReturnsToLogin() throws Exception {
        UIMineActivity mine = mine("13800138000", "Pass1234");
        // The server is stopped before the tap, so the logout request cannot reach it, yet the
        // screen is still expected to finish and return to login.
        server.stop();
        click(mine, R.id.mine_logout);
        waitUntil(mine::isFinishing);
        started(UILogin.class);
    }

    @Test
    public void logOutWithABoundM35NotYetConnectedReturnsToLogin() throws Exception {
        // 商户名下是一台 M35；App 刚启动，还没有连过刷卡器（没有 LandiMPOS 对象）
        Store.Merchant merchant = server.store().merchant("86112000101");
        // The merchant is left with exactly one reader, an M35, and the static landiMPOS is nulled
        // so no reader object exists yet.
        merchant.readers.clear();
        Store.Reader m35 = new Store.Reader();
        m35.type = "M35";
        m35.sn = "M35A00000001";
        m35.mac = "00:1B:10:35:00:01";
        m35.name = "M35-0001";
        merchant.readers.add(m35);
        ReflectionHelpers.setStaticField(AppContext.class, "landiMPOS", null);

        UIMineActivity mine = mine("13800138000", "Pass1234");
        // Logout is tapped only after the app has taken the device type from the account data, so
        // the M35 path is the one exercised.
        waitUntil(() -> AppContext.getCurrDevizeType() == DevizeType.M35);
        click(mine, R.id.mine_logout);
        waitUntil(mine::isFinishing);
        started(UILogin.class);
    }

    @Test
    public void feedbackIsRefusedWhenEmptyAndReachesTheServerWithText() throws Exception {
        UIMineActivity mine = mine("13800138000", "Pass1234");
        click(mine, R.id.rl_feed_back);
        UIFeedBack feedBack = Robolectric.buildActivity(UIFeedBack.class, started(UIFeedBack.class)).setup().get();
        // Submitting with empty content must be refused by a toast and leave the screen open.
        click(feedBack, R.id.tv_feed_back_submit);
        assertEquals(feedBack.getString(R.string.feed_back_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(feedBack.isFinishing());

        ((EditText) feedBack.findViewById(R.id.et_feed_back_content)).setText("扫码到账慢");
        click(feedBack, R.id.tv_feed_back_submit);
        waitUntil(feedBack::isFinishing);
        // Exactly one feedback is stored, so the earlier empty submit sent nothing.
        assertEquals(1, server.store().feedbacks().size());
        assertEquals("扫码到账慢", server.store().feedbacks().get(0).content);
    }

    @Test
    public void profileUploadsANewHeadImageAndShowsIt() throws Exception {
        // Mounted storage and the read permission are set up before the screens are built, so the
        // gallery path is available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        final UIMineActivity mine = mine("13800138000", "Pass1234");
        // Waiting for the nickname ensures the Mine data has arrived before the profile screen is
        // opened.
        waitUntil(() -> "张三".equals(((TextView) mine.findViewById(R.id.tv_nick_name)).getText().toString()));
        click(mine, R.id.ll_complete_info);
        UIUserInfoActivity userInfo = Robolectric.buildActivity(UIUserInfoActivity.class, started(UIUserInfoActivity.class)).setup().get();

        click(userInfo, R.id.sv_user_image);
        // The user-info screen starts the picture screen for a result; its intent is kept so the
        // result can be delivered back later.
        ShadowActivity.IntentForResult pickScreen = shadowOf(userInfo).getNextStartedActivityForResult();
        UITakePictureActivity picture = Robolectric.buildActivity(UITakePictureActivity.class, pickScreen.intent).setup().get();
        click(picture, R.id.choice_picture_btn);
        // 相册选了一张图，裁剪后写到界面给的文件里
        File picked = File.createTempFile("picked", ".jpg");
        Files.write(picked.toPath(), jpeg());
        ShadowActivity.IntentForResult gallery = shadowOf(picture).getNextStartedActivityForResult();
        shadowOf(picture).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = shadowOf(picture).getNextStartedActivityForResult();
        // The crop request names its output file in EXTRA_OUTPUT; the test plays the crop app by
        // copying the picked bytes there before reporting success.
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(new File(output.getPath()).toPath(), Files.readAllBytes(picked.toPath()));
        shadowOf(picture).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        // Receiving the crop result must make the picture screen finish with its own result.
        assertTrue(picture.isFinishing());

        // The picture screen's result code and intent are forwarded to user info as the answer to
        // the request captured earlier.
        shadowOf(userInfo).receiveResult(pickScreen.intent, shadowOf(picture).getResultCode(), shadowOf(picture).getResultIntent());
        waitUntil(() -> server.store().headImage("13800138000") != null);
        // The stored image must equal the picked bytes exactly, so no re-encoding is expected
        // between the crop file and the upload.
        assertArrayEquals(Files.readAllBytes(picked.toPath()), server.store().headImage("13800138000"));
        final ImageView head = (ImageView) userInfo.findViewById(R.id.sv_user_image);
        waitUntil(() -> head.getDrawable() != null);
    }

    private static byte[] jpeg() throws Exception {
        // A new 32 by 32 TYPE_INT_RGB image has all pixels zero, so this encodes a small black
        // JPEG in memory.
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }
}
