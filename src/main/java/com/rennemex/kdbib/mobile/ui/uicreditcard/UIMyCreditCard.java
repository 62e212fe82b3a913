/*
 * Shows the bound credit cards as one text row per card and reloads them in onResume. showCards
 * fills mCards and mRows together, so a row's position indexes the card it shows, and the
 * long-press handler depends on that. After the user confirms, the card number goes to
 * deleteMyCreditCard. Any parsed reply then triggers a reload, and the list observer clears the
 * list and shows a notice when the reply is not "0000". The header button opens the scan screen
 * tagged as coming from "repay".
 */
package com.rennemex.kdbib.mobile.ui.uicreditcard;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.base.BaseActivity;
import com.rennemex.kdbib.mobile.model.MobileExtraserverModel;
import com.rennemex.kdbib.mobile.utils.Tools;
import com.rennemex.kdbib.okhttp.responseBean.BaseResponseBean;
import com.rennemex.kdbib.okhttp.responseBean.CreditCardListInfo;
import com.rennemex.kdbib.okhttp.retrofit.SimpleObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的信用卡：每次回到本页都取一次已绑定的信用卡（cardbind/listNew，code "0000"），长按一张卡可删除（cardbind/delete），
 * 标题栏右侧进入扫描添加。添加成功后 UIAdditionCreditCard 打开本页。
 */
public class UIMyCreditCard extends BaseActivity {

    /**
     * Parallel to mRows: index i in both lists is the same card. mRows is the adapter's backing
     * list, so it is changed in place and followed by notifyDataSetChanged.
     */
    private final List<CreditCardListInfo.CardInfoBean> mCards = new ArrayList<>();
    private final List<String> mRows = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    private TextView mTvEmpty;
    private MobileExtraserverModel mMes;

    @Override
    public int layoutResId() {
        return R.layout.activity_my_credit_card;
    }

    @Override
    public void initViews() {
        setTitle(R.string.my_credit_card_title);
        mMes = MobileExtraserverModel.getInstance();
        ImageView add = (ImageView) findViewById(R.id.iv_header_right_btn);
        add.setImageResource(R.drawable.icon_tjxyk);
        add.setVisibility(View.VISIBLE);
        add.setOnClickListener(this);
        mTvEmpty = (TextView) findViewById(R.id.tv_my_credit_card_empty);
        ListView listView = (ListView) findViewById(R.id.lv_my_credit_card);
        // The adapter wraps mRows directly rather than a copy, which is why showCards clears and
        // refills that same list.
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mRows);
        listView.setAdapter(mAdapter);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mCards because the rows are built in the same order.
                // Returning true consumes the long press.
                confirmDelete(mCards.get(position));
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadCards();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_header_right_btn) {
            Intent intent = new Intent(this, UICreditScan.class);
            // UICreditScan uses this value only to tag its analytics event.
            intent.putExtra("from", "repay");
            startActivity(intent);
        }
    }

    private void loadCards() {
        // The dialog is closed by mListObserver.onParse.
        Tools.showDialog(this);
        mMes.getCardBindList(mListObserver);
    }

    private void showCards(List<CreditCardListInfo.CardInfoBean> cards) {
        // Both lists are cleared first, so a reload replaces the rows instead of appending. A null
        // list yields no rows and shows the empty label.
        mCards.clear();
        mRows.clear();
        if (cards != null) {
            mCards.addAll(cards);
        }
        for (CreditCardListInfo.CardInfoBean card : mCards) {
            // A null bank name becomes an empty string, so the row still shows the masked card
            // number.
            mRows.add(getString(R.string.my_credit_card_row, card.bankName == null ? "" : card.bankName,
                    Tools.hideCardNo(card.bankCardNo)));
        }
        mAdapter.notifyDataSetChanged();
        mTvEmpty.setVisibility(mCards.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * The card is captured as final for the confirm listener. The cancel button has no listener
     * and only dismisses the dialog.
     */
    private void confirmDelete(final CreditCardListInfo.CardInfoBean card) {
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.my_credit_card_delete_ask, Tools.hideCardNo(card.bankCardNo)))
                .setNegativeButton(R.string.screens_cancel, null)
                .setPositiveButton(R.string.screens_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Tools.showDialog(UIMyCreditCard.this);
                        mMes.deleteMyCreditCard(mDeleteObserver, card.bankCardNo);
                    }
                })
                .show();
    }

    private SimpleObserver<CreditCardListInfo> mListObserver = new SimpleObserver<CreditCardListInfo>() {
        @Override
        public void onParse(CreditCardListInfo info) {
            Tools.closeDialog();
            // On a non-"0000" reply the list is emptied rather than left showing the last result.
            if (info != null && "0000".equals(info.code)) {
                showCards(info.data);
            } else {
                showCards(null);
                String msg = info == null ? null : info.msg;
                Tools.showNotify(UIMyCreditCard.this, TextUtils.isEmpty(msg) ? getString(R.string.my_credit_card_fail) : msg);
            }
        }

        @Override
        public void onError(Throwable e) {
            // The error path does not touch the lists, so the rows from the last load stay.
            super.onError(e);
            Tools.showNotify(UIMyCreditCard.this, e.getMessage());
        }
    };

    /*删除后重新取列表，列表里没有了才算删掉*/
    private SimpleObserver<BaseResponseBean> mDeleteObserver = new SimpleObserver<BaseResponseBean>() {
        @Override
        public void onParse(BaseResponseBean data) {
            // The reply is not inspected. loadCards reopens the progress dialog that was just
            // closed.
            Tools.closeDialog();
            loadCards();
        }

        @Override
        public void onError(Throwable e) {
            // No reload on error, so the card stays listed.
            super.onError(e);
            Tools.showNotify(UIMyCreditCard.this, e.getMessage());
        }
    };
}
