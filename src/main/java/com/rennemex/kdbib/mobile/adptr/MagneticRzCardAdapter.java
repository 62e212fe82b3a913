/*
 * Shows bank cards in a RecyclerView, one row per RzBankBean. Each row has a shortened bank name,
 * a card type label, a masked holder name, a masked card number and a logo chosen from the bank
 * code. Data enters only through setList, which appends to the adapter's own list.
 * onBindViewHolder then reads each field of the bean at the bound position and uses the two
 * private helpers to format names. getList exposes that same internal list, so callers see and can
 * change what the adapter binds.
 */
package com.rennemex.kdbib.mobile.adptr;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennemex.kdbib.R;
import com.rennemex.kdbib.okhttp.responseBean.RzBankBean;

import java.util.ArrayList;
import java.util.List;

public class MagneticRzCardAdapter extends RecyclerView.Adapter<MagneticRzCardAdapter.Vh> {

    /**
     * Owned by the adapter and never replaced. It starts empty, so getItemCount is zero until
     * setList is called.
     */
    private List<RzBankBean> mlist = new ArrayList<>();

    /**
     * The context argument is not kept.
     */
    public MagneticRzCardAdapter(Context context) {
    }

    public void setList(List<RzBankBean> mlist) {
        // Appends instead of replacing, so calling twice shows both batches. The adapter sends no
        // change notification, so the caller must notify after adding.
        this.mlist.addAll(mlist);
    }

    public List<RzBankBean> getList() {
        return mlist;
    }


    @NonNull
    @Override
    public Vh onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return new Vh(LayoutInflater.from(parent.getContext()).inflate(R.layout.magnetic_card_rz_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Vh vh, int position) {
        vh.bankName.setText(handleBankName(mlist.get(position).getBankName()));

        // Maps the card type code to a Chinese label. A null type, or any code other than CREDIT,
        // SEMI_CREDIT or PREPAID, is shown as a savings card, 储蓄卡.
        if ("CREDIT".equals(mlist.get(position).getCardType())) {
            vh.bankType.setText("信用卡");
        } else if ("SEMI_CREDIT".equals(mlist.get(position).getCardType())) {
            vh.bankType.setText("准贷记卡");
        } else if ("PREPAID".equals(mlist.get(position).getCardType())) {
            vh.bankType.setText("预付卡");
        } else {
            vh.bankType.setText("储蓄卡");
        }

        vh.userName.setText(handleUserName(mlist.get(position).getAuthName()));
        // Masks the middle of the card number as the first six characters, six stars, then the
        // last four, so 6222000011112222 becomes 622200******2222. The number must be non-null and
        // at least six characters long for the substrings to succeed.
        String subStr = mlist.get(position).getCardNo().substring(0, 6);
        subStr += "******";
        subStr += mlist.get(position).getCardNo().substring(mlist.get(position).getCardNo().length() - 4, mlist.get(position).getCardNo().length());
        vh.cardNo.setText(subStr);


        // Picks the logo from the bank code. Besides banks, WX, ZFB and YL select the WeChat,
        // Alipay and UnionPay icons, and a null or unlisted code gets the generic icon.
        if ("ABC".equals(mlist.get(position).getBankCode())) {
            vh.tradeBank.setImageResource(R.drawable.abc_trade);//农业银行
        } else if ("BCM".equals(mlist.get(position).getBankCode())) {
            vh.tradeBank.setImageResource(R.drawable.bcom_trade);//交通银行
        } else if ("BOB".equals(mlist.get(position).getBankCode())) {
            vh.tradeBank.setImageResource(R.drawable.bob_trade);//北京银行
        } else if ("BOC".equals(mlist.get(position).getBankCode())) {
            vh.tradeBank.setImageResource(R.drawable.boc_trade);//中国银行
        } else if ("CCB".equals(mlist.get(position).getBankCode())) {
            vh.tradeBank.setImageResource(R.drawable.ccb_trade);//建设银行
        } else if ("CEB".equals(mlist.get(position).getBankCode())) {
            vh.tradeBank.setImageResource(R.drawable.cebb_trade);//光大银行
        } else if ("CIB".equals(mlist.get(position).getBankCode())) {
            vh.tradeBank.setImageResource(R.drawable.cib_trade);//兴业银行
        } else if ("CMB".equals(mlist.get(position).getBankCode())) {
            vh.tradeBank.setImageResource(R.drawable.cmb_trade);//招商银行
        } else if ("CMBC".equals(mlist.get(position).getBankCode())) {
            vh.tradeBank.setImageResource(R.drawable.cmbc_trade);//民生银行
        } else if ("CNCB".equals(mlist.get(position).getBankCode())) {
            vh.tradeBank.setImageResource(R.drawable.ecitic_trade);//中信银行
        } else if ("CITIB".equals(mlist.get(position).getBankCode())) {
            vh.tradeBank.setImageResource(R.drawable.citib_trade);//花旗银行
        } else if ("SCBL".equals(mlist.get(position).getBankCode())) {
            vh.tradeBank.setImageResource(R.drawable.scbl_trade);//渣打银行
        } else if ("CGB".equals(mlist.get(position).getBankCode())) {
            vh.tradeBank.setImageResource(R.drawable.gdb_trade);//广发银行
        } else if ("BGZ".equals(mlist.get(position).getBankCode())) {
            vh.tradeBank.setImageResource(R.drawable.gzbk_trade);//广州银行
        } else if ("HXB".equals(mlist.get(position).getBankCode())) {
            vh.tradeBank.setImageResource(R.drawable.hxb_trade);//华夏银行
        } else if ("ICBC".equals(mlist.get(position).getBankCode())) {
            vh.tradeBank.setImageResource(R.drawable.icbc_trade);//工商银行
        } else if ("LZCB".equals(mlist.get(position).getBankCode())) {
            vh.tradeBank.setImageResource(R.drawable.lzbank_trade);
        } else if ("PAB".equals(mlist.get(position).getBankCode())) {
            vh.tradeBank.setImageResource(R.drawable.pab_trade);//平安银行
        } else if ("PSBC".equals(mlist.get(position).getBankCode())) {
            vh.tradeBank.setImageResource(R.drawable.psbc_trade);//邮储银行
        } else if ("BOS".equals(mlist.get(position).getBankCode())) {
            vh.tradeBank.setImageResource(R.drawable.shbank_trade);//上海银行
        } else if ("SPDB".equals(mlist.get(position).getBankCode())) {
            vh.tradeBank.setImageResource(R.drawable.spdb_trade);//浦发银行
        } else if ("WX".equals(mlist.get(position).getBankCode())) {
            vh.tradeBank.setImageResource(R.drawable.img_weixin_trade);//微信
        } else if ("ZFB".equals(mlist.get(position).getBankCode())) {
            vh.tradeBank.setImageResource(R.drawable.img_zhifubao_trade);//支付宝
        } else if ("YL".equals(mlist.get(position).getBankCode())) {
            vh.tradeBank.setImageResource(R.drawable.img_unionpay_trade);//银联
        } else {
            vh.tradeBank.setImageResource(R.drawable.img_tongyong_trade);//通用
        }
    }

    @Override
    public int getItemCount() {
        return mlist.size();
    }

    /**
     * Keeps the text before the first 银行 and appends 银行 again, so 中国银行北京分行 gives 中国银行, and a name
     * with no 银行, such as 招商, becomes 招商银行. A null or empty name leaves split[0] null, and a name
     * starting with 银行 leaves it empty; in both cases the input is returned unchanged.
     */
    private String handleBankName(String bankName) {
        String[] split = new String[2];
        if (!TextUtils.isEmpty(bankName)) {
            split = bankName.split("银行");

        }
        if (TextUtils.isEmpty(split[0])) {
            return bankName;
        }
        return split[0] + "银行";
    }

    /**
     * Replaces every character but the last with a star, so 王小明 gives **明 and a one-character name
     * comes back as is. Null or empty input is returned unchanged.
     */
    private String handleUserName(String userName) {
        if (TextUtils.isEmpty(userName)) {
            return userName;
        }
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < userName.length() - 1; i++) {
            stringBuffer.append("*");
        }
        userName = userName.substring(userName.length() - 1, userName.length());
        stringBuffer.append(userName);
        return stringBuffer.toString();
    }


    /**
     * Caches the five views of a row so that binding does not look them up again.
     */
    static class Vh extends RecyclerView.ViewHolder {
        ImageView tradeBank;
        TextView cardNo;
        TextView bankName;
        TextView bankType;
        TextView userName;

        public Vh(View itemView) {
            super(itemView);
            tradeBank = itemView.findViewById(R.id.magnetic_bank_ima);
            cardNo = itemView.findViewById(R.id.magnetic_bank_num);
            bankName = itemView.findViewById(R.id.magnetic_bank_name);
            bankType = itemView.findViewById(R.id.magnetic_bank_type);
            userName = itemView.findViewById(R.id.magnetic_user_name);
        }
    }
}
