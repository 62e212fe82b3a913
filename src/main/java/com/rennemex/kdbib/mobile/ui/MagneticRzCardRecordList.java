/*
 * Shows a paged list of bank cards, fetched through CustomerAppModel with the "Y" argument, inside
 * a pull-to-refresh frame that responds to both pulling down and pulling up. The frame's handler
 * and the response observer share pageNum. A pull down resets it to 1 and a pull up advances it.
 * The observer reads it to decide whether to replace or append rows, and rolls it back when a page
 * comes back empty. Each pull waits one second before sending a request, and a request is sent
 * only if a customer number is present. When page 1 comes back empty, the frame is hidden and the
 * empty-state layout is shown instead.
 */
package com.rennemex.kdbib.mobile.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rennemex.kdbib.AppContext;
import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.adptr.MagneticRzCardAdapter;
import com.rennemex.kdbib.mobile.base.BasicActivity;
import com.rennemex.kdbib.mobile.model.CustomerAppModel;
import com.rennemex.kdbib.mobile.utils.Tools;
import com.rennemex.kdbib.mobile.utils.UIHelper;
import com.rennemex.kdbib.okhttp.responseBean.JSONEntity;
import com.rennemex.kdbib.okhttp.responseBean.MagneticRzResponse;
import com.rennemex.kdbib.okhttp.responseBean.RzBankBean;
import com.rennemex.kdbib.okhttp.retrofit.SimpleObserver;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

//已认证银行卡列表
public class MagneticRzCardRecordList extends BasicActivity {

    @BindView(R.id.rz_card_order)
    RecyclerView recyclerView;
    @BindView(R.id.ptr_list_view)
    PtrClassicFrameLayout ptrClassicFrameLayout;
    /**
     * Holds the frame passed to the latest pull callback. It stays null until the user first
     * pulls, which is why the observer checks it before calling refreshComplete.
     */
    PtrFrameLayout frameLayout;
    private CustomerAppModel mCaModel;
    private MagneticRzCardAdapter cardAdapter;
    @BindView(R.id.tv_header_title)
    TextView title;
    /**
     * Accumulates every row received since the last page-1 load; onError reads its size to decide
     * whether the list frame stays visible.
     */
    private List<RzBankBean> list = new ArrayList<>();
    /**
     * Number of the page most recently requested; it starts at 1 for the initial load sent from
     * initView.
     */
    private int pageNum = 1;
    @BindView(R.id.magnetic_amout)
    TextView magnetic_amout;//提示文字
    @BindView(R.id.rz_card_no)
    LinearLayout rz_no;//没有信息提示

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which finds views in it, and bind must
        // come before initView, which uses the bound fields.
        setContentView(R.layout.rz_magnetic_card_list);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        mCaModel = CustomerAppModel.getInstance();
        title.setText("银行卡认证记录");
        magnetic_amout.setText("以下银行卡已认证，可正常进行收款操作");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.custom_divider));
        recyclerView.addItemDecoration(itemDecoration);
        cardAdapter = new MagneticRzCardAdapter(this);
        recyclerView.setAdapter(cardAdapter);
        // call is a field initialised when the activity object is built, so it already exists here
        // although it is declared further down. This first request uses page 1 and runs with no
        // frame reference.
        mCaModel.getMagneticRzBankList("Y", pageNum, call);
        // BOTH turns on the pull-down refresh callback and the pull-up load-more callback below.
        ptrClassicFrameLayout.setMode(PtrFrameLayout.Mode.BOTH);
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                frameLayout = frame;
                // The network and customer-number checks run inside the delayed task, a second
                // after the pull, whereas refresh checks the network at once.
                ptrClassicFrameLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!Tools.isNetAvail(MagneticRzCardRecordList.this)) {
                            Tools.showNotify(MagneticRzCardRecordList.this,
                                    MagneticRzCardRecordList.this.getResources().getString(R.string.no_net));
                            EventBus.getDefault().post(UIHelper.obtainMsg(1800));
                        } else {
                            if (AppContext.getCustomerNo() != null) {
                                // The page number is advanced before the request. onParse rolls it
                                // back when the returned page has no rows.
                                pageNum++;
                                mCaModel.getMagneticRzBankList("Y", pageNum, call);
                            } else {
                                Tools.showNotify(MagneticRzCardRecordList.this, MagneticRzCardRecordList.this.getResources().getString(R.string.ui_empty_customer_no));
                                // Without a customer number no request is sent, so the pull
                                // indicator is released here; on the request path, onParse or
                                // onError releases it.
                                frameLayout.refreshComplete();
                            }
                        }
                    }
                }, 1000);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                frameLayout = frame;
                if (!Tools.isNetAvail(MagneticRzCardRecordList.this)) {
                    Tools.showNotify(MagneticRzCardRecordList.this, MagneticRzCardRecordList.this.getResources().getString(R.string.no_net));
                    EventBus.getDefault().post(UIHelper.obtainMsg(1800));
                } else {
                    //刷新方法
                    ptrClassicFrameLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // After a one-second delay, the list reloads only if a customer number
                            // is present.
                            if (AppContext.getCustomerNo() != null) {
                                //从第一页重新加载
                                pageNum = 1;
                                mCaModel.getMagneticRzBankList("Y", pageNum, call);
                            } else {
                                Tools.showNotify(MagneticRzCardRecordList.this, MagneticRzCardRecordList.this.getResources().getString(R.string.ui_empty_customer_no));
                                frameLayout.refreshComplete();
                            }
                        }
                    }, 1000);
                }
            }


        });
    }

    @OnClick(R.id.tv_header_left_btn)
    public void onclick(View view) {
        switch (view.getId()) {
            case R.id.tv_header_left_btn://返回键
                finish();
                break;

        }
    }


    /**
     * Receives every page response and branches on the current pageNum, so a pull's increment or
     * reset must happen before its request is sent, as the handlers above do.
     */
    private SimpleObserver<JSONEntity<MagneticRzResponse>> call = new SimpleObserver<JSONEntity<MagneticRzResponse>>() {

        @Override
        public void onParse(JSONEntity<MagneticRzResponse> response) {
            if (response != null) {
                // frameLayout is still null for the initial load from initView, when no pull is in
                // progress.
                if (frameLayout != null) {
                    frameLayout.refreshComplete();
                }
                // Only a return code of "0000" is treated as data; any other code shows the
                // returned message and leaves the list unchanged.
                if ("0000".equals(response.getReturnCode())) {
                    // Page 1 replaces everything: both the local list and the adapter's list are
                    // cleared before the new rows go in, so a refresh does not duplicate rows.
                    if (pageNum == 1) {
                        // Visibility follows whether page 1 has rows: with rows the frame is shown
                        // and rz_no hidden, with none the frame is hidden and rz_no shown.
                        if (response.getObject().list.size() > 0) {
                            ptrClassicFrameLayout.setVisibility(View.VISIBLE);
                            rz_no.setVisibility(View.GONE);
                        } else {
                            ptrClassicFrameLayout.setVisibility(View.GONE);
                            rz_no.setVisibility(View.VISIBLE);
                        }
                        list.clear();
                        cardAdapter.getList().clear();
                        list.addAll(response.getObject().list);
                        cardAdapter.setList(response.getObject().list);
                        cardAdapter.notifyDataSetChanged();
                    } else {
                        // A later page always hides the empty layout, even when it brings no rows.
                        rz_no.setVisibility(View.GONE);
                        // The new rows are added to the running list, while the adapter receives
                        // only this page's rows through setList.
                        list.addAll(response.getObject().list);
                        cardAdapter.setList(response.getObject().list);
                        cardAdapter.notifyDataSetChanged();
                    }
                    // This fires whenever the returned page has no rows.
                    // For example, an empty page 1 moves pageNum from 1 to 0, and the next
                    // load-more asks for page 1 again.
                    if (response.getObject().list.size() <= 0) {
                        pageNum--;
                        Tools.showNotify(MagneticRzCardRecordList.this.getApplicationContext(), "暂无更多数据");
                    }
                } else {
                    Tools.showNotify(MagneticRzCardRecordList.this.getApplicationContext(), response.getReturnMsg());
                }
            }
        }

        @Override
        public void onError(Throwable e) {
            // The base observer's own error handling runs first.
            super.onError(e);
            if (frameLayout != null) {
                frameLayout.refreshComplete();
            }
            // A failure before any row has arrived hides the frame; otherwise the rows already
            // loaded stay visible.
            if (list.size() <= 0) {
                ptrClassicFrameLayout.setVisibility(View.GONE);
            } else {
                ptrClassicFrameLayout.setVisibility(View.VISIBLE);
            }
            Tools.showNotify(MagneticRzCardRecordList.this.getApplicationContext(), "获取数据失败");
        }
    };
}
