/*
 * Binds a list of TradeItemBean records to the rows and month headers of a StickyListHeaders list.
 * getView fills each row from the record at its position: the fee with a leading minus, the
 * amount, the time, two flag icons, an issuer icon and label, and a re-sign button that posts the
 * record on EventBus. getHeaderView builds a header label by comparing the record's month string
 * with today's date. getHeaderId groups rows under one header by each record's numeric tag, and
 * both view methods recycle views through holders kept in the view tag.
 */
package com.rennemex.kdbib.mobile.activity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennemex.kdbib.AppLog;
import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.adptr.ishua.TradeReSignElement;
import com.rennemex.kdbib.mobile.ui.uimine.UITradeManageActivity;
import com.rennemex.kdbib.mobile.utils.Tools;
import com.rennemex.kdbib.okhttp.responseBean.TradeItemBean;

import java.util.ArrayList;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class StickyListAdapter extends BaseAdapter implements
        StickyListHeadersAdapter {
	
	/**
	 * Read only in the UPTOKEN issuer branch, to load a string resource.
	 */
	private final Context mContext;
	private LayoutInflater mInflater;
	/**
	 * The caller's list, kept by reference rather than copied, so every position passed to these
	 * methods indexes the caller's records and the list must not be null.
	 */
	private ArrayList<TradeItemBean> mList;

	public StickyListAdapter(UITradeManageActivity context,ArrayList<TradeItemBean> list) {
		mContext = context;
		mList=list;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the slot and not the record when the
		// list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		// A new row is inflated and its views are looked up once; a recycled row reuses the holder
		// stored in its tag, so every field below must be set again on each bind.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.trade_manage_item, parent,
					false);
			holder.tradeBank = (ImageView) convertView
					.findViewById(R.id.iv_trade_bank);
			holder.tradeAmount = (TextView) convertView
					.findViewById(R.id.tv_trade_am);
			holder.tradeKind = (TextView) convertView
					.findViewById(R.id.tv_trade_kind);
			holder.reSign=(TextView)convertView.findViewById(R.id.tv_re_sign);
			holder.ysfIma = (ImageView) convertView.findViewById(R.id.tv_trade_sf_ima);
			holder.bxIma = (ImageView) convertView.findViewById(R.id.tv_trade_bx_ima);
			holder.tradeType = (TextView) convertView.findViewById(R.id.tv_trade_type);
			holder.tradSff = (TextView) convertView.findViewById(R.id.trad_item_sff);
			// Same view id as tradeType, so both holder fields point at the same TextView.
			holder.tvTradeType = (TextView)convertView.findViewById(R.id.tv_trade_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TradeItemBean tradeItemBean = mList.get(position);
		// The fee is formatted by Tools.formatAmoutDouleO and shown with a leading minus sign.
		holder.tradSff.setText(new StringBuilder().append("-").append(Tools.formatAmoutDouleO(tradeItemBean.getTotalTransFee())).toString());
		holder.tradeAmount.setText(tradeItemBean.getAmount());
		// Only the exact value "Y" shows the icon; null or any other value hides it. The else
		// branch is needed because a recycled row keeps the visibility of the record it showed
		// before.
		if ("Y".equals(tradeItemBean.getIsQP())) {
			holder.ysfIma.setVisibility(View.VISIBLE);
		}else{
			holder.ysfIma.setVisibility(View.GONE);
		}
		if ("Y".equals(tradeItemBean.getIsInsure())) {
			holder.bxIma.setVisibility(View.VISIBLE);
		}else{
			holder.bxIma.setVisibility(View.GONE);
		}
		// Each listed issuer code picks an icon and a type label. Any other code, null included,
		// falls through to the generic icon and the default label.
		String iss = tradeItemBean.getIssuer();
		holder.tradeKind.setText(tradeItemBean.getCreateTime());
		if ("ABC".equals(iss)){
			holder.tradeBank.setImageResource(R.drawable.abc_trade);
			holder.tvTradeType.setText("POS收款");
		}else if ("BCM".equals(iss)) {
			holder.tradeBank.setImageResource(R.drawable.bcom_trade);
			holder.tvTradeType.setText("POS收款");
		}else if ("BOB".equals(iss)) {
			holder.tradeBank.setImageResource(R.drawable.bob_trade);
			holder.tvTradeType.setText("POS收款");
		}else if ("BOC".equals(iss)) {
			holder.tradeBank.setImageResource(R.drawable.boc_trade);
			holder.tvTradeType.setText("POS收款");
		}else if ("CCB".equals(iss)) {
			holder.tradeBank.setImageResource(R.drawable.ccb_trade);
			holder.tvTradeType.setText("POS收款");
		}else if ("CEB".equals(iss)) {
			holder.tradeBank.setImageResource(R.drawable.cebb_trade);
			holder.tvTradeType.setText("POS收款");
		}else if ("CIB".equals(iss)) {
			holder.tradeBank.setImageResource(R.drawable.cib_trade);
			holder.tvTradeType.setText("POS收款");
		}else if ("CMB".equals(iss)) {
			holder.tradeBank.setImageResource(R.drawable.cmb_trade);
			holder.tvTradeType.setText("POS收款");
		}else if ("CMBC".equals(iss)) {
			holder.tradeBank.setImageResource(R.drawable.cmbc_trade);
			holder.tvTradeType.setText("POS收款");
		}else if ("CNCB".equals(iss)) {
			holder.tradeBank.setImageResource(R.drawable.ecitic_trade);
			holder.tvTradeType.setText("POS收款");
		}else if ("CITIB".equals(iss)) {
			holder.tradeBank.setImageResource(R.drawable.citib_trade);
			holder.tvTradeType.setText("POS收款");
		}else if ("SCBL".equals(iss)) {
			holder.tradeBank.setImageResource(R.drawable.scbl_trade);
			holder.tvTradeType.setText("POS收款");
		}else if ("CGB".equals(iss)) {
			holder.tradeBank.setImageResource(R.drawable.gdb_trade);
			holder.tvTradeType.setText("POS收款");
		}else if ("BGZ".equals(iss)) {
			holder.tradeBank.setImageResource(R.drawable.gzbk_trade);
			holder.tvTradeType.setText("POS收款");
		}else if ("HXB".equals(iss)) {
			holder.tradeBank.setImageResource(R.drawable.hxb_trade);
			holder.tvTradeType.setText("POS收款");
		}else if ("ICBC".equals(iss)) {
			holder.tradeBank.setImageResource(R.drawable.icbc_trade);
			holder.tvTradeType.setText("POS收款");
		}else if ("LZCB".equals(iss)) {
			holder.tradeBank.setImageResource(R.drawable.lzbank_trade);
			holder.tvTradeType.setText("POS收款");
		}else if ("PAB".equals(iss)) {
			holder.tradeBank.setImageResource(R.drawable.pab_trade);
			holder.tvTradeType.setText("POS收款");
		}else if ("PSBC".equals(iss)) {
			holder.tradeBank.setImageResource(R.drawable.psbc_trade);
			holder.tvTradeType.setText("POS收款");
		}else if ("BOS".equals(iss)) {
			holder.tradeBank.setImageResource(R.drawable.shbank_trade);
			holder.tvTradeType.setText("POS收款");
		}else if ("SPDB".equals(iss)) {
			holder.tradeBank.setImageResource(R.drawable.spdb_trade);
			holder.tvTradeType.setText("POS收款");
		}else if ("WX".equals(iss)) {
			holder.tradeBank.setImageResource(R.drawable.img_weixin_trade);
			holder.tvTradeType.setText("微信");
		}else if ("ZFB".equals(iss)) {
			holder.tradeBank.setImageResource(R.drawable.img_zhifubao_trade);
			holder.tvTradeType.setText("支付宝");
		}else if ("YL".equals(iss)) {
			holder.tradeBank.setImageResource(R.drawable.img_unionpay_trade);
			holder.tvTradeType.setText("银联二维码");
		}else if ("UPTOKEN".equals(iss)) {
			holder.tradeBank.setImageResource(R.drawable.icon_deal_pay);
			holder.tvTradeType.setText(mContext.getText(R.string.home_cloud_payment));
			holder.tvTradeType.setText("云闪付");
		} else {
			holder.tradeBank.setImageResource(R.drawable.img_tongyong_trade);
			holder.tvTradeType.setText("POS收款");
		}
		// The re-sign button shows only when the card number is non-empty and the issuer is
		// non-empty and not the literal text "null".
		if (!TextUtils.isEmpty(tradeItemBean.getRealCardNo())
				&& !TextUtils.isEmpty(tradeItemBean.getIssuer())
				&& !"null".equals(tradeItemBean.getIssuer())) {
			holder.reSign.setVisibility(View.VISIBLE);
			// A new element is built on each bind, and the listener is replaced each time, so a
			// recycled row always posts the record it shows now. busType is fixed at 1 for this
			// list.
			final TradeReSignElement reSignElement = new TradeReSignElement();
			reSignElement.busType = 1;
			reSignElement.itemBean = tradeItemBean;
			holder.reSign.setTag(reSignElement);
			holder.reSign.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					EventBus.getDefault().post(reSignElement);
				}
			});
		}else {
			holder.reSign.setVisibility(View.GONE);
		}
		// Runs after the check above, so an issuer of "YL" hides the re-sign button even when that
		// check showed it.
		if (tradeItemBean != null) {//YLQRPay
            if (iss != null && TextUtils.equals("YL", iss)) {
                holder.reSign.setVisibility(View.GONE);
            }
        }
		return convertView;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;

		if (convertView == null) {
			holder = new HeaderViewHolder();
			convertView = mInflater.inflate(R.layout.trade_manage_header,
					parent, false);
			holder.headerDate = (TextView) convertView
					.findViewById(R.id.tv_head_date);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}
		// The header label depends on the device's current date, so the same data can get
		// different labels on different days.
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		// Calendar months count from zero, so the code adds 1 to match the data: in March this is
		// 2, and currentMonth becomes "03".
		int month = calendar.get(Calendar.MONTH);
		AppLog.e("年--"+year+"--月--"+month);
		// The code reads a four-digit year from characters 0–3 and a two-digit month from index 5
		// to the end, so a string shorter than five characters throws
		// StringIndexOutOfBoundsException. Example: year 2017 and month "03" in March 2017 give
		// "本月".
		String dataDate = mList.get(position).getMonth();
		// month part is two digits, e.g. "01"
		String currentMonth = (month + 1 < 10 ? "0" : "") + (month + 1);
		// The current year and month show as "本月". Rows from years other than the current one keep
		// the year in the label, and other months of the current year show the month alone.
		if (String.valueOf(year).equals(dataDate.substring(0, 4))
				&& currentMonth.equals(dataDate.substring(5, dataDate.length()))) {
			holder.headerDate.setText("本月");
		} else if ("2016".equals(dataDate.substring(0, 4))) {
			
			if("01".equals(dataDate.substring(5, dataDate.length()))){
				holder.headerDate.setText("2016年1月");
			}else if("02".equals(dataDate.substring(5, dataDate.length()))){
				holder.headerDate.setText("2016年2月");
			}else if("03".equals(dataDate.substring(5, dataDate.length()))){
				holder.headerDate.setText("2016年3月");
			}else if("04".equals(dataDate.substring(5, dataDate.length()))){
				holder.headerDate.setText("2016年4月");
			}else if("05".equals(dataDate.substring(5, dataDate.length()))){
				holder.headerDate.setText("2016年5月");
			}else if("06".equals(dataDate.substring(5, dataDate.length()))){
				holder.headerDate.setText("2016年6月");
			}else if("07".equals(dataDate.substring(5, dataDate.length()))){
				holder.headerDate.setText("2016年7月");
			}else if("08".equals(dataDate.substring(5, dataDate.length()))){
				holder.headerDate.setText("2016年8月");
			}else if("09".equals(dataDate.substring(5, dataDate.length()))){
				holder.headerDate.setText("2016年9月");
			}else if("10".equals(dataDate.substring(5, dataDate.length()))){
				holder.headerDate.setText("2016年10月");
			}else if("11".equals(dataDate.substring(5, dataDate.length()))){
				holder.headerDate.setText("2016年11月");
			}else if("12".equals(dataDate.substring(5, dataDate.length()))){
				holder.headerDate.setText("2016年12月");
			}
			
		} else if (!String.valueOf(year).equals(dataDate.substring(0, 4))) {
			// Years other than the current one keep the year and drop a leading zero from the
			// month: year 2015 with month "03" gives "2015年3月".
			String mm = dataDate.substring(5, dataDate.length());
			holder.headerDate.setText(dataDate.substring(0, 4) + "年" + (mm.startsWith("0") ? mm.substring(1) : mm) + "月");
		}else{
			// Current year but a different month: "01"–"12" map to a label without the year, e.g.
			// "07" gives "7月".
			if("01".equals(dataDate.substring(5, dataDate.length()))){
				holder.headerDate.setText("1月");
			}else if("02".equals(dataDate.substring(5, dataDate.length()))){
				holder.headerDate.setText("2月");
			}else if("03".equals(dataDate.substring(5, dataDate.length()))){
				holder.headerDate.setText("3月");
			}else if("04".equals(dataDate.substring(5, dataDate.length()))){
				holder.headerDate.setText("4月");
			}else if("05".equals(dataDate.substring(5, dataDate.length()))){
				holder.headerDate.setText("5月");
			}else if("06".equals(dataDate.substring(5, dataDate.length()))){
				holder.headerDate.setText("6月");
			}else if("07".equals(dataDate.substring(5, dataDate.length()))){
				holder.headerDate.setText("7月");
			}else if("08".equals(dataDate.substring(5, dataDate.length()))){
				holder.headerDate.setText("8月");
			}else if("09".equals(dataDate.substring(5, dataDate.length()))){
				holder.headerDate.setText("9月");
			}else if("10".equals(dataDate.substring(5, dataDate.length()))){
				holder.headerDate.setText("10月");
			}else if("11".equals(dataDate.substring(5, dataDate.length()))){
				holder.headerDate.setText("11月");
			}else if("12".equals(dataDate.substring(5, dataDate.length()))){
				holder.headerDate.setText("12月");
			}
		}
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// Rows whose tags are equal share one header. The tag must parse as a long, or
		// Long.parseLong throws NumberFormatException.
		return Long.parseLong(mList.get(position).getTag());
	}

	/**
	 * Cached in the header view's tag so a recycled header skips findViewById.
	 */
	class HeaderViewHolder {
		TextView headerDate;
	}

	/**
	 * Cached in the row view's tag. tradeKind shows the creation time, and tradSff shows the fee.
	 */
	class ViewHolder {
		TextView tradeAmount, tradeKind, tradeType,reSign,tradSff,tvTradeType;
		ImageView tradeBank,ysfIma,bxIma;
	}
}
