/*
 * Collects a terminal application (recipient name, phone, province and city, street address),
 * submits it, and then shows a prompt that leads to the application detail screen. initViews
 * prefills the name and phone from AppContext, builds the province list from two parallel string
 * arrays and sets up a two-column area popup. onclick either opens that popup or validates the
 * form and saves it. The province and city picked in the popup are held in postAddress, and
 * isSlectedPro records whether the current choice was confirmed with the finish button. Choosing a
 * province starts a city lookup whose reply refills the city picker, and a request counter makes
 * only the newest reply count.
 */
package com.rennemex.kdbib.mobile.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.rennemex.kdbib.AppContext;
import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.base.BaseActivity;
import com.rennemex.kdbib.mobile.model.CustomerAppModel;
import com.rennemex.kdbib.mobile.model.MobileExtraserverModel;
import com.rennemex.kdbib.mobile.utils.Tools;
import com.rennemex.kdbib.mobile.widget.PromptDialog;
import com.rennemex.kdbib.mobile.widget.areachose.AreaCity;
import com.rennemex.kdbib.mobile.widget.areachose.AreaMoudel;
import com.rennemex.kdbib.mobile.widget.areachose.DoubleSpinner;
import com.rennemex.kdbib.mobile.widget.areachose.ScrollerObjectPicker;
import com.rennemex.kdbib.okhttp.responseBean.JSONEntity;
import com.rennemex.kdbib.okhttp.retrofit.SimpleObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceApplyActivity extends BaseActivity {
    @BindView(R.id.et_input_name)
    EditText name;
    @BindView(R.id.et_input_phone)
    EditText phoneNo;
    @BindView(R.id.device_apply_area_tv)
    TextView areaTv;
    @BindView(R.id.tv_header_title)
    TextView tv_header_title;
    @BindView(R.id.et_input_adr)
    EditText adr;
    private CustomerAppModel customerAppModel;
    private PopupWindow mDoubleWindow;
    private DoubleSpinner mDoubleChooser;
    private ScrollerObjectPicker mParentPicker;
    private ScrollerObjectPicker mSubPicker;
    /**
     * Province entries in the same order as the province_array and province_code resources; a
     * parent picker index is used directly as an index into this list.
     */
    private List<AreaMoudel> provinceList = new ArrayList<>();
    /**
     * Cities behind the sub picker; the sub picker's selected index is read against this list, so
     * it must hold the same entries, in the same order, that the picker was given.
     */
    private List<AreaMoudel> cityByCode = new ArrayList<>();
    private MobileExtraserverModel mMexModel;
    /**
     * Chosen province name at index 0 and city name at index 1; savaInfo sends both as they are,
     * and the finish button requires both to be non-empty.
     */
    private String[] postAddress = new String[2];
    /**
     * Set only by the popup's finish button and cleared each time the popup opens; checkVlue
     * refuses to save while it is false.
     */
    private boolean isSlectedPro;
    /**
     * Incremented on each province selection; a city reply is applied only if its captured number
     * still equals this value. For example, selecting provinces A then B gives seq 1 and 2, so A's
     * late reply carrying 1 is dropped and cannot overwrite B's cities.
     */
    private int mCityRequestSeq;

    @Override
    public int layoutResId() {
        return R.layout.device_apply;
    }

    @Override
    public void initViews() {
        tv_header_title.setText("终端申请");
        tv_header_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        name.setText(AppContext.getSettleName());
        phoneNo.setText(AppContext.getUserName());
        customerAppModel = CustomerAppModel.getInstance();
        mMexModel = MobileExtraserverModel.getInstance();
        String[] provinceArray = getResources().getStringArray(R.array.province_array);//获取数组
        String[] code_array = getResources().getStringArray(R.array.province_code);//获取数组
        // Names and codes are paired by index and the loop runs over the name array, so a shorter
        // code array throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < provinceArray.length; i++) {
            provinceList.add(new AreaMoudel(provinceArray[i], code_array[i]));
        }
        // initPopWindow reads provinceList.get(0), so the list must be filled before this call.
        initPopWindow();
        InputFilter inputFilter1 = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (!TextUtils.isEmpty(source) && source.toString().length() > 1)
                    return null;
                Pattern pattern = Pattern.compile("[a-zA-Z\\u4e00-\\u9fa5.]+");
                Matcher matcher = pattern.matcher(source.toString());
                if (!matcher.matches())
                    return "";
                return null;
            }
        };
    }

    /**
     * Save runs only after checkVlue passes; tapping the area row opens the popup anchored on the
     * tapped view.
     */
    @OnClick({R.id.bt_sava, R.id.device_apply_adr_lay})
    public void onclick(View view) {
        switch (view.getId()) {
            case R.id.bt_sava:
                //点击保存
                if (checkVlue())
                    savaInfo();
                break;
            case R.id.device_apply_adr_lay:
                //点击地区选择
                showArea(view);
                break;
        }
    }

    /**
     * Calling this while the popup is hidden or not yet built does nothing.
     */
    private void cancleAreaPop() {
        if (mDoubleWindow != null) {
            if (mDoubleWindow.isShowing()) mDoubleWindow.dismiss();
        }
    }

    /**
     * Builds the area popup once; width and height of -1 are MATCH_PARENT, so it covers the
     * screen, and the false argument leaves it unfocusable.
     */
    public void initPopWindow() {
        @SuppressLint("InflateParams") View dialogView = LayoutInflater.from(this).inflate(
                R.layout.dialog_double_choose1, null);
        mDoubleWindow = new PopupWindow(dialogView, -1, -1, false);
        mDoubleWindow.setOutsideTouchable(true);
        dialogView.findViewById(R.id.tv_double_choose_finish).setOnClickListener(this);
        dialogView.findViewById(R.id.tv_double_choose_cancel).setOnClickListener(this);
        TextView title = dialogView.findViewById(R.id.tv_double_choose_title);
        title.setText("请选择开户省市");

        mDoubleChooser = dialogView.findViewById(R.id.dp_date_picker);
        mParentPicker = mDoubleChooser.getParentPicker();
        mSubPicker = mDoubleChooser.getSubPicker();
        // Seeds the city picker with one entry so it has data before any province reply arrives.
        AreaMoudel s5 = new AreaMoudel("北京", "11");
        cityByCode.add(s5);
        // The placeholder city belongs to the first province.
        postAddress[0] = provinceList.get(0).getName();
        mSubPicker.setData(cityByCode);
        mParentPicker.setData(provinceList);

        mParentPicker.setOnSelectListener(new ScrollerObjectPicker.OnSelectListener() {

            @Override
            public void endSelect(int id, String text, String subText) {
                String name = provinceList.get(id).getName();
                // A city of another province no longer fits; it is set again when the cities load.
                if (!name.equals(postAddress[0])) {
                    postAddress[1] = null;
                }
                postAddress[0] = name;
                // Clearing the cities at once means a city selection made before the reply arrives
                // matches no index, and postAddress[1] stays null from the step above.
                cityByCode.clear();
                final int seq = ++mCityRequestSeq;
                // The code is taken from the same list entry as the name, and the reply is
                // forwarded to mFindCityObserver only when seq is still the latest.
                mMexModel.findCitysByCode1(provinceList.get(id).getCode(), new SimpleObserver<AreaCity>() {
                    @Override
                    public void onParse(AreaCity response) {
                        if (seq == mCityRequestSeq) {
                            mFindCityObserver.onParse(response);
                        }
                    }
                });
            }

            @Override
            public void selecting(int id, String text, String subText) {
            }
        });
        mSubPicker.setOnSelectListener(new ScrollerObjectPicker.OnSelectListener() {

            @Override
            public void endSelect(int id, String text, String subText) {
                // The bounds check stops a stale or out-of-range index from throwing, for example
                // while cityByCode is empty and waiting for a reply.
                if (id >= 0 && id < cityByCode.size()) {
                    postAddress[1] = cityByCode.get(id).getName();
                }
            }

            @Override
            public void selecting(int id, String text, String subText) {
            }
        });

        dialogView.findViewById(R.id.tv_double_choose_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //选省市
                if (TextUtils.isEmpty(postAddress[0]) || TextUtils.isEmpty(postAddress[1])) {
                    Tools.showToast(DeviceApplyActivity.this, "请选择地区");
                    return;
                }
                areaTv.setText(postAddress[0] + postAddress[1]);
                isSlectedPro = true;
                cancleAreaPop();
            }
        });
        //取消
        dialogView.findViewById(R.id.tv_double_choose_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blanking both names means that reopening the popup and pressing finish fails
                // until a new province or city is chosen; the label was already cleared by
                // showArea, so saving stays blocked.
                postAddress[0] = "";
                postAddress[1] = "";
                cancleAreaPop();
            }
        });

    }

    private void showArea(View view) {
        // Every time the popup opens, both pickers go back to their first entry and the area
        // must be confirmed again.
        mSubPicker.setDefault(0);
        mParentPicker.setDefault(0);
        // Even if the popup is then cancelled, the flag stays false and checkVlue blocks saving.
        isSlectedPro = false;
        areaTv.setText("");
        mDoubleWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    /**
     * Shows a progress dialog and sends phone, name, province, city and street address. A
     * returnCode of "0000" leads to the success prompt, any other code shows the server's message,
     * and the error path shows the exception message; each path closes the progress dialog first.
     */
    private void savaInfo() {
        Tools.showDialog(this);
        customerAppModel.deviceApply(new SimpleObserver<JSONEntity>() {
                                         @Override
                                         public void onParse(JSONEntity jsonEntity) {
                                             Tools.closeDialog();
                                             if ("0000".equals(jsonEntity.getReturnCode())) {
                                                 showdialog();
                                             } else {
                                                 Tools.showToast(DeviceApplyActivity.this, jsonEntity.getReturnMsg());
                                             }
                                         }

                                         @Override
                                         public void onError(Throwable e) {
                                             super.onError(e);
                                             Tools.closeDialog();
                                             Tools.showToast(DeviceApplyActivity.this, e.getMessage());
                                         }
                                     }, phoneNo.getText().toString(), name.getText().toString(), postAddress[0], postAddress[1],
                adr.getText().toString());
    }

    /**
     * Checks run in order and stop at the first failure with its own toast: a name of at least two
     * characters, a non-empty phone accepted by Tools.isPhone, a confirmed area, and an address of
     * at least five characters. For example, the name "A" fails the first check, and the address
     * "No.1" (four characters) fails the last.
     */
    private boolean checkVlue() {
        if (TextUtils.isEmpty(name.getText()) || name.getText().toString().length() <= 1) {
            Tools.showToast(this, "请输入正确的姓名");
            return false;
        }
        if (TextUtils.isEmpty(phoneNo.getText())) {
            Tools.showToast(this, "请输入电话号");
            return false;
        }
        if (!Tools.isPhone(phoneNo.getText().toString())) {
            Tools.showToast(this, "请输入正确的电话号");
            return false;
        }
        if (TextUtils.isEmpty(areaTv.getText()) || !isSlectedPro) {
            Tools.showToast(this, "请选择地区");
            return false;
        }
        if (TextUtils.isEmpty(adr.getText()) || adr.getText().toString().length() < 5) {
            Tools.showToast(this, "请完善街道门牌号");
            return false;
        }
        return true;
    }

    /**
     * Applies a city reply only when its list is non-empty; otherwise cityByCode stays empty from
     * the province selection, so city picks are ignored until a later reply arrives.
     */
    private SimpleObserver<AreaCity> mFindCityObserver = new SimpleObserver<AreaCity>() {
        @Override
        public void onParse(AreaCity areaCity) {
            if (areaCity.data != null && !areaCity.data.isEmpty()) {
                // Only the reply to the latest province request gets here.
                cityByCode.clear();
                cityByCode.addAll(areaCity.data);
                // The picker gets the reply list while cityByCode holds the same entries in the
                // same order, so picker indices map onto cityByCode; setDefault(0) moves the
                // picker back to the first city.
                mSubPicker.setData(areaCity.data);
                mSubPicker.setDefault(0);
            }
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
        }
    };
    /**
     * Kept as a field so onKeyDown can tell whether the success prompt is showing.
     */
    PromptDialog promptDialog;

    /**
     * The prompt's complete callback opens DeviceApplyDetailActivity and finishes this screen, so
     * back does not return to the form; the ok and cancel callbacks do nothing.
     */
    private void showdialog() {
        promptDialog = new PromptDialog(this,
                "申请成功，请等待代理商发货", "确定", new PromptDialog.PromptDialogInterface() {
            @Override
            public void completeClick() {
                startActivity(new Intent(DeviceApplyActivity.this, DeviceApplyDetailActivity.class));
                finish();
            }

            @Override
            public void btnOk() {

            }

            @Override
            public void btnCancle() {

            }
        });
        promptDialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Swallow volume keys, and back while the prompt dialog is showing
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            return true;
        }
        // While the prompt is showing, the user can only leave through its button; all other keys
        // fall through to the base handling.
        if (KeyEvent.KEYCODE_BACK == keyCode && promptDialog != null && promptDialog.isShowing()) {

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
