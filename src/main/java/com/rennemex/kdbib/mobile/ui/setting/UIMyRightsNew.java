/*
 * Shows the user's limits page: each time it resumes it opens a progress dialog and starts two
 * independent model requests, one for the user's limit and card-auth info and one for per-card
 * transaction limits. Observers for these responses fill the views that ButterKnife bound in
 * onCreate. The auth status in the first response decides which sections are visible, and its tip
 * list is copied into limitTipArr. The TransAdvanceShowDialog is built from that list. Clicks lead
 * back, to a help page, or on to a card-auth screen.
 */
package com.rennemex.kdbib.mobile.ui.setting;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rennemex.kdb.mobile.dialog.TransAdvanceShowDialog;
import com.rennemex.kdbib.A;
import com.rennemex.kdbib.AppContext;
import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.model.CustomerAppModel;
import com.rennemex.kdbib.mobile.utils.MPermissionUtils;
import com.rennemex.kdbib.mobile.utils.Tools;
import com.rennemex.kdbib.okhttp.responseBean.JSONEntity;
import com.rennemex.kdbib.okhttp.responseBean.MyLimitNewBean;
import com.rennemex.kdbib.okhttp.responseBean.MylimitInfoResponse;
import com.rennemex.kdbib.okhttp.responseBean.SwitchBean;
import com.rennemex.kdbib.okhttp.retrofit.SimpleObserver;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class UIMyRightsNew extends FragmentActivity implements View.OnClickListener {
    @BindView(R.id.ima_card_identify_edmx_title)
    TextView edmxTitle;
    @BindView(R.id.ima_card_identify_jyzed)
    TextView ima_card_identify_jyzed;
    @BindView(R.id.ima_card_identify_lb_lay)
    LinearLayout ima_card_identify_lb_lay;
    @BindView(R.id.ima_card_identify_db_jj_ct)
    TextView db_jj_ct;
    @BindView(R.id.ima_card_identify_db_jj_xp)
    TextView db_jj_xp;
    @BindView(R.id.ima_card_identify_db_dj_ct)
    TextView _db_dj_ct;
    @BindView(R.id.ima_card_identify_db_dj_xp)
    TextView _db_dj_xp;
    @BindView(R.id.ima_card_identify_dr_jj_ct)
    TextView dr_jj_ct;
    @BindView(R.id.ima_card_identify_dr_jj_xp)
    TextView dr_jj_xp;
    @BindView(R.id.ima_card_identify_dr_dj_ct)
    TextView dr_dj_ct;
    @BindView(R.id.ima_card_identify_dr_dj_xp)
    TextView dr_dj_xp;
    @BindView(R.id.ima_card_identify_drjyzed)
    TextView drjyzed;
    @BindView(R.id.card_identify_zjy_lay)
    LinearLayout card_identify_zjy_lay;

    @BindView(R.id.rights_name_next)
    TextView rights_name_next;
    @BindView(R.id.jyte_sm_lay)
    LinearLayout jyte_sm_lay;
    @BindView(R.id.jyte_sacn_db)
    TextView jyte_sacn_db;
    @BindView(R.id.jyte_sacn_dr)
    TextView jyte_sacn_dr;

    @BindView(R.id.tv_header_title)
    TextView title;


    /**
     * Created lazily on first use and then reused, so it keeps the limitTipArr reference it was
     * first built with.
     */
    private TransAdvanceShowDialog transAdvanceShowDialog;
    /**
     * Never reassigned; the limit-info observer only clears and refills it, so the list object
     * handed to the dialog stays the same.
     */
    private List<String> limitTipArr = new ArrayList<>();

    private TextView mCheckState;
    private TextView mCheckDesc;
    private TextView mCardIdentifyDesc;

    private CustomerAppModel mModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_rights_new1);
        ButterKnife.bind(this);
        mModel = CustomerAppModel.getInstance();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getLocalClassName());
        MobclickAgent.onResume(this);
        // This dialog is closed by mGetMyBaseInfo's onParse or onError, or by onPause; limitData
        // never closes it.
        Tools.showDialog(this);
        setCacheHImg();
        // Both requests are re-sent on every resume, so returning to the page refreshes all values
        // and the stored bean.
        mModel.myLimit_new(AppContext.getUserName(), mGetMyBaseInfo);
        mModel.getLimitData(limitData);
    }

    private void initViews() {
        findViewById(R.id.tv_header_left_btn).setOnClickListener(this);
        findViewById(R.id.iv_identify_question).setOnClickListener(this);
        findViewById(R.id.rights_name_next).setOnClickListener(this);
        mCheckState = (TextView) findViewById(R.id.tv_review_state);
        mCheckDesc = (TextView) findViewById(R.id.tv_check_desc);
        mCardIdentifyDesc = (TextView) findViewById(R.id.tv_card_identify_des);
    }


    @Override
    public void onClick(View view) {
        // Each case matches a view id registered with this listener, in initViews or elsewhere;
        // unmatched ids do nothing.
        switch (view.getId()) {
            case R.id.tv_header_left_btn:
                //返回
                Tools.dataCount(this, "promote_limit", "back", "返回");
                finish();
                break;
            case R.id.iv_identify_question:
                //展示h5
                Tools.dataCount(this, "promote_limit", "showH5", "展示h5");
                Intent intent = new Intent(getApplicationContext(), UIMyRightsIntroductionShow.class);
                startActivity(intent);
                break;
            case R.id.tv_card_identify_state:
                // The tip dialog opens only after limit info has been stored. A tap while the
                // dialog is already showing does nothing.
                if (myBaseInfoBean != null) {
                    if (transAdvanceShowDialog == null) {
                        transAdvanceShowDialog = new TransAdvanceShowDialog(UIMyRightsNew.this, limitTipArr);
                    }
                    if (!transAdvanceShowDialog.isShowing()) {
                        transAdvanceShowDialog.show();
                    }
                }
                break;
            case R.id.rights_name_next:
                startActivity(new Intent(this,UIMyCreditCardAuth.class));
                break;
        }
    }


    private void setCacheHImg() {
        String path = A.LEFU_MES
                + "user/downloadHeadImg?loginKey="
                + AppContext.getLoginKey() + "&customerNo="
                + AppContext.getCustomerNo() + "&phoneNo="
                + AppContext.getUserName();
    }

    /**
     * Closing the progress dialog here keeps it from outliving the visible page if a response is
     * still pending.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getLocalClassName());
        MobclickAgent.onPause(this);
        Tools.closeDialog();
    }


    /**
     * If limit info is already stored, shows the tip dialog (creating it once). Otherwise it
     * re-requests the info; that observer stores the bean but never opens the dialog, so the
     * dialog needs a later call.
     */
    private void checkCreditCardAuth() {
        if (myBaseInfoBean != null) {
            if (transAdvanceShowDialog == null) {
                transAdvanceShowDialog = new TransAdvanceShowDialog(UIMyRightsNew.this, limitTipArr);
            }
            if (!transAdvanceShowDialog.isShowing()) {
                transAdvanceShowDialog.show();
            }
        } else {
            mModel.myLimit_new(AppContext.getUserName(), mGetMyBaseInfo);
        }
    }

    /**
     * Null until the first "0000" response. Each later success overwrites it, including with null
     * when the response carries no object.
     */
    private MyLimitNewBean myBaseInfoBean;
    private SimpleObserver<JSONEntity<MyLimitNewBean>> mGetMyBaseInfo = new SimpleObserver<JSONEntity<MyLimitNewBean>>() {

        @Override
        public void onParse(JSONEntity<MyLimitNewBean> entity) {
            Tools.closeDialog();
            A.i("---------" + entity.getCode() + "----" + entity.getMsg());
            // Any other code only shows the server message; the views and the stored bean keep
            // their previous state.
            if ("0000".equals(entity.getCode())) {
                myBaseInfoBean = entity.getObject();
                if (myBaseInfoBean != null) {
                    // Example: with pattern "##,##0.00", 23456.1 is formatted as "23,456.10", with
                    // grouping every three digits and exactly two decimals.
                    DecimalFormat df1 = new DecimalFormat();//定义数据格式对象，类似于23,456.12
                    df1.applyPattern("##,##0.00");
                    // Status "1" hides the zjy layout and the next button and shows the lb layout.
                    // Status "2" shows both layouts. Any other value, null included, shows the
                    // next button and the zjy layout with the current limit, and hides the lb
                    // layout. The header title is set only for "1" and "2".
                    if ("1".equals(myBaseInfoBean.getCreditCardAuthStatus())) {
                        title.setText("我的额度");
                        card_identify_zjy_lay.setVisibility(View.GONE);
                        rights_name_next.setVisibility(View.GONE);
                        ima_card_identify_lb_lay.setVisibility(View.VISIBLE);
                    } else if ("2".equals(myBaseInfoBean.getCreditCardAuthStatus())) {
                        title.setText("我的额度");
                        rights_name_next.setVisibility(View.GONE);
                        ima_card_identify_lb_lay.setVisibility(View.VISIBLE);
                        card_identify_zjy_lay.setVisibility(View.VISIBLE);
                    } else {
                        rights_name_next.setVisibility(View.VISIBLE);
                        // The current limit is written only in this branch, formatted by df1 and
                        // followed by a fixed suffix.
                        ima_card_identify_jyzed.setText(df1.format(Tools.parse(myBaseInfoBean.getCurrentLimit())) + "(不区分借贷记)");
                        card_identify_zjy_lay.setVisibility(View.VISIBLE);
                        ima_card_identify_lb_lay.setVisibility(View.GONE);
                    }

                    // A null or empty tip list leaves the earlier tips in place rather than
                    // clearing them.
                    if (myBaseInfoBean.getLimitTipArr() != null && myBaseInfoBean.getLimitTipArr().size() > 0) {
                        limitTipArr.clear();
                        limitTipArr.addAll(myBaseInfoBean.getLimitTipArr());
                    }
                }

            } else {
                Tools.showNotify(getApplicationContext(), entity.getMsg());
            }
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            Tools.closeDialog();
        }

    };

    /**
     * Only checkSwitchObserver writes this: the exact string "true" gives true, and any other
     * value gives false.
     */
    private boolean isCanNotTransWithoutSettleCard;// 没绑卡多交易  默认可以交易（false）

    /**
     * Every outcome except a null entity ends in checkCreditCardAuth: an error, a non-"0000" code
     * and a success alike. The flag is updated only on success, and onCompleted closes the
     * progress dialog.
     */
    private SimpleObserver<JSONEntity<SwitchBean>> checkSwitchObserver = new SimpleObserver<JSONEntity<SwitchBean>>() {
        @Override
        public void onError(Throwable e) {
            super.onError(e);

            checkCreditCardAuth();
        }

        @Override
        public void onParse(JSONEntity<SwitchBean> entity) {
            if (entity != null) {
                SwitchBean bean = entity.getObject();
                if ("0000".equals(entity.getCode())) {
                    isCanNotTransWithoutSettleCard = "true".equals(bean.canNotTransWithoutSettleCard);

                    A.i("isCanNotTransWithoutSettleCard=====" + isCanNotTransWithoutSettleCard);
                    checkCreditCardAuth();
                } else {
                    checkCreditCardAuth();
                }
            }

        }

        @Override
        public void onCompleted() {
            Tools.closeDialog();
            super.onCompleted();
        }
    };

    //查询限额
    private SimpleObserver<JSONEntity<MylimitInfoResponse>> limitData = new SimpleObserver<JSONEntity<MylimitInfoResponse>>() {
        @Override
        public void onParse(JSONEntity<MylimitInfoResponse> response) {
            // A null response or object shows a fixed failure notice. A non-"0000" returnCode
            // shows the server's returnMsg. Only on success are the eleven limit views written,
            // each value passed through Tools.formatLimitTrans. This check reads the returnCode
            // field, not getCode() as the other observers do.
            if (response != null && response.getObject() != null) {
                if ("0000".equals(response.returnCode)) {
                    // The first four views get the per-transaction limits (debit/credit, CT/IC).
                    // The next four get the matching daily limits, then the daily sum, then
                    // singleLimit and dayLimit.
                    db_jj_ct.setText(Tools.formatLimitTrans(response.getObject().customerLimit.debitCardCTOnce));
                    db_jj_xp.setText(Tools.formatLimitTrans(response.getObject().customerLimit.debitCardICOnce));
                    _db_dj_ct.setText(Tools.formatLimitTrans(response.getObject().customerLimit.creditCardCTOnce));
                    _db_dj_xp.setText(Tools.formatLimitTrans(response.getObject().customerLimit.creditCardICOnce));
                    dr_jj_ct.setText(Tools.formatLimitTrans(response.getObject().customerLimit.debitCardCTDay));
                    dr_jj_xp.setText(Tools.formatLimitTrans(response.getObject().customerLimit.debitCardICDay));
                    dr_dj_ct.setText(Tools.formatLimitTrans(response.getObject().customerLimit.creditCardCTDay));
                    dr_dj_xp.setText(Tools.formatLimitTrans(response.getObject().customerLimit.creditCardICDay));
                    drjyzed.setText(Tools.formatLimitTrans(response.getObject().customerLimit.sumDay));
                    jyte_sacn_db.setText(Tools.formatLimitTrans(response.getObject().customerLimit.singleLimit));
                    jyte_sacn_dr.setText(Tools.formatLimitTrans(response.getObject().customerLimit.dayLimit));
                } else {
                    Tools.showNotify(response.returnMsg);
                }
            } else {
                Tools.showNotify("获取限额数据失败");
            }

        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Uses request code 1. On denial only a notice is shown and the runnable is dropped, so
     * callers cannot count on it running.
     */
    public void requestPermission(final Runnable runnable) {
        A.e("Build.VERSION.SDK_INT " + Build.VERSION.SDK_INT);
        // On Android M or newer the runnable runs only after both CAMERA and READ_EXTERNAL_STORAGE
        // are granted; older versions grant them at install time, so it runs at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            MPermissionUtils.requestPermissionsResult(this, 1, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}
                    , new MPermissionUtils.OnPermissionListener() {
                        @Override
                        public void onPermissionGranted() {
                            runnable.run();
                        }

                        @Override
                        public void onPermissionDenied() {
                            Tools.showNotify(UIMyRightsNew.this, "未授权");
                        }
                    });
        } else {
            runnable.run();
        }
    }
}
