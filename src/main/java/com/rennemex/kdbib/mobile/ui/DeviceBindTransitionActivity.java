/*
 * Shows a "my device" screen from which the user can dial the agent number shown, go on to bind a
 * device, or open an introduction screen from the header button. The header button is hidden for a
 * fixed set of customer numbers, compared against AppContext.getCustomerNo, and is shown with a
 * help icon for every other customer. Clicks arrive through the OnClick binding and are passed to
 * BaseActivity.onClick before this class handles them.
 */
package com.rennemex.kdbib.mobile.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.rennemex.kdbib.AppContext;
import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.base.BaseActivity;
import com.rennemex.kdbib.mobile.ui.uimine.UIIntroduction;

public class DeviceBindTransitionActivity extends BaseActivity {
    @BindView(R.id.tv_header_title)
    TextView tv_header_title;
    @BindView(R.id.tv_agent_phone)
    TextView mTvPhone;
    @BindView(R.id.iv_header_right_btn)
    ImageView rightBtn;

    @Override
    public int layoutResId() {
        return R.layout.device_bind_transition_activity;
    }

    @Override
    public void initViews() {
        tv_header_title.setText("我的设备");
        tv_header_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        mTvPhone.setText("400-000-0000");
        // This is an exact string match against ten listed numbers, reading the customer number
        // again for each comparison. INVISIBLE keeps the button's space in the header, so the
        // layout does not shift.
        if ("86111772937".equals(AppContext.getCustomerNo()) || "86111972169".equals(AppContext.getCustomerNo()) ||
                "86111672330".equals(AppContext.getCustomerNo()) || "86111872932".equals(AppContext.getCustomerNo())
                || "86111603764".equals(AppContext.getCustomerNo())
                || "86111503835".equals(AppContext.getCustomerNo())
                || "86111218274".equals(AppContext.getCustomerNo())
                || "86111018435".equals(AppContext.getCustomerNo())
                || "86111018465".equals(AppContext.getCustomerNo())
                || "86111318321".equals(AppContext.getCustomerNo())
                ) {
            rightBtn.setVisibility(View.INVISIBLE);
        } else {
            rightBtn.setVisibility(View.VISIBLE);
            rightBtn.setImageResource(R.drawable.icon_help2x);
        }
    }

    @OnClick({R.id.bt_go_bind, R.id.tv_agent_phone, R.id.iv_header_right_btn})
    @Override
    public void onClick(View v) {
        // The base handler runs for every click before the switch below.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_agent_phone:
                // ACTION_DIAL only opens the dialer with the number from the label filled in; the
                // user still has to start the call.
                startActivity(new Intent("android.intent.action.DIAL", Uri.parse("tel:" + mTvPhone.getText().toString())));
                break;
            case R.id.bt_go_bind:
                startActivity(new Intent(this, BindDeviceNew.class));
                // Finishing removes this screen from the back stack once binding starts, whereas
                // the introduction screen opens on top of it.
                finish();
                break;
            case R.id.iv_header_right_btn:
                startActivity(new Intent(this, UIIntroduction.class));
                break;
        }
    }
}
