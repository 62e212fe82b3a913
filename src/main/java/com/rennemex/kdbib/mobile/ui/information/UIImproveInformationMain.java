/*
 * Offers two ways to start identity verification: scanning an ID card with the camera or typing
 * the details by hand. Taps arrive in onClick, and a scan is started through ScanInfo once camera,
 * storage and phone-state permissions are granted. The scan result comes back through
 * onActivityResult, which splits the recognised text into a name and an ID number and forwards
 * them, with the photo path, to CompareIdCardInfo. The header back button and the hardware back
 * key both read the shared AppContext flags isFromBrowser, isFromInvite and isFrom to decide
 * whether to open UINavi before closing.
 */
package com.rennemex.kdbib.mobile.ui.information;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jf.bankcard.camera.Devcode;
import com.jf.smartvision_in.ScanInfo;
import com.rennemex.kdbib.AppContext;
import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.base.BaseActivity;
import com.rennemex.kdbib.mobile.ui.UINavi;
import com.rennemex.kdbib.mobile.ui.login.CompareIdCardInfo;
import com.rennemex.kdbib.mobile.utils.MPermissionUtils;
import com.rennemex.kdbib.mobile.utils.Tools;
import com.rennemex.kdbib.okhttp.responseBean.PerfectInfoBean;

/**
 * 完善信息--身份认证页
 */
public class UIImproveInformationMain extends BaseActivity {

    @BindView(R.id.tv_improve_information_main_scan_id_card)
    TextView mTvScanIdCard;
    @BindView(R.id.tv_improve_information_main_hand_input)
    TextView mTvHandInput;
    /**
     * Created fresh in initViews and given the scanned photo path when a scan succeeds.
     */
    private PerfectInfoBean perfectInfo;

    @OnClick({R.id.tv_improve_information_main_scan_id_card, R.id.tv_improve_information_main_hand_input, R.id.tv_header_left_btn})
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_header_left_btn:
                // A browser entry that did not come through an invite returns to UINavi. Otherwise
                // a registration entry does, and its flag is cleared so the redirect happens only
                // once. In every case this screen then finishes.
                if ("YES".equals(AppContext.isFromBrowser) && !"YES".equals(AppContext.isFromInvite)) {
                    startActivity(new Intent(this,UINavi.class));
                }else if ("register".equals(AppContext.isFrom)){
                    AppContext.isFrom = "";
                    startActivity(new Intent(this,UINavi.class));
                }
                finish();
                break;
            case R.id.tv_improve_information_main_scan_id_card://身份证识别
                // From Android 6.0 the three permissions must be granted at run time, so the scan
                // starts only from the grant callback. Older versions grant them at install, so
                // the scan starts directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    MPermissionUtils.requestPermissionsResult(this, 1,
                            new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, new MPermissionUtils.OnPermissionListener() {
                                @Override
                                public void onPermissionGranted() {
                                    ScanInfo.scaningIdCard(UIImproveInformationMain.this, 0);
                                }

                                @Override
                                public void onPermissionDenied() {
                                    Tools.showNotify(UIImproveInformationMain.this, "未授权");
                                }
                            });
                } else {
                    ScanInfo.scaningIdCard(this, 0);
                }
                // Logged on every tap, whether or not permission is later granted.
                Tools.dataCount(UIImproveInformationMain.this, "improve_main", "way", "扫描识别");
                break;
            case R.id.tv_improve_information_main_hand_input://手动输入
                startActivity(new Intent(UIImproveInformationMain.this, UIImproveInformation.class));
                // This screen stays under the manual form unless entry came from a browser or an
                // invite, so back from the form returns here only in the other cases.
                if ("YES".equals(AppContext.isFromBrowser) || "YES".equals(AppContext.isFromInvite)){
                    finish();
                }
                Tools.dataCount(UIImproveInformationMain.this, "improve_main", "way", "手动输入");
                break;
        }
    }

    @Override
    public void initViews() {
        this.setTitle(R.string.improve_infomation_title);
        Tools.figureCount(this, "load_improve_info_main");
        perfectInfo = new PerfectInfoBean();
        // Sets the scan SDK's developer code during setup, before any scan can be started from a
        // tap.
        Devcode.setDevCode("YOUR_DEV_CODE");
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_improve_information_main;
    }

    @Override
    public void destroy() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled: for a browser entry without an invite it opens UINavi and
        // finishes, and super.onKeyDown still runs afterwards for every key.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if ("YES".equals(AppContext.isFromBrowser) && !"YES".equals(AppContext.isFromInvite)){
                startActivity(new Intent(this,UINavi.class));
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored, and only request code 8888 is acted on.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 8888:
                    if (data != null) {
                        // A non-empty error extra shows the timeout message and falls back to the
                        // manual input screen.
                        if (!TextUtils.isEmpty(data.getStringExtra("error"))) {
                            String identifyTime = getString(R.string.improve_infomation_out_time_error);
                            Tools.showNotify(this, identifyTime);
                            startActivity(new Intent(this, UIImproveInformation.class));
                        } else {
                            String recogResult = data.getStringExtra("recogResult");
                            String imagePath = data.getStringExtra("imagepath");
                            // The recognised text is a comma-separated list; its first element
                            // yields the name and its last element yields the ID number.
                            String[] array = recogResult.split(",");

                            String number = "";
                            String str = "";
                            // Every pass overwrites number, so after the loop it holds the last
                            // element.
                            for (int i = 0; i < array.length; i++) {
                                if (str.equals("")) {
                                    str = array[i] + "\n";
                                } else {
                                    str += array[i] + "\n";
                                }
                                number = array[i];
                            }
                            // Values longer than 10 characters drop their first 7. For example, a
                            // 25-character element keeps its last 18, while one of 10 or fewer
                            // characters is passed on unchanged.
                            if (number.length() > 10) {
                                number = number.substring(7, number.length());
                            }
                            String name = array[0];
                            // Drops the first 3 characters: a 5-character first element keeps its
                            // last 2, and one of exactly 3 characters becomes empty.
                            if (name.length() >= 3) {
                                name = name.substring(3, name.length());
                            }
                            perfectInfo.setSavePhotopath1(imagePath);
                            Intent intent = new Intent(this, CompareIdCardInfo.class);
                            intent.putExtra("idCardNo", number);
                            intent.putExtra("path", imagePath);
                            intent.putExtra("name", name);
                            intent.putExtra("isNeedBack",false);
                            startActivity(intent);
                        }
                    }
                    break;

            }
        }
    }
}
