/*
 * Shows a list of device models and sends the user on to the device-choose screen when a row is
 * picked. Each row's image and background color come from lookup maps keyed by the upper-case
 * model name. initViews reads the intent extras and sets up the header either for a skippable
 * binding flow or for a "my devices" view. It then fills mDataList with five entries from a
 * string-array resource and hands that same list to the adapter. When the "isShow" extra is true,
 * onResume asks the customer model for the customer's devices, and mFindObserver replaces the list
 * contents with the devices that have no MAC.
 */
package com.rennemex.kdbib.mobile.activity.machines;

import android.content.Intent;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.rennemex.kdbib.A;
import com.rennemex.kdbib.AppContext;
import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.activity.adapter.AdptDeviceList;
import com.rennemex.kdbib.mobile.base.BaseActivity;
import com.rennemex.kdbib.mobile.model.CustomerAppModel;
import com.rennemex.kdbib.mobile.model.MobileExtraserverModel;
import com.rennemex.kdbib.mobile.ui.uimine.UIIntroduction;
import com.rennemex.kdbib.mobile.utils.Tools;
import com.rennemex.kdbib.mobile.utils.vo.DevizeInfo;
import com.rennemex.kdbib.mobile.utils.vo.DevizeMode;
import com.rennemex.kdbib.mobile.utils.vo.DevizeType;
import com.rennemex.kdbib.okhttp.responseBean.DeviceInfoListBean;
import com.rennemex.kdbib.okhttp.responseBean.FindDeviceInfoBean;
import com.rennemex.kdbib.okhttp.retrofit.SimpleObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UIDeviceList extends BaseActivity {
    @BindView(R.id.rv_device_list)
    RecyclerView mRvDeviceList;
    @BindView(R.id.iv_header_right_btn)
    ImageView rightBtn;
    /**
     * True when the screen is opened with the "isCanJump" extra. It picks the header layout and
     * makes the back and skip buttons go to the main screen before finishing.
     */
    private boolean isCanJump;
    private MobileExtraserverModel mMesModel;
    @DrawableRes
    private int[] resIds = new int[5];
    /**
     * Keys are upper-case model names, so callers upper-case the incoming type before the lookup;
     * a type not in the map yields null.
     */
    private Map<String, Integer> mResMap = new HashMap<>();
    private Map<String, Integer> mColorMap = new HashMap<>();
    /**
     * The adapter shares this list by reference, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<DevizeInfo> mDataList;
    private AdptDeviceList mAdapter;
    private CustomerAppModel customerAppModel;

    public UIDeviceList() {
        mResMap.put("MP63", R.drawable.img_mp63);
        mResMap.put("M1", R.drawable.img_m1);
        mResMap.put("M60-A", R.drawable.img_m60);
        mResMap.put("MP46", R.drawable.img_mp46);
        mResMap.put("N58", R.drawable.image_n58);

        mColorMap.put("MP63", R.color._41C9C5);
        mColorMap.put("M1", R.color._9D65CD);
        mColorMap.put("M60-A", R.color.blue_1);
        mColorMap.put("MP46", R.color._9BCFF9);
        mColorMap.put("N58", R.color._9BCFF9);

        resIds[0] = R.drawable.img_mp63;
        resIds[1] = R.drawable.img_m1;
        resIds[2] = R.drawable.img_m60;
        resIds[3] = R.drawable.img_mp46;
        resIds[4] = R.drawable.image_n58;
        mDataList = new ArrayList<>();
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean isShow = getIntent().getBooleanExtra("isShow", false);
        if (isShow) {
            // customerAppModel is assigned in initViews, so this fetch depends on initViews having
            // run before onResume.
            customerAppModel.findDeviceInfo(AppContext.getCustomerNo(), mFindObserver);
        }
    }

    private SimpleObserver<DeviceInfoListBean> mFindObserver = new SimpleObserver<DeviceInfoListBean>() {
        @Override
        public void onParse(DeviceInfoListBean deviceInfoListBean) {
            if (deviceInfoListBean == null) {
                return;
            }
            ArrayList<FindDeviceInfoBean> posList = deviceInfoListBean.getPosList();
            // The old content is cleared only when errCode is "00" and the list is non-empty;
            // otherwise the rows stay as they were, yet the adapter is still notified below.
            if ("00".equals(deviceInfoListBean.errCode) && posList != null && !posList.isEmpty()) {
                mDataList.clear();
                for (int i = 0; i < posList.size(); i++) {
                    FindDeviceInfoBean bean = posList.get(i);
                    // only devices without a MAC address are listed
                    if (TextUtils.isEmpty(bean.getPosMac())) {
                        DevizeInfo info = new DevizeInfo();
                        info.setName(bean.getPosName());
                        info.setDeviceType(bean.getType());
                        info.setDevizeMode(DevizeMode.BLUETOOTH);
                        String type = bean.getType();
                        if (!TextUtils.isEmpty(type)) {
                            // For a type "m1", upper-casing gives "M1", which maps to
                            // R.color._9D65CD here and to R.drawable.img_m1 on the next line.
                            info.setBgColor(mColorMap.get(type.toUpperCase()));
                            info.setImageRes(mResMap.get(type.toUpperCase()));
                            info.setDevizeType(DevizeType.getDevizeTypeFromName(type));
                        }
                        mDataList.add(info);
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
        }
    };

    @Override
    public void initViews() {
        mMesModel = MobileExtraserverModel.getInstance();
        customerAppModel = CustomerAppModel.getInstance();
        Tools.figureCount(this, "load_mine_my_ishua");
        Intent intent = getIntent();
        isCanJump = intent.getBooleanExtra("isCanJump", false);
        if (isCanJump) {
            setTitle("绑定设备");
            // In binding mode the text button on the header's right becomes a "跳过" (skip) button
            // and the help icon is hidden. Otherwise the help icon shows.
            this.findViewById(R.id.tv_header_right_btn).setVisibility(View.VISIBLE);
            rightBtn.setVisibility(View.GONE);
            ((TextView) this.findViewById(R.id.tv_header_right_btn)).setText("跳过");
            this.findViewById(R.id.tv_header_right_btn).setOnClickListener(this);
        } else {
            setTitle("我的设备");
            this.findViewById(R.id.tv_header_right_btn).setVisibility(View.GONE);
            rightBtn.setVisibility(View.VISIBLE);
            rightBtn.setImageResource(R.drawable.icon_help2x);
        }
        // The array must hold at least five entries, or indexing up to resIds.length throws.
        String[] deviceType = getResources().getStringArray(R.array.device_type);
        for (int i = 0; i < resIds.length; i++) {
            DevizeInfo info = new DevizeInfo();
            info.setDeviceType(deviceType[i]);
            // A name that is not among the five keys still gets a row, just without an image or
            // color, because null lookups are skipped.
            if (!TextUtils.isEmpty(deviceType[i])) {
                Integer resId = mResMap.get(deviceType[i].toUpperCase());
                if (resId != null) {
                    info.setImageRes(resId);
                }
                Integer color = mColorMap.get(deviceType[i].toUpperCase());
                if (color != null) {
                    info.setBgColor(color);
                }
            }
            mDataList.add(info);
        }
        mAdapter = new AdptDeviceList(this, mDataList);
        mRvDeviceList.setLayoutManager(new LinearLayoutManager(this));
        mRvDeviceList.setAdapter(mAdapter);
    }

    @Override
    public void destroy() {
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_device_list;
    }

    @Override
    @OnClick({R.id.iv_header_right_btn, R.id.tv_header_left_btn, R.id.tv_header_right_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_header_right_btn:
                startActivity(new Intent(this, UIIntroduction.class));
                break;
            case R.id.tv_header_left_btn:
            // Back and skip share this path. In binding mode the user is sent to the main screen
            // first, and in either mode this activity closes.
            case R.id.tv_header_right_btn:
                if (isCanJump) {
                    Tools.jumpMain(this);
                }
                finish();
                break;
            default:
                break;
        }
    }

    public void onItemClick(int position) {
        // position indexes mDataList directly, so it must match the adapter's positions.
        DevizeInfo info = mDataList.get(position);
        if (info != null) {
            // The chosen model name is kept in the static AppContext.choseDevice before the
            // device-choose screen starts and this one finishes.
            AppContext.choseDevice = info.getDeviceType();
            A.e("点击的机器---" + AppContext.choseDevice);
        }
        Intent intent = new Intent();
        intent.setClass(this, UIDeviceChoose.class);
        startActivity(intent);
        finish();
    }


    /**
     * Toggles one expanded row, marked by viewType 1. Tapping the expanded row collapses it.
     * Tapping any other row collapses all rows and expands only that one, so at most one row is 1
     * afterwards. Example: viewTypes [0,1,0] with position 2 become [0,0,1].
     */
    private void itemSlideDown(int position) {
        // The empty check only guards an empty list; a position past the end still throws in get.
        if (mDataList.isEmpty()) {
            return;
        }
        int viewType = mDataList.get(position).getViewType();
        A.e("点击的条目的viewType--" + viewType);
        if (viewType == 1) {
            mDataList.get(position).setViewType(0);
        } else {
            for (DevizeInfo info : mDataList) {
                info.setViewType(0);
            }
            mDataList.get(position).setViewType(1);
        }
        mAdapter.notifyDataSetChanged();
    }

}
