/*
 * Shows the status of the user's terminal application. On start it fetches the record once and
 * fills the screen with recipient, phone, full address, application date and status, plus courier
 * company, tracking number and shipping time. The fetch runs behind a progress dialog that is
 * closed on the reply and on the error path. The screen is filled only when the server returns
 * code "0000" with a non-null object; any other code shows the server's message as a toast.
 */
package com.rennemex.kdbib.mobile.ui;

import android.graphics.Typeface;
import android.widget.TextView;

import butterknife.BindView;

import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.base.BaseActivity;
import com.rennemex.kdbib.mobile.model.CustomerAppModel;
import com.rennemex.kdbib.mobile.utils.Tools;
import com.rennemex.kdbib.okhttp.responseBean.DeviceApplyDetailResponseBean;
import com.rennemex.kdbib.okhttp.responseBean.JSONEntity;
import com.rennemex.kdbib.okhttp.retrofit.SimpleObserver;

public class DeviceApplyDetailActivity extends BaseActivity {
    @BindView(R.id.bind_device_has_apply_name)
    TextView name;
    @BindView(R.id.bind_device_has_apply_phone)
    TextView phone;
    @BindView(R.id.bind_device_has_apply_address)
    TextView address;
    @BindView(R.id.bind_device_has_apply_time1)
    TextView teimeApply;
    @BindView(R.id.bind_device_has_apply_state)
    TextView state;
    @BindView(R.id.bind_device_has_apply_company)
    TextView company;
    @BindView(R.id.bind_device_has_apply_num)
    TextView expressNo;
    @BindView(R.id.bind_device_has_apply_time2)
    TextView timeFh;
    @BindView(R.id.tv_header_title)
    TextView tv_header_title;
    private CustomerAppModel customerAppModel;

    @Override
    public int layoutResId() {
        return R.layout.bind_device_has_apply;
    }

    @Override
    public void initViews() {
        // The model is assigned before the fetch because getDeviceApplyDetailInfo uses it.
        customerAppModel = CustomerAppModel.getInstance();
        tv_header_title.setText("终端申请");
        tv_header_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        getDeviceApplyDetailInfo();
    }

    private void getDeviceApplyDetailInfo() {
        Tools.showDialog(this);
        customerAppModel.getDeviceApplyInfo(new SimpleObserver<JSONEntity<DeviceApplyDetailResponseBean>>() {
            @Override
            public void onParse(JSONEntity<DeviceApplyDetailResponseBean> jsonEntity) {

                Tools.closeDialog();
                // When the code is "0000" but the object is null, the labels keep their layout
                // text and no message appears.
                if ("0000".equals(jsonEntity.getReturnCode())) {
                    if (jsonEntity.getObject() != null) {
                        DeviceApplyDetailResponseBean responseBean = jsonEntity.getObject();
                        changeUi(responseBean);
                    }
                } else {
                    Tools.showToast(DeviceApplyDetailActivity.this, jsonEntity.getReturnMsg());
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // The stack trace is printed, and the exception message is also shown to the user.
                e.printStackTrace();
                Tools.closeDialog();
                Tools.showToast(DeviceApplyDetailActivity.this, e.getMessage());
            }
        });
    }

    /**
     * getApply() supplies the application fields and getStoreOut() the shipping fields; both must
     * be non-null or a NullPointerException is thrown. The address joins province, city and detail
     * with no separator.
     */
    private void changeUi(DeviceApplyDetailResponseBean encapsulatedData) {
        name.setText(encapsulatedData.getApply().getReceiveName());
        phone.setText(encapsulatedData.getApply().getLinkPhone());
        address.setText(encapsulatedData.getApply().getProviceName() + encapsulatedData.getApply().getCityName() +
                encapsulatedData.getApply().getDetailAddress());
        teimeApply.setText(encapsulatedData.getApply().getApplyDateString());
        state.setText(encapsulatedData.getApply().getBillStatusStr());
        company.setText(encapsulatedData.getStoreOut().getExpressCompany());
        expressNo.setText(encapsulatedData.getStoreOut().getExpressNo());
        timeFh.setText(encapsulatedData.getStoreOut().getStoreOutTimeString());
    }
}
