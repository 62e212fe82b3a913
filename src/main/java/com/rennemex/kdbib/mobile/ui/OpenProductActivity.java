/*
 * Screen where a merchant activates one of two products. Selecting a panel toggles isPos and
 * relabels the shared input, and scanning fills that input from ScanActivity. Save sends either
 * the terminal SN to bindingWithSm or the invite code to openSmProduct through CustomerAppModel. A
 * reply with return code "0000" goes to the main screen and closes this one; any other reply only
 * shows the server message.
 */
package com.rennemex.kdbib.mobile.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennemex.kdbib.AppContext;
import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.base.BaseActivity;
import com.rennemex.kdbib.mobile.model.CustomerAppModel;
import com.rennemex.kdbib.mobile.ui.uimine.UIIntroduction;
import com.rennemex.kdbib.mobile.utils.Tools;
import com.rennemex.kdbib.mobile.utils.vo.DevizeType;
import com.rennemex.kdbib.okhttp.responseBean.BindingWithSmResponseBean;
import com.rennemex.kdbib.okhttp.responseBean.JSONEntity;
import com.rennemex.kdbib.okhttp.retrofit.SimpleObserver;

/**
 * 开通产品：左边 POS 收款（输入或扫描终端 SN，绑定终端），右边扫码收款（可填邀请码，开通扫码收款）。
 * isCanJump 为 true 时（实名、信用卡认证之后进来）可以跳过，返回时也先进入首页。
 * 绑定由 OpenProductActivity_ViewBinding 完成，所有点击都进 onClick。
 */
public class OpenProductActivity extends BaseActivity {

    /**
     * Request code for ScanActivity, checked again in onActivityResult.
     */
    private static final int REQUEST_SCAN = 1;

    /**
     * Assigned by OpenProductActivity_ViewBinding; this class never looks these views up itself.
     */
    ImageView leftIma;
    ImageView rightIma;
    ImageView rightSlectIma;
    ImageView leftSlectIma;
    EditText snEdit;
    TextView input_left_title;
    RelativeLayout open_product_left_lay;
    RelativeLayout open_product_right_lay;
    TextView tv_header_title;
    TextView tv_header_right_btn;
    ImageView iv_header_right_btn;

    /**
     * Read once from the intent; it picks the header button and whether leaving goes to the main
     * screen.
     */
    private boolean isCanJump;
    /*true: POS 收款；false: 扫码收款*/
    private boolean isPos = true;

    @Override
    public int layoutResId() {
        return R.layout.activity_open_product;
    }

    @Override
    public void initViews() {
        tv_header_title.setText(R.string.open_product_header);
        isCanJump = getIntent().getBooleanExtra("isCanJump", false);
        // The header shows either the skip text or the help icon, not both. Skip leads to the main
        // screen, and help opens UIIntroduction.
        if (isCanJump) {
            tv_header_right_btn.setText(R.string.open_product_skip);
            tv_header_right_btn.setVisibility(View.VISIBLE);
        } else {
            iv_header_right_btn.setImageResource(R.drawable.icon_help2x);
            iv_header_right_btn.setVisibility(View.VISIBLE);
        }
        // POS is preselected, so the screen starts with the SN prompt.
        choose(true);
    }

    /** 选中一个产品：选中标记、输入框标题和提示随之改变。 */
    private void choose(boolean pos) {
        isPos = pos;
        leftSlectIma.setVisibility(pos ? View.VISIBLE : View.INVISIBLE);
        rightSlectIma.setVisibility(pos ? View.INVISIBLE : View.VISIBLE);
        input_left_title.setText(pos ? R.string.open_product_sn : R.string.open_product_invite);
        snEdit.setHint(pos ? R.string.open_product_sn_hint : R.string.open_product_invite_hint);
        // Switching clears the field, so an SN typed under POS cannot be sent as an invite code.
        snEdit.setText("");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_header_left_btn:
                // When skipping is allowed, the main screen is opened before finishing, so backing
                // out lands there instead of on the previous screen.
                if (isCanJump) {
                    Tools.jumpMain(this);
                }
                finish();
                break;
            case R.id.tv_header_right_btn: // 跳过
                Tools.jumpMain(this);
                finish();
                break;
            case R.id.iv_header_right_btn:
                startActivity(new Intent(this, UIIntroduction.class));
                break;
            case R.id.open_product_left_lay:
                choose(true);
                break;
            case R.id.open_product_right_lay:
                choose(false);
                break;
            case R.id.open_product_camera:
                startActivityForResult(new Intent(this, ScanActivity.class), REQUEST_SCAN);
                break;
            case R.id.bt_sava:
                save();
                break;
            default:
                break;
        }
    }

    private void save() {
        String input = snEdit.getText().toString().trim();
        if (isPos) {
            // Only the SN is required; in scan mode an empty invite code is still sent.
            if (TextUtils.isEmpty(input)) {
                Tools.showToast(this, getString(R.string.open_product_sn_empty));
                return;
            }
            // The dialog is closed in each observer's onParse.
            Tools.showDialog(this);
            // The customer number comes from AppContext, not from the form.
            CustomerAppModel.getInstance().bindingWithSm(input, AppContext.getCustomerNo(), mBindObserver);
        } else {
            Tools.showDialog(this);
            CustomerAppModel.getInstance().openSmProduct(mOpenSmObserver, input, AppContext.getUserName(), AppContext.getCustomerNo());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SCAN && resultCode == Activity.RESULT_OK && data != null) {
            // ScanActivity returns the code under the key "date"; an empty result leaves the field
            // untouched.
            String code = data.getStringExtra("date");
            if (!TextUtils.isEmpty(code)) {
                snEdit.setText(code);
                snEdit.setSelection(code.length());
            }
        }
    }

    /*绑定终端：与 BindDeviceNew 记下同样的设备信息，然后进入首页*/
    private SimpleObserver<JSONEntity<BindingWithSmResponseBean>> mBindObserver =
            new SimpleObserver<JSONEntity<BindingWithSmResponseBean>>() {
                @Override
                public void onParse(JSONEntity<BindingWithSmResponseBean> s) {
                    Tools.closeDialog();
                    // A "0000" code with no object is handled as a failure, and only the message
                    // is shown.
                    if ("0000".equals(s.getReturnCode()) && s.getObject() != null) {
                        // posType is saved four ways: as the bound flag's companion device type,
                        // as the tag, and, through getDevizeTypeFromName, as the current device
                        // type.
                        String posType = s.getObject().getPosType();
                        AppContext.setDeviceIsBind(OpenProductActivity.this, true);
                        AppContext.setUserDevizeType(OpenProductActivity.this, posType);
                        AppContext.setTyTag(OpenProductActivity.this, posType);
                        AppContext.setCurrDevizeType(OpenProductActivity.this, DevizeType.getDevizeTypeFromName(posType));
                        Tools.showToast(OpenProductActivity.this, s.getReturnMsg());
                        Tools.jumpMain(OpenProductActivity.this);
                        finish();
                    } else {
                        Tools.showToast(OpenProductActivity.this, s.getReturnMsg());
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // The parent handler runs first, then the toast shows the error's message
                    // text.
                    super.onError(e);
                    Tools.showToast(OpenProductActivity.this, e.getMessage());
                }
            };

    /*开通扫码收款*/
    private SimpleObserver<JSONEntity> mOpenSmObserver = new SimpleObserver<JSONEntity>() {
        @Override
        public void onParse(JSONEntity entity) {
            Tools.closeDialog();
            // Unlike binding, success here ignores the reply object and shows a fixed success
            // string.
            if ("0000".equals(entity.getReturnCode())) {
                Tools.showToast(OpenProductActivity.this, getString(R.string.open_product_sm_success));
                Tools.jumpMain(OpenProductActivity.this);
                finish();
            } else {
                Tools.showToast(OpenProductActivity.this, entity.getReturnMsg());
            }
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            Tools.showToast(OpenProductActivity.this, e.getMessage());
        }
    };
}
