/*
 * Binds a terminal to the current customer using a serial number that is typed or scanned. Setup
 * titles the header, shows the help button for most customers and limits the input to ASCII
 * letters and digits. The camera button starts ScanActivity with request code 1, and the scanned
 * text, cut to at most 30 characters, fills the field. The bind button sends the field text and
 * the customer number through CustomerAppModel.bindingWithSm, with smsimble as the callback. On
 * return code "0000", the callback stores the bound flag and device type in AppContext,
 * initializes the device, opens UIBindList and closes this screen.
 */
package com.rennemex.kdbib.mobile.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.rennemex.kdbib.AppContext;
import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.activity.machines.UIBindList;
import com.rennemex.kdbib.mobile.base.BaseActivity;
import com.rennemex.kdbib.mobile.model.CustomerAppModel;
import com.rennemex.kdbib.mobile.ui.uimine.UIIntroduction;
import com.rennemex.kdbib.mobile.utils.Tools;
import com.rennemex.kdbib.mobile.utils.vo.DevizeType;
import com.rennemex.kdbib.okhttp.responseBean.BindingWithSmResponseBean;
import com.rennemex.kdbib.okhttp.responseBean.JSONEntity;
import com.rennemex.kdbib.okhttp.retrofit.SimpleObserver;

/*
 * 终端绑定
 */
public class BindDeviceNew extends BaseActivity {

    /**
     * Serial number input, limited to letters and digits by the key listener set in initViews.
     */
    @BindView(R.id.et_input_sn)
    EditText editText;
    @BindView(R.id.iv_header_right_btn)
    ImageView rightBtn;

    @BindView(R.id.tv_header_title)
    TextView tv_header_title;

    @Override
    public void initViews() {
        tv_header_title.setText("我的设备");
        tv_header_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // the help button is hidden for these customer numbers
        if ("86100000001".equals(AppContext.getCustomerNo())
                || "86100000002".equals(AppContext.getCustomerNo())
                || "86100000003".equals(AppContext.getCustomerNo())
                || "86100000004".equals(AppContext.getCustomerNo())
                || "86100000005".equals(AppContext.getCustomerNo())
                || "86100000006".equals(AppContext.getCustomerNo())
                || "86100000007".equals(AppContext.getCustomerNo())
                || "86100000008".equals(AppContext.getCustomerNo())
                || "86100000009".equals(AppContext.getCustomerNo())
                || "86100000010".equals(AppContext.getCustomerNo())) {
            // INVISIBLE hides the button but keeps its space in the header, unlike GONE.
            rightBtn.setVisibility(View.INVISIBLE);
        } else {
            rightBtn.setVisibility(View.VISIBLE);
            rightBtn.setImageResource(R.drawable.icon_help2x);
        }
        // The accepted-character set limits keyboard entry to ASCII letters and digits: typing
        // "AB-12" leaves "AB12". Returning TYPE_CLASS_TEXT keeps a text keyboard rather than a
        // number pad.
        editText.setKeyListener(new DigitsKeyListener() {
            @Override
            protected char[] getAcceptedChars() {
                return "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"
                        .toCharArray();
            }

            @Override
            public int getInputType() {
                return InputType.TYPE_CLASS_TEXT;
            }
        });
    }


    @OnClick({R.id.bt_bind, R.id.bind_device_new_camera, R.id.tv_header_left_btn, R.id.iv_header_right_btn})
    public void onclick(View v) {
        switch (v.getId()) {
            // 扫描二维码
            case R.id.bind_device_new_camera:
                // Request code 1 is the value onActivityResult checks for.
                startActivityForResult(new Intent(BindDeviceNew.this, ScanActivity.class), 1);
                break;
            // 绑定设备
            case R.id.bt_bind:
                // Any non-empty text is sent as the serial number. The dialog opened here is
                // closed by smsimble in both onParse and onError.
                if (!TextUtils.isEmpty(editText.getText())) {
                    Tools.showDialog(BindDeviceNew.this);
                    CustomerAppModel.getInstance().bindingWithSm(editText.getText().toString(), AppContext.getCustomerNo(), smsimble);
                } else {
                    Tools.showToast(BindDeviceNew.this, "请扫码或输入终端SN");
                }
                break;

            case R.id.tv_header_left_btn:
                finish();
                break;
            case R.id.iv_header_right_btn:
                startActivity(new Intent(this, UIIntroduction.class));
                break;
        }
    }

    /**
     * Only a successful result for request code 1 is used. The text comes from the "date" extra
     * and is cut to 30 characters, with the cursor placed at the end. For example, a 35-character
     * scan keeps its first 30 characters with the cursor at 30, while a 12-character scan is kept
     * whole with the cursor at 12.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            String date = data.getStringExtra("date");
            if (data != null && !TextUtils.isEmpty(date)) {
                if (date.length() > 30) {
                    editText.setText(date.substring(0, 30));
                    editText.setSelection(30);
                } else {
                    editText.setText(date);
                    editText.setSelection(date.length());
                }
            }
        }
    }

    private boolean checkPar() {
        return true;
    }

    /**
     * Return code "0000" means the binding succeeded. Any other code clears the bound flag and
     * shows the server's message.
     */
    private SimpleObserver<JSONEntity<BindingWithSmResponseBean>> smsimble =
            new SimpleObserver<JSONEntity<BindingWithSmResponseBean>>() {

                @Override
                public void onParse(JSONEntity<BindingWithSmResponseBean> s) {
                    Tools.closeDialog();
                    if ("0000".equals(s.getReturnCode())) {
                        AppContext.setDeviceIsBind(BindDeviceNew.this, true);
                        // The posType string is stored as both the user device type and the tag,
                        // then converted by DevizeType.getDevizeTypeFromName into the current
                        // type. setCurrDevizeType must run before initDevice, which reads
                        // getCurrDevizeType.
                        AppContext.setUserDevizeType(BindDeviceNew.this, s.getObject().getPosType());
                        AppContext.setTyTag(BindDeviceNew.this, s.getObject().getPosType());
                        AppContext.setCurrDevizeType(BindDeviceNew.this, DevizeType.getDevizeTypeFromName(s.getObject().getPosType()));
                        AppContext.initDevice(BindDeviceNew.this, AppContext.getCurrDevizeType());
                        Tools.showToast(BindDeviceNew.this, s.getReturnMsg());
                        Intent in = new Intent(BindDeviceNew.this, UIBindList.class);
                        startActivity(in);
                        // Finishing after starting UIBindList means back navigation from the list
                        // skips this screen.
                        finish();
                    } else {
                        AppContext.setDeviceIsBind(BindDeviceNew.this, false);
                        Tools.showToast(BindDeviceNew.this, s.getReturnMsg());
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // Closes the dialog opened by the bind click, so a failed request does not
                    // leave it on screen.
                    Tools.closeDialog();
                    Tools.showToast(BindDeviceNew.this, e.getMessage());
                }
            };

    @Override
    public int layoutResId() {
        return R.layout.bind_device_new;
    }
}
