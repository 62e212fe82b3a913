/*
 * Shows the details of one trade. initViews reads the TradeItemBean passed in the Intent under
 * "tradeBean", fills the header rows from it, then asks CustomerAppModel for the full detail.
 * mTradeDetailObserver stores the reply in detailBean and posts an EventBus Message with what
 * 1400, or -1400 after an error. onMessage runs on the main thread and turns that reply into the
 * status, fee, settlement, progress and insurance rows. The activity is registered with EventBus
 * only between onStart and onStop, so a reply is drawn only if it is posted inside that window.
 */
package com.rennemex.kdbib.mobile.ui.uimine;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.rennemex.kdbib.A;
import com.rennemex.kdbib.AppContext;
import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.base.BaseActivity;
import com.rennemex.kdbib.mobile.model.CustomerAppModel;
import com.rennemex.kdbib.mobile.ui.TradSalesSlip;
import com.rennemex.kdbib.mobile.utils.Tools;
import com.rennemex.kdbib.mobile.utils.UIHelper;
import com.rennemex.kdbib.okhttp.responseBean.TradeBean;
import com.rennemex.kdbib.okhttp.responseBean.TradeDetailBean;
import com.rennemex.kdbib.okhttp.responseBean.TradeItemBean;
import com.rennemex.kdbib.okhttp.retrofit.SimpleObserver;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Views are bound by ButterKnife from activity_trade_detail; any row that onMessage never touches
 * for a given reply keeps the visibility and text the layout gives it.
 */
public class UITradeDetail extends BaseActivity {

    @BindView(R.id.tv_card_name)
    TextView mCardName; //卡前四位及卡类型
    @BindView(R.id.iv_bank_image)
    ImageView mBankImage;//银行logo
    @BindView(R.id.tv_trade_amount)
    TextView mTradeAmount;//交易金额
    @BindView(R.id.tv_creat_time)
    TextView mCreatTime;//日期
    @BindView(R.id.iv_swip_succ)
    TextView mSwipSucc;// 交易状态
    @BindView(R.id.tv_swipe_fee)
    TextView mTvSwipFee;//刷卡手续费
    @BindView(R.id.rl_settle_fee)
    RelativeLayout mRlSellteFee;
    @BindView(R.id.tv_type)
    TextView mTvType;//消费类型

    @BindView(R.id.rl_type)
    RelativeLayout mRlType;//消费类型


    /**
     * Row data taken from the Intent in initViews; onClick reads it again for the sales slip, so
     * the Intent must always carry it.
     */
    private TradeItemBean tradeBean;
    /**
     * Shared model instance that issues the detail request in initViews.
     */
    private CustomerAppModel mCaModel = CustomerAppModel.getInstance();
    /**
     * Analytics event id sent with the back-button click.
     */
    private String event_id = "trade_detail";
    @BindView(R.id.tv_settle_type)
    TextView mSettleType;//结算方式
    @BindView(R.id.rl_settle_type)
    RelativeLayout mRlSettleType;
    @BindView(R.id.tv_settle_amount)
    TextView mTvSettleAmount;//结算金额
    @BindView(R.id.rl_expect_amount)
    RelativeLayout mExpectAmount;
    @BindView(R.id.tv_settle_fee_tv)
    TextView tv_settle_fee_tv;
    @BindView(R.id.tv_trad_state)
    TextView tradState;
    @BindView(R.id.rl_settle_process)
    RelativeLayout mSettleprocess;
    @BindView(R.id.tv_settle_process)
    TextView mSettlePocess;//秒到才有结算进度
    @BindView(R.id.tv_settle_result)
    TextView mCashResult;
    @BindView(R.id.tv_expect_date)
    TextView mExpectDate;
    @BindView(R.id.tv_settle_fee)
    TextView mTvSettleFee;//结算手续费
    @BindView(R.id.text_settle_amount)
    TextView mTextSettleAmount;
    @BindView(R.id.tv_trad_type)
    TextView tradType;
    @BindView(R.id.tv_settle_card)
    TextView mSettleCard;
    @BindView(R.id.tv_waite_payment2)
    TextView mSettleStatus;
    @BindView(R.id.rl_settle_card)
    RelativeLayout mRlSettleCard;
    @BindView(R.id.ima_trade_sf)
    ImageView sf_ima;
    @BindView(R.id.text_swip_fee)
    TextView text_swip_fee;
    @BindView(R.id.tv_creat_salesSlip)
    TextView salesSlip;

    @BindView(R.id.trad_detail_error)
    TextView error;
    @BindView(R.id.trad_detail_sro)
    ScrollView scrollView;
    @BindView(R.id.rl_vertical_line1)
    RelativeLayout mLine1;
    @BindView(R.id.rl_waite_payment1)
    RelativeLayout mWaite1;
    @BindView(R.id.rl_vertical_line2)
    RelativeLayout mLine2;
    @BindView(R.id.rl_waite_payment2)
    RelativeLayout mRlWaitPayment;
    @BindView(R.id.tv_waite_payment)
    TextView mExpectDate2;
    @BindView(R.id.ima_trade_bx)
    ImageView ima_trade_bx;
    @BindView(R.id.trad_detail_bx_lay)
    LinearLayout trad_detail_bx_lay;
    @BindView(R.id.bx_state_ima)
    ImageView bx_state_ima;
    @BindView(R.id.bx_state_tv)
    TextView bx_state_tv;
    @BindView(R.id.bx_orderno)
    TextView bx_orderno;
    @BindView(R.id.bx_amount)
    TextView bx_amount;
    @BindView(R.id.trad_detail_lay_ima)
    LinearLayout trad_detail_lay_ima;


    /**
     * Copies of the three settlement progress steps, each a "head&tail" string split at its first
     * '&' in onMessage.
     */
    private String first;
    private String second;
    private String third;

    @Override
    public int layoutResId() {
        return R.layout.activity_trade_detail;
    }

    /**
     * Fills the header only from tradeBean, then starts the detail request; every row below the
     * header stays as laid out until onMessage handles 1400.
     */
    @Override
    public void initViews() {
        setTitle(getResources().getString(R.string.ui_tradedetail_title));
        Tools.figureCount(this,"load_mine_trade_detail");
        tradeBean = (TradeItemBean) getIntent().getSerializableExtra("tradeBean");

        // When the card number equals "0000" no card name is set here, and only the settle-card
        // row is decided; a card type other than CREDIT or DEBIT also leaves the card name and
        // settle-card row untouched.
        if (!"0000".equals(tradeBean.getCardNo())) {
            if ("CREDIT".equals(tradeBean.getCardType())) {
                mCardName.setText(getString(R.string.ui_tradedetail_creditcard,tradeBean.getAgencyName(),tradeBean.getCardNo()));
                // The settle-card row is shown only when the flag from AppContext is neither empty
                // nor null; the same rule repeats in each branch.
                if (!"".equals(AppContext.getSettleCareFlag()) && AppContext.getSettleCareFlag() != null) {
                    mSettleCard.setText(AppContext.getSettleCareName());
                } else {
                    mRlSettleCard.setVisibility(View.GONE);
                }
            } else if ("DEBIT".equals(tradeBean.getCardType())) {
                mCardName.setText(getString(R.string.ui_tradedetail_debitcard,tradeBean.getAgencyName(),tradeBean.getCardNo()));
                if (!"".equals(AppContext.getSettleCareFlag()) && AppContext.getSettleCareFlag() != null) {
                    mSettleCard.setText(AppContext.getSettleCareName());
                } else {
                    mRlSettleCard.setVisibility(View.GONE);
                }
            }
        } else {
            if (!"".equals(AppContext.getSettleCareFlag()) && AppContext.getSettleCareFlag() != null) {
                mSettleCard.setText(AppContext.getSettleCareName());
            } else {
                mRlSettleCard.setVisibility(View.GONE);
            }
        }
        // 按发卡行代码选择银行logo
        if("ABC".equals(tradeBean.getIssuer())){
            // Each issuer code picks one drawable; only the first match applies, since the checks
            // form one else-if chain.
            mBankImage.setImageResource(R.drawable.abc_trade);
        }else if("BCM".equals(tradeBean.getIssuer())){
            mBankImage.setImageResource(R.drawable.bcom_trade);
        }else if("BOB".equals(tradeBean.getIssuer())){
            mBankImage.setImageResource(R.drawable.bob_trade);
        }else if("BOC".equals(tradeBean.getIssuer())){
            mBankImage.setImageResource(R.drawable.boc_trade);
        }else if("CCB".equals(tradeBean.getIssuer())){
            mBankImage.setImageResource(R.drawable.ccb_trade);
        }else if("CEB".equals(tradeBean.getIssuer())){
            mBankImage.setImageResource(R.drawable.cebb_trade);
        }else if("CIB".equals(tradeBean.getIssuer())){
            mBankImage.setImageResource(R.drawable.cib_trade);
        }else if("CMB".equals(tradeBean.getIssuer())){
            mBankImage.setImageResource(R.drawable.cmb_trade);
        }else if("CMBC".equals(tradeBean.getIssuer())){
            mBankImage.setImageResource(R.drawable.cmbc_trade);
        }else if("CNCB".equals(tradeBean.getIssuer())){
            mBankImage.setImageResource(R.drawable.ecitic_trade);
        }else if("CITIB".equals(tradeBean.getIssuer())){
            mBankImage.setImageResource(R.drawable.citib_trade);
        }else if("SCBL".equals(tradeBean.getIssuer())){
            mBankImage.setImageResource(R.drawable.scbl_trade);
        }else if("CGB".equals(tradeBean.getIssuer())){
            mBankImage.setImageResource(R.drawable.gdb_trade);
        }else if("BGZ".equals(tradeBean.getIssuer())){
            mBankImage.setImageResource(R.drawable.gzbk_trade);
        }else if("HXB".equals(tradeBean.getIssuer())){
            mBankImage.setImageResource(R.drawable.hxb_trade);
        }else if("ICBC".equals(tradeBean.getIssuer())){
            mBankImage.setImageResource(R.drawable.icbc_trade);
        }else if("LZCB".equals(tradeBean.getIssuer())){
            mBankImage.setImageResource(R.drawable.lzbank_trade);
        }else if("PAB".equals(tradeBean.getIssuer())){
            mBankImage.setImageResource(R.drawable.pab_trade);
        }else if("PSBC".equals(tradeBean.getIssuer())){
            mBankImage.setImageResource(R.drawable.psbc_trade);
        }else if("BOS".equals(tradeBean.getIssuer())){
            mBankImage.setImageResource(R.drawable.shbank_trade);
        }else if("SPDB".equals(tradeBean.getIssuer())){
            mBankImage.setImageResource(R.drawable.spdb_trade);
        }else if("WX".equals(tradeBean.getIssuer())){
            mBankImage.setImageResource(R.drawable.img_weixin_trade);
            mCardName.setText("微信收款");
        }else if("ZFB".equals(tradeBean.getIssuer())){
            mBankImage.setImageResource(R.drawable.img_zhifubao_trade);
            mCardName.setText("支付宝收款");
        } else if ("YL".equals(tradeBean.getIssuer())) {
            mBankImage.setImageResource(R.drawable.img_unionpay_trade);
            mCardName.setText("银联二维码收款");
        } else if ("UPTOKEN".equals(tradeBean.getIssuer())) {
            mBankImage.setImageResource(R.drawable.icon_deal_pay);
            mCardName.setText(getString(R.string.home_cloud_payment));
        }else{
            mBankImage.setImageResource(R.drawable.img_tongyong_trade);
            mCardName.setText("POS收款");
        }
        // Amount and time are shown exactly as the list row supplied them, with no formatting.
        mTradeAmount.setText(tradeBean.getAmount());
        mCreatTime.setText(tradeBean.getCreateTime());

        // Without a network only a notice is shown and no request is made, so the lower rows keep
        // their layout state.
        if (!Tools.isNetAvail(this)) {
            Tools.showNotify(this, getResources().getString(R.string.no_net));
        } else {
            A.e("productType--"+tradeBean.getOrderType()+"--orderNo--"+tradeBean.getOrderNo());
            // A null customer number also skips the request and shows a notice instead.
            if (!(AppContext.getCustomerNo() == null)) {
                // The dialog opened here is closed at the start of onParse.
                Tools.showDialog(this);
                mCaModel.getTradeDetail(mTradeDetailObserver, tradeBean.getOrderType(), tradeBean.getOrderNo());
            } else {
                Tools.showNotify(this, getResources().getString(R.string.ui_empty_customer_no));
            }
        }
    }

    @Override
    public void destroy() {

    }


    /**
     * Handles the header back button and the sales-slip button bound by ButterKnife.
     */
    @OnClick({R.id.tv_creat_salesSlip, R.id.tv_header_left_btn})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_header_left_btn:
                // Records the back click under event_id before closing the screen.
                Tools.dataCount(this,event_id,"trade_detail","返回");
                finish();
                break;
            case R.id.tv_creat_salesSlip:
                // Opens TradSalesSlip for this trade, passing its external id as "referenceNum"
                // and its order id as "orderId".
                Intent intent = new Intent(UITradeDetail.this, TradSalesSlip.class);
                intent.putExtra("referenceNum", tradeBean.getExternalId());
                intent.putExtra("orderId", tradeBean.getOrderId());
                startActivity(intent);
                break;
        }

    }

    /**
     * Written by the observer before it posts 1400, and read by case 1400 in onMessage; that
     * message relies on this field already holding the reply.
     */
    private TradeDetailBean detailBean;

    /**
     * Callback for the detail request; it hands results to onMessage through EventBus instead of
     * touching most views itself.
     */
    private SimpleObserver<TradeBean> mTradeDetailObserver = new SimpleObserver<TradeBean>() {
        @Override
        public void onParse(TradeBean data) {
            Tools.closeDialog();
            if (data.getObject() != null) {
                A.e(data.getObject().toString());
            }
            // Only returnCode "0000" takes the success path; any other code replaces the scroll
            // view with the error text.
            if ("0000".equals(data.returnCode)) {
                detailBean = data.getObject();
                A.e(" success--处理结算进度");
                // These logs read the first progress entry, so this path expects a success reply
                // to carry at least one entry.
                A.e("first--" + detailBean.getProgress().get(0).first);
                A.e("second--" + detailBean.getProgress().get(0).second);
                A.e("third--" + detailBean.getProgress().get(0).third);

                // Signals onMessage that detailBean is ready to draw.
                EventBus.getDefault().post(UIHelper.obtainMsg(1400));//表示成功
            } else {
                // On a failure code the whole detail scroll view is hidden and returnMsg is shown
                // in its place.
                scrollView.setVisibility(View.GONE);
                error.setVisibility(View.VISIBLE);
                error.setText(data.returnMsg);
            }
        }

        // Request failures are reported through the same EventBus path as successes, with what
        // -1400.
        @Override
        public void onError(Throwable e) {
            super.onError(e);
            // The failure message is posted only when the throwable's text is non-empty.
            if(!TextUtils.isEmpty(e.toString())){
                A.e("交易详情出错----"+e.toString());
                EventBus.getDefault().post(UIHelper.obtainMsg(-1400));
            }
        }
    };


    /**
     * Runs on the main thread, so it may update views directly; case -1400 reports a failure and
     * case 1400 draws detailBean.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(Message msg) {
        switch (msg.what) {
            case -1400:
                A.i("请求数据失败");
                // msg.obj is cast to String; null gives the plain error notice, any other text is
                // appended after the colon variant.
                String message = (String) msg.obj;
                if(message == null){
                    Tools.showNotify(this,getResources().getString(R.string.network_request_error));
                }else {
                    Tools.showNotify(this,getResources().getString(R.string.network_request_error_colon)+message);
                }
                break;

            case 1400:
                A.i("detailBean---" + detailBean.toString());

                tradType.setText(detailBean.getTransTypeName());
                // Both SUCCESS and SETTLED count as done and show the sales-slip button; every
                // other status shows the in-progress label and hides the button.
                if ("SUCCESS".equals(detailBean.getStatus()) || "SETTLED".equals(detailBean.getStatus())) {
                    salesSlip.setVisibility(View.VISIBLE);
                    tradState.setText("成功");
                } else {
                    salesSlip.setVisibility(View.GONE);
                    tradState.setText("受理中");
                }
                //总手续费不为空
                if(!TextUtils.isEmpty(detailBean.getTradSumFee())){
                    // With a total fee, the swipe-fee row is relabelled to show it and the
                    // separate settle-fee row is hidden; for example "12.5" is shown as "12.5元".
                    // Without one, the card fee is shown and the settle-fee row stays visible.
                    text_swip_fee.setText("总手续费");
                    mRlSellteFee.setVisibility(View.GONE);
                    mTvSwipFee.setText(detailBean.getTradSumFee()+"元");
                }else{
                    mTvSwipFee.setText(detailBean.getCardFee() + "元");
                    mRlSellteFee.setVisibility(View.VISIBLE);
                }
                // The consumption-type row appears only when the reply has a non-null value for
                // it.
                if (!(detailBean.getConsume() ==null)) {
                    mTvType.setText(detailBean.getConsume());
                    mRlType.setVisibility(View.VISIBLE);
                } else {
                    mRlType.setVisibility(View.GONE);
                }

                // Only the exact string "true" shows the settle-method row; any other value, null
                // included, hides it.
                if (!"true".equals(detailBean.getShowSettleMethodAndProgress())) {
                    mRlSettleType.setVisibility(View.GONE);
                } else {
                    mRlSettleType.setVisibility(View.VISIBLE);
                }

                // The MD order type is the only one that fills the settlement progress rows; they
                // are filled only for status SUCCESS.
                if ("MD".equals(detailBean.getOrderType())) {
                    mSettleType.setText(getResources().getString(R.string.ui_tradedetail_miaodao));
                    mTvSettleFee.setText(detailBean.getSettledFee() + "元");
                    if ("SUCCESS".equals(detailBean.getStatus())) {
                        if (!"true".equals(detailBean.getShowSettleMethodAndProgress())) {
                            mSettleprocess.setVisibility(View.GONE);
                        } else {
                            mSettleprocess.setVisibility(View.VISIBLE);

                        }
                        // For MD with SUCCESS the expected-amount row is always shown, even when
                        // the progress row is hidden by the flag.
                        mExpectAmount.setVisibility(View.VISIBLE);
                        mTvSettleFee.setText(detailBean.getSettledFee() + "元");
                        if (TextUtils.isEmpty(detailBean.getSettledAmount())) {
                            mTvSettleAmount.setText("0元");
                        } else {
                            mTvSettleAmount.setText(detailBean.getSettledAmount() + "元");
                        }
                        // Only the first progress entry is used; its three fields are kept in
                        // first, second and third.
                        ArrayList<TradeDetailBean.probean> progress = detailBean.getProgress();
                        first = progress.get(0).first;
                        second = progress.get(0).second;
                        third = progress.get(0).third;
                        if (!TextUtils.isEmpty(first)) {
                            if (!"true".equals(detailBean.getShowSettleMethodAndProgress())) {
                                mLine1.setVisibility(View.GONE);
                                mWaite1.setVisibility(View.GONE);
                            } else {
                                mLine1.setVisibility(View.VISIBLE);
                                mWaite1.setVisibility(View.VISIBLE);
                            }

                            // Text before the first '&' is the head and the rest is the tail; for
                            // example "A&B" gives "A" and "B", and "A&B&C" gives "A" and "B&C".
                            mCashResult.setText(first.substring(0, first.indexOf("&")));
                            mSettlePocess.setText(first.substring(first.indexOf("&") + 1, first.length()));
                        }
                        if (!TextUtils.isEmpty(second)) {
                            // The second step writes to the same mCashResult view as the first, so
                            // when second is non-empty its head is what remains shown.
                            mCashResult.setText(second.substring(0, second.indexOf("&")));
                            mExpectDate.setText(second.substring(second.indexOf("&") + 1, second.length()));
                            // A step is recoloured when its whole string contains either of these
                            // two markers, whether in the head or the tail.
                            if (second.contains("已") || second.contains("成功")) {
                                mCashResult.setTextColor(getResources().getColor(R.color.settle_process));
                                mExpectDate.setTextColor(getResources().getColor(R.color.settle_process));
                            }
                        }

                        if (!TextUtils.isEmpty(third)) {
                            // The second waiting row and its connecting line are shown only when a
                            // third step exists.
                            mRlWaitPayment.setVisibility(View.VISIBLE);
                            mLine2.setVisibility(View.VISIBLE);
                            mSettleStatus.setText(third.substring(0, third.indexOf("&")));
                            mExpectDate2.setText(third.substring(third.indexOf("&") + 1, third.length()));
                            // The third step's colour follows the text of third.
                            if (third.contains("已") || third.contains("成功")) {
                                mSettleStatus.setTextColor(getResources().getColor(R.color.settle_process));
                                mExpectDate2.setTextColor(getResources().getColor(R.color.settle_process));
                            }
                        }
                    } else if ("HISTORY".equals(detailBean.getStatus())) {
                        mSettleprocess.setVisibility(View.GONE);
                        mExpectAmount.setVisibility(View.VISIBLE);
                        mTextSettleAmount.setText(getResources().getString(R.string.ui_tradedetail_settleamount));
                        mTvSettleFee.setText(detailBean.getSettledFee() + "元");
                        if (TextUtils.isEmpty(detailBean.getSettledAmount())) {
                            mTvSettleAmount.setText("0元");
                        } else {
                            mTvSettleAmount.setText(detailBean.getSettledAmount() + "元");
                        }
                        mTvSettleAmount.setTextColor(getResources().getColor(R.color.mine_unbind));
                        mTvSettleFee.setText(detailBean.getSettledFee() + "元");
                    }
                } else {


                    // This branch reads the product type from AppContext rather than from
                    // detailBean, and turns the settle-fee row into a settle-card row.
                    if ("T1".equals(AppContext.getProductType())) {
                        mSettleType.setText("T+1");
                        mExpectAmount.setVisibility(View.VISIBLE);
                        tv_settle_fee_tv.setText("结算卡号");
                        // An empty real card leaves the settle-fee text untouched.
                        if(TextUtils.isEmpty(AppContext.getRealCard())){
                        }else{
                            // Shows the bank name with the last four digits; for example a card
                            // "1234567890" gives the bank name followed by "(7890)". A card of
                            // four or fewer characters leaves the text untouched.
                            if(AppContext.getRealCard().length()>4){
                                mTvSettleFee.setText(AppContext.getSettlebankName()+"("+AppContext.getRealCard().substring(AppContext.getRealCard().length()-4,AppContext.getRealCard().length())+")");

                            }
                        }
                        if (TextUtils.isEmpty(detailBean.getSettledAmount())) {
                            mTvSettleAmount.setText("0元");
                        } else {
                            mTvSettleAmount.setText(detailBean.getSettledAmount() + "元");
                        }
                        mTvSettleAmount.setTextColor(getResources().getColor(R.color.mine_unbind));
                    }else {
                        // Orders that are neither MD nor T1 show only the settled fee here.
                        mTvSettleFee.setText(detailBean.getSettledFee() + "元");
                    }
                }
                // Runs for every order type after the branches above, so the settle amount always
                // ends as settledAmount plus "元", or "0元" when empty, in the unbind colour.
                if (TextUtils.isEmpty(detailBean.getSettledAmount())) {
                    mTvSettleAmount.setText("0元");
                } else {
                    mTvSettleAmount.setText(detailBean.getSettledAmount() + "元");
                }
                mTvSettleAmount.setTextColor(getResources().getColor(R.color.mine_unbind));
                // The extra badge image is shown only when isQP is exactly "Y".
                if ("Y".equals(detailBean.getIsQP())) {
                    sf_ima.setVisibility(View.VISIBLE);
                } else {
                    sf_ima.setVisibility(View.GONE);
                }

                // The insurance block, its badge, fee and order number are shown only when
                // isInsure is exactly "Y".
                if ("Y".equals(detailBean.getIsInsure())) {
                    trad_detail_bx_lay.setVisibility(View.VISIBLE);
                    bx_amount.setText(detailBean.getInsureFee() + "元");
                    bx_orderno.setText(detailBean.getOrderNo());
                    ima_trade_bx.setVisibility(View.VISIBLE);

                    // Status "1" shows the success icon, text and green colour; any other value,
                    // null included, shows the failure set in red.
                    if("1".equals(detailBean.getInsureStatus())){
                        bx_state_ima.setImageDrawable(getResources().getDrawable(R.drawable.icon_succeed3x));
                        bx_state_tv.setText("受理成功");
                        bx_state_tv.setTextColor(getResources().getColor(R.color.green1));
                    }else {
                        bx_state_ima.setImageDrawable(getResources().getDrawable(R.drawable.icon_faild3x));
                        bx_state_tv.setText("受理失败");
                        bx_state_tv.setTextColor(getResources().getColor(R.color.red1));
                    }
                } else {
                    // Without insurance both views are hidden and the fee text is cleared.
                    ima_trade_bx.setVisibility(View.GONE);
                    trad_detail_bx_lay.setVisibility(View.GONE);
                    bx_amount.setText("");
                }


                break;
        }
    }

    /**
     * Registration here pairs with the unregister in onStop, and both the 1400 and -1400 messages
     * arrive only while it holds.
     */
    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    /**
     * Page and session analytics start here and end in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getLocalClassName());
        MobclickAgent.onResume(this);
    }

    /**
     * Runs after layout, when view heights are known, and shifts the image column so its centre
     * lines up with the amount text.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        int trm = mTradeAmount.getHeight();
        int tradlm = trad_detail_lay_ima.getHeight();
        // The difference is halved in integer arithmetic before the float conversion; for example
        // heights 61 and 40 give 10, and 40 and 60 give -10, moving the column up.
        float r = (trm - tradlm) / 2;
        trad_detail_lay_ima.setTranslationY(r);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getLocalClassName());
        MobclickAgent.onPause(this);
    }

    /**
     * Unregistering here means a reply posted after the screen stops is not drawn.
     */
    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
