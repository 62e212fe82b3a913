/*
 * Shows the merchant's settlement cards in a ViewPager with a dot indicator, and decides whether
 * the user may move on to the card-change page. Each onResume with network shows a dialog and
 * sends three requests: the card list, the modify status and the settlement account info. The
 * card-list observer does not touch views; it posts a Message on EventBus, and onMessage handles
 * it on the main thread while the activity is registered between onStart and onStop. onMessage
 * fills mDataList, builds the pager adapter and, for two or more cards, the dots. onItemClick,
 * called back by that adapter, checks the flags of the last card response, the selected card's
 * type and the modify status before opening UIChangeSettlementCard.
 */
package com.rennemex.kdbib.mobile.ui.uimine;

import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.rennemex.kdbib.A;
import com.rennemex.kdbib.AppContext;
import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.adptr.AdptSettleCard;
import com.rennemex.kdbib.mobile.adptr.SettleCardAdapter;
import com.rennemex.kdbib.mobile.base.BaseActivity;
import com.rennemex.kdbib.mobile.client.bean.lefut.SettleCardVO;
import com.rennemex.kdbib.mobile.model.CustomerAppModel;
import com.rennemex.kdbib.mobile.ui.ChangeSettleCardRecordList;
import com.rennemex.kdbib.mobile.ui.information.UIChangeSettlementCard;
import com.rennemex.kdbib.mobile.utils.Tools;
import com.rennemex.kdbib.mobile.utils.UIHelper;
import com.rennemex.kdbib.okhttp.responseBean.JSONEntity;
import com.rennemex.kdbib.okhttp.responseBean.MinePageDataBean;
import com.rennemex.kdbib.okhttp.responseBean.MySettleCardBackBean;
import com.rennemex.kdbib.okhttp.responseBean.MySettleCardBean;
import com.rennemex.kdbib.okhttp.responseBean.SettleAccountInfoBean;
import com.rennemex.kdbib.okhttp.retrofit.SimpleObserver;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 类说明  我的-结算卡的管理,
 */
public class UISettleCard extends BaseActivity implements View.OnClickListener
                                                        , ViewPager.OnPageChangeListener
                                                        , AdptSettleCard.OnItemClick{

    /**
     * These view fields are filled by UISettleCard_ViewBinding's constructor and set back to null
     * by its unbind.
     */
    @BindView(R.id.ll_settle_card)
    LinearLayout mLlSettleCard;
    @BindView(R.id.ll_gray_dot)
    LinearLayout mGrayDot;
    @BindView(R.id.iv_red)
    ImageView mRedDot;
    /**
     * mRlDot and mRedDot are made visible only when a load returns more than one card.
     */
    @BindView(R.id.rl_dot)
    RelativeLayout mRlDot;
    @BindView(R.id.vp_bind_card)
    ViewPager mVpBindCard;
    @BindView(R.id.tv_header_right_btn)
    TextView mRightBtn;

    /**
     * Measured by the layout listener in initDot and 0 until then, so before that onPageScrolled
     * keeps the red dot at the left edge.
     */
    private int mPitch;//相邻两个小灰点之间的间距
    private List<ImageView> mList;
    private View view;
    private List<View> viewList;
    /**
     * Last card-list response whose returnCode was "0000"; it is stored before the success event
     * is posted, so onMessage can read it.
     */
    private MySettleCardBackBean mCardBean;
    private ImageView red_Iv;
    private List<SettleCardVO> cardList = new ArrayList<>();
    private boolean isSending = false;
    /**
     * Cards of the latest successful load, in the same order as the adapter's pages, so a page
     * position indexes it directly.
     */
    private ArrayList<MySettleCardBean> mDataList = new ArrayList<>();
    private String event_id = "settle_card_page";
    /**
     * Card of the page now shown; onItemClick checks its type, and it is null when the list is
     * empty.
     */
    private MySettleCardBean mySettleCardBean;
    private MinePageDataBean mInfoBean;//首页信息bean，用于传递到修改或者绑定结算卡页面
    /**
     * Modify-status callback: returnMsg is stored for any non-null entity, but isCanModify changes
     * only on code "0000" with a body, so a failed reply keeps the previous value.
     */
    private SimpleObserver<JSONEntity<MySettleCardBackBean>> geIsModiftCardCall = new SimpleObserver<JSONEntity<MySettleCardBackBean>>() {
        @Override
        public void onCompleted() {
            // Closes the dialog that onResume opened for all three requests.
            Tools.closeDialog();
        }
        @Override
        public void onError(Throwable e) {
            super.onError(e);
            Tools.showNotify(getApplicationContext(), e.getMessage());

        }

        @Override
        public void onParse(JSONEntity<MySettleCardBackBean> entity) {
            MySettleCardBackBean object = entity == null ? null : entity.getObject();
            if (entity != null) {
                returnMsg = entity.getReturnMsg();
                if ("0000".equals(entity.getReturnCode()) && object != null) {
                    isCanModify = object.isCanModify;
                }
            }
        }
    };
    /**
     * Only "Y" lets onItemClick open the change page; it stays null until a successful
     * modify-status reply arrives.
     */
    private String isCanModify;
    /**
     * Shown by onItemClick when isCanModify is not "Y"; it is null if no modify-status reply has
     * arrived yet.
     */
    private String returnMsg;
    /**
     * Set by every success event; onItemClick reads its typeFlag, taskFlag and updateFlag.
     */
    MySettleCardBackBean response;

    private SimpleObserver<MySettleCardBackBean> mLoadSettleCardCall = new SimpleObserver<MySettleCardBackBean>() {

        @Override
        public void onParse(MySettleCardBackBean bean) {
            Tools.closeDialog();
            A.e("请求结算卡信息返回");
            if (bean != null) {
                // An empty returnCode posts no event at all, so the screen keeps what it showed
                // before and only the dialog closes.
                if (!TextUtils.isEmpty(bean.returnCode)) {
                    if (TextUtils.equals(bean.returnCode, "0000")) {
                        mCardBean = bean;
                        A.i(" success");
                        A.e("response-----" + bean.toString());

                        // Message 1000 carries the whole bean and -1000 carries returnMsg, which
                        // may be null; onMessage turns a null into the generic error text.
                        EventBus.getDefault().post(UIHelper.obtainMsg(1000, bean));
                    } else {
                        A.e("fail");
                        EventBus.getDefault().post(UIHelper.obtainMsg(-1000, bean.returnMsg));
                    }

                }

            }
        }
    };
    private SettleCardAdapter adapter;

    @Override
    public void initViews() {
        setTitle("结算信息");
        Tools.figureCount(this,"load_mine_my_settle_card");
        mRightBtn.setText("变更记录");
        mRightBtn.setVisibility(View.VISIBLE);
        mRightBtn.setOnClickListener(this);

        // The home-page bean is read once here; onResume takes the card number from it, and
        // onItemClick passes it on to the change page.
        mInfoBean = (MinePageDataBean) getIntent().getSerializableExtra("infoBean");//传过来的首页信息数据

    }

    @Override
    @OnClick({R.id.tv_header_right_btn, R.id.tv_header_left_btn})
    public void onClick(View view) {
        // The left button logs the event and closes the screen; the right button opens the
        // change-record list and keeps this screen on the back stack.
        switch (view.getId()) {
            case R.id.tv_header_left_btn://返回
                Tools.dataCount(this, event_id, "settle_card", "返回");
                this.finish();
                break;
            //变更记录
            case R.id.tv_header_right_btn:
                Intent intent = new Intent(UISettleCard.this, ChangeSettleCardRecordList.class);
                startActivity(intent);
                break;
        }
    }

    private void initData(int length) {
        initDot(length);
    }

    /**
     * 初始化监听事件
     */
    private void initListener() {
        mVpBindCard.addOnPageChangeListener(this);
    }

    /**
     * Rebuilds the gray dots: each is a d8 square, and every dot after the first has a d8 left
     * margin. With 3 cards and d8 = 16 px, the left edges are 0, 32 and 64, so mPitch becomes 32.
     */
    private void initDot(int length) {
        mGrayDot.removeAllViews();
        int margin = getResources().getDimensionPixelSize(R.dimen.d8);
        for (int i = 0; i < length; i++) {

            ImageView iv_gray = new ImageView(this);
            iv_gray.setImageResource(R.drawable.dot_normal_gray);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(margin, margin);
            if (i != 0) {
                params.leftMargin = margin;
            }
            iv_gray.setLayoutParams(params);

            mGrayDot.addView(iv_gray);

            // Added once, when the second dot goes in, because the pitch can only be read after
            // layout; with a single dot it is never measured.
            if (mGrayDot.getChildCount() == 2) {
                mGrayDot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        mPitch = mGrayDot.getChildAt(1).getLeft() - mGrayDot.getChildAt(0).getLeft();
                        // removeOnGlobalLayoutListener needs API 16, so on older devices the
                        // listener stays and measures again after every layout.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            mGrayDot.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                });
            }
        }
    }

    private AdptSettleCard pagerAdapter = null;

    private void intiFragments(MySettleCardBackBean list) {
        // A new adapter is built from each load's card list, with this activity as the item-click
        // callback.
        pagerAdapter = new AdptSettleCard(getApplicationContext(), list.getCardList(),this);
        mVpBindCard.setAdapter(pagerAdapter);
        // Keeps up to 5 pages on each side of the current one alive instead of recreating them
        // while swiping.
        mVpBindCard.setOffscreenPageLimit(5);
        mVpBindCard.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.d5));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Events posted while the activity is stopped are not delivered to onMessage; the next
        // onResume requests the data again.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getLocalClassName());
        MobclickAgent.onResume(this);
        // Without network no request is sent and no dialog is shown, so the views keep their
        // previous state.
        if (!Tools.isNetAvail(this)) {
            Tools.showNotify(this, getResources().getString(R.string.no_net));
        } else {
            // One dialog covers all three requests and is closed by whichever callback finishes
            // first.
            Tools.showDialog(this);//请求结算卡
            CustomerAppModel.getInstance().loadSettleCard(mLoadSettleCardCall);
            //判断结算卡是否已经变更,请求状态数据
            CustomerAppModel.getInstance().isModifySetttlementCard(mInfoBean.getRealCardNo(), geIsModiftCardCall);
            // This reply is used only to show a toast when it fails.
            CustomerAppModel.getInstance().
                getSettleAccountInfo(AppContext.getProductType(),settleAccountInfoBeanObserver);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getLocalClassName());
        MobclickAgent.onPause(this);// 保证 onPageEnd在onPause之前调用,因为 onPause
        // 中会保存信息。
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        // The red dot moves one pitch per page plus the fraction scrolled: with mPitch 32,
        // position 1 and offset 0.5, leftMargin = 32 + 16 = 48.
        int leftMargin = Math.round(mPitch * positionOffset) + position * mPitch;

        RelativeLayout.LayoutParams params_red = (RelativeLayout.LayoutParams) mRedDot.getLayoutParams();
        params_red.leftMargin = leftMargin;
        mRedDot.setLayoutParams(params_red);

        if (mCardBean != null && !TextUtils.isEmpty(mCardBean.getCardList().get(position).getAccountName())) {
            StringBuffer nameBuffer = new StringBuffer();
            for (int i = 0; i < mCardBean.getCardList().get(position).getAccountName().length() - 1; i++) {
                nameBuffer.append("*");
            }
            nameBuffer.append(mCardBean.getCardList().get(position).getAccountName().substring((mCardBean.getCardList().get(position).getAccountName().length() - 1), mCardBean.getCardList().get(position).getAccountName().length()));
        }
    }

    /**
     * Positions match mDataList because it is refilled from the same card list the adapter was
     * built from.
     */
    @Override
    public void onPageSelected(int position) {
        // Also set to the first card when the cards load, since no page change happens for it.
        mySettleCardBean = mDataList.get(position);//获取当前点击上下文不能获取到bean实体，所以保存一份
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Handled on the main thread so it can change views, even though the card-list callback posts
     * from wherever it runs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(Message msg) {
        switch (msg.what) {
            case 1000://成功
                A.e("请求数据成功");
                response = (MySettleCardBackBean) msg.obj;
                MySettleCardBackBean list = (MySettleCardBackBean) msg.obj;
                A.e("response.getCardsList().size()-----" + list.getCardList().size());
                // A single card builds no dots and attaches no page listener.
                if (list.getCardList().size() == 1) {//只有1张
                    //获取原返回数据
                    if (!TextUtils.isEmpty(mCardBean.getCardList().get(0).getAccountName())) {
                        StringBuffer nameBuffer = new StringBuffer();
                        for (int i = 0; i < mCardBean.getCardList().get(0).getAccountName().length() - 1; i++) {
                            nameBuffer.append("*");
                        }
                        nameBuffer.append(mCardBean.getCardList().get(0).getAccountName().substring((mCardBean.getCardList().get(0).getAccountName().length() - 1), mCardBean.getCardList().get(0).getAccountName().length()));
                    }
                } else {//当数据多于1条时
                    mRlDot.setVisibility(View.VISIBLE);
                    mRedDot.setVisibility(View.VISIBLE);
                    initData(list.getCardList().size());
                    initListener();//viewpager的监听事件
                }
                // Cleared before refilling so page positions always index the newest list.
                mDataList.clear();//清空上一次的数据
                mDataList.addAll(list.getCardList());//保存所有数据
                intiFragments(list);
                mySettleCardBean = mDataList.isEmpty() ? null : mDataList.get(0);
                mLlSettleCard.setVisibility(View.VISIBLE);
                break;
            case -1000://失败
                // On failure the card area is hidden, and the notice shows the server message
                // after a colon, or the generic error text when the message is null.
                mLlSettleCard.setVisibility(View.INVISIBLE);
                A.i("请求数据失败");
                String msgString = (String) msg.obj;
                if (msgString == null) {

                    Tools.showNotify(this, getResources().getString(R.string.network_request_error));
                } else {
                    Tools.showNotify(this, getResources().getString(R.string.network_request_error_colon) + msgString);
                }

                break;
        }
    }
    /**
     * 查询到的结算信息
     */
    private SimpleObserver<SettleAccountInfoBean> settleAccountInfoBeanObserver = new SimpleObserver<SettleAccountInfoBean>() {
        @Override
        public void onError(Throwable e) {
            super.onError(e);
            Tools.showToast(UISettleCard.this, getResources().getString(R.string.settlement_info_failed));
        }

        @Override
        public void onParse(SettleAccountInfoBean settleAccountInfoBean) {
            A.i("----------------------------UISettlementInfo Observer  --> " + " onNext " + settleAccountInfoBean.object);
            // Closes the shared dialog, since this reply may be the first of the three to finish.
            Tools.closeDialog();

            if (TextUtils.isEmpty(settleAccountInfoBean.returnCode) || (!settleAccountInfoBean.returnCode.trim().equals("0000"))) {
                Tools.showToast(UISettleCard.this, getResources().getString(R.string.settlement_info_failed));
            }

        }
    };

    /**
     *  查询这个商户可不可以变更结算卡
     *
     */
    @Override
    public void onItemClick(int position) {
        if ("false".equals(response.typeFlag)) {
            Tools.showNotify(UISettleCard.this, "企业商户变更结算卡，请联系客服");
        } else if ("false".equals(response.taskFlag)) {
            Tools.showNotify(UISettleCard.this, "当前有审核中的结算卡,暂时无法修改");
        } else {
            if ("false".equals(response.updateFlag)) {
                Tools.showNotify(UISettleCard.this, "本月变更次数已用尽");
            } else {
                if (mySettleCardBean != null && "OPEN".equals(mySettleCardBean.getCardType())) {//对公或pos
                    // A selected card of type "OPEN" is refused.
                    Tools.showNotify(UISettleCard.this, "对公结算卡不可以修改");
                } else if (!TextUtils.isEmpty(isCanModify) && "Y".equals(isCanModify)) {
                    // "Y" from the modify-status request opens the change page once, with the
                    // home-page bean that UIChangeSettlementCard reads; otherwise its returnMsg is
                    // shown.
                    Intent intent = new Intent(UISettleCard.this, UIChangeSettlementCard.class);
                    intent.putExtra("infoBean", mInfoBean);
                    startActivity(intent);
                } else {
                    Tools.showNotify(UISettleCard.this, returnMsg);
                }
            }

        }

    }

    @Override
    public void destroy() {

    }

    /**
     *View加载
     * @return 布局资源id
     */
    @Override
    public int layoutResId() {
        // Layout containing the views bound by UISettleCard_ViewBinding.
        return R.layout.settle_card_layout;
    }
}
