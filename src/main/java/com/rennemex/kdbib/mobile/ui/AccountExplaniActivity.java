/*
 * Shows a screen of up to four instruction sections, each with a layout, a title, a description
 * and a list, filled from one server response. Creating the screen binds the views, gives each of
 * the five lists a vertical layout manager and its own adapter, then asks the shared
 * CustomerAppModel for the data with accountObserver as the callback. When the response arrives,
 * the observer shows or hides each section by its isShow flag and hands non-empty arrays to the
 * matching adapters. If the response code is not "1", or the request fails, only a toast is shown.
 * The header back button closes the screen.
 */
package com.rennemex.kdbib.mobile.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.activity.adapter.AccountExplainAdpter1;
import com.rennemex.kdbib.mobile.activity.adapter.AccountExplainAdpter2;
import com.rennemex.kdbib.mobile.activity.adapter.AccountExplainAdpter3;
import com.rennemex.kdbib.mobile.activity.adapter.AccountExplainAdpter4;
import com.rennemex.kdbib.mobile.activity.adapter.AccountExplainAdpter5;
import com.rennemex.kdbib.mobile.model.CustomerAppModel;
import com.rennemex.kdbib.mobile.utils.Tools;
import com.rennemex.kdbib.okhttp.responseBean.AccountExpainResponse;
import com.rennemex.kdbib.okhttp.retrofit.SimpleObserver;

/**
 * @类描述 到账说明
 */
public class AccountExplaniActivity extends Activity {
    /**
     * The dzsm section has two lists: adapter 1 shows the credit-card time array and adapter 5
     * shows the settle-card time array, both from getMoneyInstruction.
     */
    @BindView(R.id.dzsm_lay)
    LinearLayout dzsm_lay;
    @BindView(R.id.dzsm_des)
    TextView dzsm_des;
    @BindView(R.id.dzsm_djk_list)
    RecyclerView dzsm_djk_list;
    private AccountExplainAdpter1 accountExplainAdpter1;


    @BindView(R.id.dzsm_jjk_list)
    RecyclerView dzsm_jjk_list;
    private AccountExplainAdpter5 accountExplainAdpter5;


    /**
     * The xesm section group is filled from getMoneyLimitInstruction and uses adapter 2.
     */
    @BindView(R.id.xesm_lay)
    LinearLayout xesm_lay;
    @BindView(R.id.xesm_list)
    RecyclerView xesm_list;
    private AccountExplainAdpter2 accountExplainAdpter2;
    @BindView(R.id.xesm_des)
    TextView xesm_des;


    /**
     * The sxf section group is filled from getFeeInstruction and uses adapter 3.
     */
    @BindView(R.id.sxf_lay)
    LinearLayout sxf_lay;
    @BindView(R.id.sxf_list)
    RecyclerView sxf_list;
    private AccountExplainAdpter3 accountExplainAdpter3;
    @BindView(R.id.sxf_des)
    TextView sxf_des;


    /**
     * The sfjysm section group is filled from getQuickPayInstruction and uses adapter 4. Its title
     * view is the separately bound sfjy_title field.
     */
    @BindView(R.id.sfjysm_lay)
    LinearLayout sfjysm_lay;
    @BindView(R.id.sfjysm_list)
    RecyclerView sfjysm_list;
    private AccountExplainAdpter4 accountExplainAdpter4;
    @BindView(R.id.sfjysm_des)
    TextView sfjysm_des;

    /**
     * Shared model instance, set in initViews and used only to start the request.
     */
    private CustomerAppModel customerAppModel;

    @BindView(R.id.tv_header_title)
    TextView title;

    @BindView(R.id.xesm_title)
    TextView xesm_title;

    @BindView(R.id.dzsm_title)
    TextView dzsm_title;

    @BindView(R.id.sxf_title)
    TextView sxf_title;

    @BindView(R.id.sfjy_title)
    TextView sfjy_title;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_explain);
        // Binding must come after setContentView so the ids resolve in the inflated layout, and
        // before initViews, which uses the bound fields.
        ButterKnife.bind(this);
        initViews();
    }

    /**
     * Adapters are attached before the request is sent, so the observer always finds a non-null
     * adapter to hand its lists to.
     */
    private void initViews() {
        title.setText("到账说明");
        customerAppModel = CustomerAppModel.getInstance();
        accountExplainAdpter1 = new AccountExplainAdpter1();
        accountExplainAdpter2 = new AccountExplainAdpter2();
        accountExplainAdpter3 = new AccountExplainAdpter3();
        accountExplainAdpter4 = new AccountExplainAdpter4();
        accountExplainAdpter5 = new AccountExplainAdpter5();
        // A RecyclerView lays out nothing without a layout manager, so each list gets a vertical
        // LinearLayoutManager.
        dzsm_djk_list.setLayoutManager(new LinearLayoutManager(this));
        dzsm_jjk_list.setLayoutManager(new LinearLayoutManager(this));
        xesm_list.setLayoutManager(new LinearLayoutManager(this));
        sxf_list.setLayoutManager(new LinearLayoutManager(this));
        sfjysm_list.setLayoutManager(new LinearLayoutManager(this));
        dzsm_djk_list.setAdapter(accountExplainAdpter1);
        dzsm_jjk_list.setAdapter(accountExplainAdpter5);
        xesm_list.setAdapter(accountExplainAdpter2);
        sxf_list.setAdapter(accountExplainAdpter3);
        sfjysm_list.setAdapter(accountExplainAdpter4);
        // The result comes back through accountObserver, not as a return value.
        customerAppModel.getDzsm(accountObserver);
    }

    /**
     * Only the header back button is routed here, and it closes the screen.
     */
    @OnClick({R.id.tv_header_left_btn})
    public void onclick(View v) {
        switch (v.getId()) {
            case R.id.tv_header_left_btn:
                finish();
                break;
        }
    }

    /**
     * Success is code "1". Each section is handled the same way: if its isShow is "1", the layout
     * is made visible, the title and msgTip are set, and a non-empty array replaces the adapter's
     * list. Any other isShow hides the layout with GONE, so it takes no space. For example, a fee
     * section with isShow "1" and an empty content array is still shown with its title and tip,
     * but its list is left as it was.
     */
    private SimpleObserver<AccountExpainResponse> accountObserver = new SimpleObserver<AccountExpainResponse>() {
        @Override
        public void onParse(AccountExpainResponse s) {
            if ("1".equals(s.code)) {
                if (s != null) {
                    if ("1".equals(s.getMoneyInstruction().getIsShow())) {
                        dzsm_lay.setVisibility(View.VISIBLE);
                        dzsm_title.setText(s.getMoneyInstruction().getTitle());
                        dzsm_des.setText(s.getMoneyInstruction().getMsgTip());
                        // The two arrays are checked separately, so one list can be refreshed
                        // while the other keeps its earlier contents.
                        if(s.getMoneyInstruction().getCreditCardTimeArr().size()>0) {
                            accountExplainAdpter1.setMlist(s.getMoneyInstruction().getCreditCardTimeArr());
                            // notifyDataSetChanged makes the RecyclerView redraw from the newly
                            // set list.
                            accountExplainAdpter1.notifyDataSetChanged();
                        }
                        if(s.getMoneyInstruction().getSettleCardTimeArr().size()>0) {
                            accountExplainAdpter5.setMlist(s.getMoneyInstruction().getSettleCardTimeArr());
                            accountExplainAdpter5.notifyDataSetChanged();
                        }
                    } else {
                        dzsm_lay.setVisibility(View.GONE);
                    }
                    if ("1".equals(s.getMoneyLimitInstruction().getIsShow())) {
                        xesm_lay.setVisibility(View.VISIBLE);
                        xesm_title.setText(s.getMoneyLimitInstruction().getTitle());
                        xesm_des.setText(s.getMoneyLimitInstruction().getMsgTip());
                        if(s.getMoneyLimitInstruction().getContentArr().size()>0) {
                            accountExplainAdpter2.setMlist(s.getMoneyLimitInstruction().getContentArr());
                            accountExplainAdpter2.notifyDataSetChanged();
                        }
                    } else {
                        xesm_lay.setVisibility(View.GONE);
                    }
                    if ("1".equals(s.getFeeInstruction().getIsShow())) {
                        sxf_lay.setVisibility(View.VISIBLE);
                        sxf_title.setText(s.getFeeInstruction().getTitle());
                        sxf_des.setText(s.getFeeInstruction().getMsgTip());
                        if(s.getFeeInstruction().getContentArr().size()>0) {
                            accountExplainAdpter3.setMlist(s.getFeeInstruction().getContentArr());
                            accountExplainAdpter3.notifyDataSetChanged();
                        }
                    } else {
                        sxf_lay.setVisibility(View.GONE);
                    }
                    if ("1".equals(s.getQuickPayInstruction().getIsShow())) {
                        sfjysm_lay.setVisibility(View.VISIBLE);
                        sfjy_title.setText(s.getQuickPayInstruction().getTitle());
                        sfjysm_des.setText(s.getQuickPayInstruction().getMsgTip());
                        if(s.getQuickPayInstruction().getContentArr().size()>0) {
                            accountExplainAdpter4.setMlist(s.getQuickPayInstruction().getContentArr());
                            accountExplainAdpter4.notifyDataSetChanged();
                        }
                    } else {
                        sfjysm_lay.setVisibility(View.GONE);
                    }
                }
            } else {
                Tools.showToast(AccountExplaniActivity.this, s.msg);
            }
        }

        // On failure the sections keep their layout's default visibility, and only the exception
        // message is shown.
        @Override
        public void onError(Throwable e) {
            super.onError(e);
            Tools.showToast(AccountExplaniActivity.this, e.getMessage());
        }
    };

}
