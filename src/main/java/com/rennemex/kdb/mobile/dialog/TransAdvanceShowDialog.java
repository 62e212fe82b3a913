/*
 * Dialog listing text items in a RecyclerView, with one button that dismisses it. The layout and
 * adapter are set up once in the constructor. show() hands the caller's list to the adapter and
 * refreshes it before showing.
 */
package com.rennemex.kdb.mobile.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.activity.adapter.TransAdvanceShowAdpter;

import java.util.List;

/**
 * 提额说明框：逐条列出提额提示，点“我知道了”关闭。
 * 持有调用方的列表，每次 show 时按列表当前内容刷新。
 */
public class TransAdvanceShowDialog extends Dialog {

    private final List<String> mList;
    private final TransAdvanceShowAdpter mAdapter = new TransAdvanceShowAdpter();

    public TransAdvanceShowDialog(Activity activity, List<String> list) {
        super(activity, R.style.MyDialog);
        // The list is kept by reference, not copied, so changes the caller makes before the next
        // show() appear then.
        mList = list;
        View view = View.inflate(activity, R.layout.widget_dialog_trans_advance, null);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.widget_trans_advance_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(mAdapter);
        view.findViewById(R.id.widget_trans_advance_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
    }

    @Override
    public void show() {
        // With a null list the adapter is left as it was, and the dialog shows whatever it already
        // holds.
        if (mList != null) {
            mAdapter.setMlist(mList);
            mAdapter.notifyDataSetChanged();
        }
        super.show();
    }
}
