/*
 * Shows the current customer's settlement-card change records in a list. onCreate inflates the
 * layout and binds the views, then initView sets up a vertical RecyclerView with a custom divider
 * and adapter. It then asks the shared CustomerAppModel for the records of AppContext's customer
 * number. The asynchronous observer fills the local list and the adapter on success, shows a
 * no-data notice when nothing arrived, and shows a server-error notice on failure. The header's
 * left button closes the screen.
 */
package com.rennemex.kdbib.mobile.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rennemex.kdbib.AppContext;
import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.adptr.ChangeSettleCardAdapter;
import com.rennemex.kdbib.mobile.base.BasicActivity;
import com.rennemex.kdbib.mobile.model.CustomerAppModel;
import com.rennemex.kdbib.mobile.utils.Tools;
import com.rennemex.kdbib.okhttp.responseBean.ChangeSettleCardRecordBean;
import com.rennemex.kdbib.okhttp.responseBean.ChangeSettleCardRecordResponse;
import com.rennemex.kdbib.okhttp.retrofit.SimpleObserver;

import java.util.ArrayList;
import java.util.List;

public class ChangeSettleCardRecordList extends BasicActivity {

    @BindView(R.id.change_settle_card_order)
    RecyclerView recyclerView;
    @BindView(R.id.tv_header_title)
    TextView title;
    /**
     * Collects every record received; its size alone decides whether the empty-data notice is
     * shown.
     */
    private List<ChangeSettleCardRecordBean> list = new ArrayList<>();
    private ChangeSettleCardAdapter cardAdapter;
    private CustomerAppModel mCaModel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_settle_card_list);
        // Binding has to follow setContentView so that recyclerView and title exist before
        // initView touches them.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        mCaModel = CustomerAppModel.getInstance();
        title.setText("结算卡变更记录");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL);
        // Replaces the default divider drawable with the app's custom one between vertical rows.
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.custom_divider));
        recyclerView.addItemDecoration(itemDecoration);
        cardAdapter = new ChangeSettleCardAdapter(this);
        recyclerView.setAdapter(cardAdapter);
        // The request runs asynchronously, so the adapter must already be attached when either
        // callback fires.
        mCaModel.getSettleCardChangeList(AppContext.getCustomerNo(), new SimpleObserver<ChangeSettleCardRecordResponse>() {

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // On failure the list stays empty and only the generic server-error string
                // resource is shown.
                Tools.showNotify(getApplicationContext(), getResources().getString(R.string.error_final_server));
            }

            @Override
            public void onParse(ChangeSettleCardRecordResponse response) {
                // A null response skips the adapter update but still reaches the empty check
                // below, so the no-data notice appears.
                if (response != null) {
                    list.addAll(response.getData());
                    // The adapter receives the response's own list; notifyDataSetChanged then
                    // redraws every row.
                    cardAdapter.setList(response.getData());
                    cardAdapter.notifyDataSetChanged();
                }
                if (list.size() <= 0) {
                    Tools.showNotify(getApplicationContext(), "暂无数据");
                }
            }
        });
    }


    /**
     * Only the header back button is routed here, and it just finishes the activity.
     */
    @OnClick({R.id.tv_header_left_btn})
    public void onclick(View view) {
        switch (view.getId()) {
            case R.id.tv_header_left_btn:
                finish();
                break;
        }
    }
}
