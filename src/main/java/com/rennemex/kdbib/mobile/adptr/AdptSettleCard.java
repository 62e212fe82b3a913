/*
 * Feeds a pager with one card page per settlement card bean, in list order. The pager calls
 * instantiateItem for each page it needs. That method inflates the card layout, adds it to the
 * container, fills in bank name, masked holder name and masked card number, and picks the logo and
 * background through setBankImage. The inflated view itself is the page key, which is why
 * isViewFromObject compares by identity and destroyItem removes that same object from the
 * container. Taps on the change control go to the OnItemClick callback with the page position, and
 * pages share no other state.
 */
package com.rennemex.kdbib.mobile.adptr;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennemex.kdbib.R;
import com.rennemex.kdbib.okhttp.responseBean.MySettleCardBean;

import java.util.ArrayList;

public class AdptSettleCard extends PagerAdapter {
    /**
     * Held by reference, not copied. getCount reads its size, so the list must be non-null, and
     * after the list changes the pager only sees it once notifyDataSetChanged is called.
     */
    private ArrayList<MySettleCardBean> mDataList;
    private Context mContext;
    /**
     * May be null; the click handler checks for it before calling.
     */
    private OnItemClick onItemClick;

    public AdptSettleCard(Context context, ArrayList<MySettleCardBean> list, OnItemClick click) {
        this.mDataList = list;
        mContext = context;
        onItemClick = click;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the page view as its key, so a page matches its key only when
        // they are the same object.
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key is the view added in instantiateItem, so it can be cast and removed directly.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without a parent and then attached by hand, because a pager adapter must add
        // each page to the container itself.
        View view = View.inflate(mContext, R.layout.settle_card_item_red_bg, null);
        container.addView(view);

        RelativeLayout rlCard = (RelativeLayout) view.findViewById(R.id.rl_settle_card);
        final TextView tvCardNo = (TextView) view.findViewById(R.id.tv_card_no);
        final TextView tvBankName = (TextView) view.findViewById(R.id.tv_bank_name);
        final TextView tvCardType = (TextView) view.findViewById(R.id.tv_card_type);
        final ImageView ivBankImg = (ImageView) view.findViewById(R.id.iv_bank_img);
        final TextView tvName = (TextView) view.findViewById(R.id.tv_name);

        TextView button = (TextView)view.findViewById(R.id.change_tv);
        // Only the change control reports clicks, and the callback gets this page's position
        // rather than the bean.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClick != null){
                    onItemClick.onItemClick(position);
                }
            }
        });

        MySettleCardBean settleCard = mDataList.get(position);
        tvBankName.setText(settleCard.getBankName());
        // The card type label is the fixed text 储蓄卡 for every card; the bean's own type is not
        // read.
        tvCardType.setText("储蓄卡");


        // Masks all but the last character of the holder name, so 王小明 becomes **明. An empty or
        // null name leaves the layout's own text in place.
        if (!TextUtils.isEmpty(mDataList.get(position).getAccountName())) {
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < mDataList.get(position).getAccountName().length() -1; i++) {
                stringBuffer.append("*");
            }
            stringBuffer.append(mDataList.get(position).getAccountName().substring(mDataList.get(position).getAccountName().length() - 1, mDataList.get(position).getAccountName().length()));
            tvName.setText(stringBuffer);
        }

        // Shows a prefix string from resources followed by the last four characters of the card
        // number, e.g. 7890 for a number ending in 7890. The number must be non-null and at least
        // four characters long, or substring throws.
        String str = settleCard.getCardNo();
        tvCardNo.setText(mContext.getResources().getString(R.string.ui_bindcard_points) + str.substring(str.length() - 4, str.length()));
        setBankImage(ivBankImg, rlCard, settleCard.getIssuer());

        return view;
    }

    /**
     * Chooses the logo and card background from the issuer code. Comparing as literal.equals(code)
     * lets a null code reach the final branch, which shows the generic logo on a red background,
     * as it does for any unlisted code.
     */
    private void setBankImage(ImageView ivBankImg, RelativeLayout rlCard, String bankCode) {
        if ("ABC".equals(bankCode)) {
            ivBankImg.setImageResource(R.drawable.abc_settle);//农业银行
            rlCard.setBackgroundResource(R.drawable.bg_round_card_green);
        } else if ("BCM".equals(bankCode)) {
            ivBankImg.setImageResource(R.drawable.bcom_settle);//交通银行
            rlCard.setBackgroundResource(R.drawable.bg_round_card_blue);
        } else if ("BOB".equals(bankCode)) {
            ivBankImg.setImageResource(R.drawable.bob_settle);//北京银行
            rlCard.setBackgroundResource(R.drawable.bg_round_card_red);
        } else if ("BOC".equals(bankCode)) {
            ivBankImg.setImageResource(R.drawable.boc_settle);//中国银行
            rlCard.setBackgroundResource(R.drawable.bg_round_card_red);
        } else if ("CCB".equals(bankCode)) {
            ivBankImg.setImageResource(R.drawable.ccb_settle);//建设银行
            rlCard.setBackgroundResource(R.drawable.bg_round_card_blue);
        } else if ("CEB".equals(bankCode)) {
            ivBankImg.setImageResource(R.drawable.cebb_settle);//光大银行
            rlCard.setBackgroundResource(R.drawable.bg_round_card_orange);
        } else if ("CIB".equals(bankCode)) {
            ivBankImg.setImageResource(R.drawable.cib_settle);//兴业银行
            rlCard.setBackgroundResource(R.drawable.bg_round_card_blue);
        } else if ("CMB".equals(bankCode)) {
            ivBankImg.setImageResource(R.drawable.cmb_settle);//招商银行
            rlCard.setBackgroundResource(R.drawable.bg_round_card_red);
        } else if ("CMBC".equals(bankCode)) {
            ivBankImg.setImageResource(R.drawable.cmbc_settle);//民生银行
            rlCard.setBackgroundResource(R.drawable.bg_round_card_green);
        } else if ("CNCB".equals(bankCode)) {
            ivBankImg.setImageResource(R.drawable.ecitic_settle);//中信银行
            rlCard.setBackgroundResource(R.drawable.bg_round_card_red);
        } else if ("CITIB".equals(bankCode)) {
            ivBankImg.setImageResource(R.drawable.citib_settle);//花旗银行
            rlCard.setBackgroundResource(R.drawable.bg_round_card_green);
        } else if ("SCBL".equals(bankCode)) {
            ivBankImg.setImageResource(R.drawable.scbl_settle);//渣打银行
            rlCard.setBackgroundResource(R.drawable.bg_round_card_green);
        } else if ("CGB".equals(bankCode)) {
            ivBankImg.setImageResource(R.drawable.gdb_settle);//广发银行
            rlCard.setBackgroundResource(R.drawable.bg_round_card_red);
        } else if ("BGZ".equals(bankCode)) {
            ivBankImg.setImageResource(R.drawable.gzbk_settle);//广州银行
            rlCard.setBackgroundResource(R.drawable.bg_round_card_red);
        } else if ("HXB".equals(bankCode)) {
            ivBankImg.setImageResource(R.drawable.hxb_settle);//华夏银行
            rlCard.setBackgroundResource(R.drawable.bg_round_card_red);
        } else if ("ICBC".equals(bankCode)) {
            ivBankImg.setImageResource(R.drawable.icbc_settle);//工商银行
            rlCard.setBackgroundResource(R.drawable.bg_round_card_red);
        } else if ("LZCB".equals(bankCode)) {
            ivBankImg.setImageResource(R.drawable.lzbank_settle);
            rlCard.setBackgroundResource(R.drawable.bg_round_card_blue);
        } else if ("PAB".equals(bankCode)) {
            ivBankImg.setImageResource(R.drawable.pab_settle);//平安银行
            rlCard.setBackgroundResource(R.drawable.bg_round_card_orange);
        } else if ("PSBC".equals(bankCode)) {
            ivBankImg.setImageResource(R.drawable.psbc_settle);//邮储银行
            rlCard.setBackgroundResource(R.drawable.bg_round_card_green);
        } else if ("BOS".equals(bankCode)) {
            ivBankImg.setImageResource(R.drawable.shbank_settle);//上海银行
            rlCard.setBackgroundResource(R.drawable.bg_round_card_blue);
        } else if ("SPDB".equals(bankCode)) {
            ivBankImg.setImageResource(R.drawable.spdb_settle);//浦发银行
            rlCard.setBackgroundResource(R.drawable.bg_round_card_blue);
        } else {
            ivBankImg.setImageResource(R.drawable.img_tongyong_settle);//通用
            rlCard.setBackgroundResource(R.drawable.bg_round_card_red);

        }
    }

    /**
     * Callback for the change control; it receives the pager position of the page that was tapped.
     */
    public interface OnItemClick{
        void onItemClick(int position);
    }

}
