/*
 * Shows an AlertDialog with a transparent background from the main_pop_brand layout, offering
 * take-photo and pick-from-album choices plus a cancel button. The two choice buttons report their
 * view id to the PopItemOnClickListener without dismissing, so the caller decides when to close
 * the dialog. Cancel dismisses without notifying the listener.
 */
package com.rennemex.kdbib.mobile.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.rennemex.kdbib.R;

public class TakePhotoDia extends AlertDialog implements View.OnClickListener {

    private Context mContext;
    private PopItemOnClickListener popItemOnClickListener;

    public TakePhotoDia(Context context, PopItemOnClickListener popItemOnClickListener) {
        super(context);
        mContext = context;
        this.popItemOnClickListener = popItemOnClickListener;
        // Clears the window background so only the layout's own drawing is visible.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_pop_brand);
        Window window = getWindow();
        // Runs after setContentView and sizes the window to its content in both directions.
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        findViewById(R.id.brand_cancel).setOnClickListener(this);
        findViewById(R.id.main_pop_take).setOnClickListener(this);
        findViewById(R.id.main_pop_photo).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // popItemOnClickListener is not null-checked, so it must be non-null whenever either
        // choice button can be tapped.
        switch (v.getId()) {
            case  R.id.brand_cancel:
                dismiss();
                break;

            case R.id.main_pop_take://拍照
                // checkedItem is always 0 here; only the button id tells the two choices apart.
                popItemOnClickListener.popItemOnClickListener(0, R.id.main_pop_take);
                break;

            case R.id.main_pop_photo:// 从相册选择
                popItemOnClickListener.popItemOnClickListener(0, R.id.main_pop_photo);
                break;
        }
    }

    public interface PopItemOnClickListener {
        /**
         * @param checkedItem 选中项的 Id
         * @param btnId       按钮 Id
         */
        void popItemOnClickListener(int checkedItem, int btnId);
    }
}
