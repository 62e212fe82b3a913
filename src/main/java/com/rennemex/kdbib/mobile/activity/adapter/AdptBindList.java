/*
 * Binds FindDeviceInfoBean entries to adapter_bind_list rows showing each device's type, SN,
 * picture and fee texts taken from AppContext, and handles a tap on a row to select that device.
 * Binding also writes the row's type into AppContext tags, so those shared values change as rows
 * are bound. A tap runs ViewHolder.onClick, which may call AppContext.initDevice before startInit;
 * startInit stores the chosen device in AppContext, then either opens a device-choice screen when
 * the row has no MAC or shows a wait notice and may schedule a reconnect.
 */
package com.rennemex.kdbib.mobile.activity.adapter;

import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rennemex.kdbib.A;
import com.rennemex.kdbib.AppContext;
import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.activity.machines.UIBindList;
import com.rennemex.kdbib.mobile.activity.machines.UIDeviceChoose;
import com.rennemex.kdbib.mobile.activity.machines.UIDeviceChooseForM188;
import com.rennemex.kdbib.mobile.utils.ArithUtil;
import com.rennemex.kdbib.mobile.utils.Tools;
import com.rennemex.kdbib.mobile.utils.vo.DevizeInfo;
import com.rennemex.kdbib.mobile.utils.vo.DevizeMode;
import com.rennemex.kdbib.mobile.utils.vo.DevizeType;
import com.rennemex.kdbib.okhttp.responseBean.FindDeviceInfoBean;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdptBindList extends RecyclerView.Adapter<AdptBindList.ViewHolder> {

    /**
     * Keys are upper-case type names; several names share one image, e.g. M18 and LD18 both give
     * img_ld18, and any name not listed finds no picture.
     */
    private Map<String, Integer> mResMap = new HashMap<>();
    private UIBindList mActivity;
    private List<FindDeviceInfoBean> mDataList;

    public AdptBindList(UIBindList activity, List<FindDeviceInfoBean> list) {
        mResMap.put("TY633", R.drawable.img_ty633);
        mResMap.put("TYHESTIA711", R.drawable.img_ty711);
        mResMap.put("M7", R.drawable.img_m7);
        mResMap.put("P27", R.drawable.img_p27);
        mResMap.put("M188", R.drawable.img_m188);
        mResMap.put("A19", R.drawable.img_a19);
        mResMap.put("I21B", R.drawable.img_i21b);
        mResMap.put("LD18", R.drawable.img_ld18);
        mResMap.put("M18", R.drawable.img_ld18);
        mResMap.put("M35", R.drawable.img_m35);
        mResMap.put("M35P", R.drawable.img_m35);
        mResMap.put("C821", R.drawable.img_c821);
        mResMap.put("C821E", R.drawable.img_c821);
        mResMap.put("ME30", R.drawable.img_me30);
        mResMap.put("N38", R.drawable.img_n38);
        mResMap.put("MF60", R.drawable.img_mf60);
        mResMap.put("MF", R.drawable.img_mf60);
        mResMap.put("MP63", R.drawable.img_mp63);
        mResMap.put("MP46", R.drawable.img_mp46);
        mResMap.put("M1", R.drawable.img_m1);
        mResMap.put("M60-A", R.drawable.img_m60);
        mResMap.put("N58", R.drawable.image_n58);

        mActivity = activity;
        mDataList = list;
    }

    public void hintFee() {

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_bind_list, parent, false);
        return new ViewHolder(inflate);
    }

    /**
     * One field shared by all rows, so it holds only the rate text of the last bind.
     */
    private String rateStr;

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        FindDeviceInfoBean infoBean = mDataList.get(position);
        // Only the exact spellings TYhestia711 and TY711 take this branch; both display as
        // TYhestia711, store the tag TY711 and skip setIcTag. Any other spelling, such as "ty711",
        // goes to the else branch and stores its own type.
        if ("TYhestia711".equals(infoBean.getType()) || "TY711".equals(infoBean.getType())) {
            holder.tvDeviceType.setText("TYhestia711");
            AppContext.setTyTag(mActivity, "TY711");
        } else {
            holder.tvDeviceType.setText(infoBean.getType());
            AppContext.setTyTag(mActivity, ((FindDeviceInfoBean) mDataList.get(position)).getType());
            AppContext.setIcTag(mActivity, infoBean.getType());
        }
        holder.tvDeviceSn.setText("SN：" + infoBean.getPosSn());
        String devName = infoBean.getType();
        // The SN is drawn darker when the row's MAC equals the stored machine ID ignoring case,
        // marking the device chosen earlier through startInit, and lighter otherwise.
        if (AppContext.getMachineUniqueID().equalsIgnoreCase(infoBean.getPosMac())) {
            holder.tvDeviceSn.setTextColor(mActivity.getResources().getColor(R.color._333333));
        } else {
            holder.tvDeviceSn.setTextColor(mActivity.getResources().getColor(R.color._999999));
        }

        // The lookup upper-cases the type: "TYhestia711" becomes "TYHESTIA711" and finds
        // img_ty711, while "TY711" has no key and keeps the layout's default background.
        if (!TextUtils.isEmpty(devName) && mResMap.get(devName.toUpperCase()) != null) {
            holder.ivDevicePic.setBackgroundResource(mResMap.get(devName.toUpperCase()));
        }

        A.i("AppContext.getRate()--->" + AppContext.getRate());

        String rate = AppContext.getRate();
        String servRate = AppContext.getservRate();

        // servRate holds a fraction turned into a percentage: the parsed value is multiplied by
        // 100 with ArithUtil.mul and printed with Double's default text, so a product of 0.5 gives
        // "+0.5%" followed by the service_charge string.
        if (!TextUtils.isEmpty(servRate)) {
            Double mul = ArithUtil.mul(Double.valueOf(Tools.parse(servRate)), Double.parseDouble("100"));
            String service_charge = mActivity.getResources().getString(R.string.service_charge);

            servRate = "+" + mul + "%" + service_charge;
        }

        try {
            // The rate is scaled to a percent, rounded half-up to two places and printed as a
            // double, so trailing zeros drop: "0.0125" gives "1.25%" and "0.006" gives "0.6%". A
            // null or non-numeric rate throws here and jumps to the catch, skipping both tip
            // texts.
            rateStr = new BigDecimal(Double.valueOf(rate) * 100).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "%";

            if (!TextUtils.isEmpty(servRate)) {
                holder.tvVipTip.setText("交易费率 = " + rateStr + "(手续费)" + servRate);
            } else {
                holder.tvVipTip.setText("交易费率 = " + rateStr + "(手续费)");
            }
            // The per-transaction fee is shown with two decimals, "2" becoming "2.00"; a value
            // BigDecimal cannot parse throws into the catch after tvVipTip has already been set.
            if (!TextUtils.isEmpty(AppContext.getSingleFee())) {

                DecimalFormat df = new DecimalFormat("0.00");//格式化小数，不足的补0
                BigDecimal bigDecimal = new BigDecimal(AppContext.getSingleFee());
                String fee = df.format(bigDecimal);//返回的是String类型
                holder.tvVipTip1.setText("收费标准 = " + fee + "（元/笔）");
            }
        } catch (Exception e) {
            // On failure, any tip text not yet set keeps what it held before, and the visibility
            // settings below still run.
            e.printStackTrace();
            rateStr = "---,";
        }


        holder.ivActivityFlag.setVisibility(View.GONE);

        // The activity layout shows only when the fee flag is the string "1"; null or any other
        // value hides it.
        if ("1".equals(AppContext.getFeeFlag())) {
            holder.ll_activity_lay.setVisibility(View.VISIBLE);
        } else {
            holder.ll_activity_lay.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_device_type)
        TextView tvDeviceType;
        @BindView(R.id.tv_device_sn)
        TextView tvDeviceSn;
        @BindView(R.id.iv_device_pic)
        ImageView ivDevicePic;
        @BindView(R.id.ll_activity_hint)
        LinearLayout llActivityHint;
        @BindView(R.id.activity_flag)
        ImageView ivActivityFlag;
        @BindView(R.id.tv_vip_tip)
        TextView tvVipTip;
        @BindView(R.id.tv_vip_tip1)
        TextView tvVipTip1;
        @BindView(R.id.ll_activity_lay)
        LinearLayout ll_activity_lay;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Holders are kept out of the recycle pool, so a row view is never rebound to another
            // device; this matters because the picture is set only when the map lookup hits.
            setIsRecyclable(false);
        }

        @OnClick(R.id.rl_device_root)
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.rl_device_root:
                    // getAdapterPosition gives the row's index in mDataList at tap time; a null
                    // bean ends the click without any device work.
                    FindDeviceInfoBean bean = mDataList.get(getAdapterPosition());
                    if (bean == null) {
                        return;
                    }
                    // For N38 startInit runs directly. Other types initialize only when no
                    // Bluetooth link is found or AppContext reports init has not succeeded;
                    // otherwise the user is told the device is already linking and startInit is
                    // not called.
                    DevizeType type = DevizeType.getDevizeTypeFromName(bean.getType());

                    if (type == DevizeType.N38) {//N38无需重复初始化
                        startInit(mDataList.get(getAdapterPosition()));
                    } else {
                        // initDevice receives this row's type.
                        if (!Tools.checkBtLink(DevizeType.getDevizeTypeFromName(bean.getType())) || !AppContext.isInitSuccess()) {
                            AppContext.initDevice(mActivity, type);//重新调用init接口
                            startInit(mDataList.get(getAdapterPosition()));
                        } else {
                            Tools.showNotify(mActivity, mActivity.getString(R.string.device_already_linking));
                        }
                    }
                    break;
            }
        }
    }


    private void startInit(FindDeviceInfoBean bean) {
        String localUuid = bean.getPosMac();
        Intent intent = new Intent();
        // The chosen type, SN, device type and device info are written to AppContext before the
        // branch below, so they are set on both paths.
        AppContext.choseDevice = bean.getType();
        DevizeType devizeType = DevizeType.getDevizeTypeFromName(bean.getType());

        AppContext.setSn(mActivity, bean.getPosSn());
        AppContext.setCurrDevizeType(mActivity, devizeType);
        DevizeInfo deviceInfo = new DevizeInfo(devizeType, DevizeMode.BLUETOOTH);
        // Name and ID come from the tapped device, matching the values stored below.
        deviceInfo.setName(TextUtils.isEmpty(localUuid) ? "" : bean.getPosName());
        deviceInfo.setId(TextUtils.isEmpty(localUuid) ? "" : localUuid);
        AppContext.setDeviceInfo(false, deviceInfo, mActivity);

        // An empty MAC clears the stored machine ID and device name to empty strings rather than
        // leaving the previous device's values.
        if (!TextUtils.isEmpty(bean.getPosMac())) {
            AppContext.setMachineUniqueID(mActivity, bean.getPosMac());
            AppContext.setDevName(mActivity, bean.getPosName());
        } else {
            AppContext.setMachineUniqueID(mActivity, "");
            AppContext.setDevName(mActivity, "");
        }

        // localUuid is the same MAC tested above. With no MAC the bean travels under the
        // "deviceInfo" extra to a chooser screen, M188 in any case getting its own, and the list
        // activity is finished.
        if (TextUtils.isEmpty(localUuid)) {
            intent.putExtra("deviceInfo", bean);
            if ("M188".equalsIgnoreCase(AppContext.choseDevice)) {
                intent.setClass(mActivity, UIDeviceChooseForM188.class);
            } else {
                intent.setClass(mActivity, UIDeviceChoose.class);
            }
            mActivity.startActivity(intent);
            mActivity.finish();
        } else {
            Tools.showNotify(mActivity, mActivity.getString(R.string.device_wait));

            // With a MAC, a reconnect is posted 500 ms later on the calling thread's Handler, only
            // for a known type that has no Bluetooth link yet; a null or NULL type skips it.
            if (devizeType != null && devizeType != DevizeType.NULL && !Tools.checkBtLink(devizeType)) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Tools.reConnect(mActivity);
                    }
                }, 500);
            }
        }
    }
}
