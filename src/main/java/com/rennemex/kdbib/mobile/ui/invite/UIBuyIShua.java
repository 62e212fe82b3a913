/*
 * Shows a purchase offer made of a product image and a price taken from the "money" extra. Tapping
 * the buy button hands off to WXPayEntryActivity with type "pay". initViews scales the image to
 * the screen width and splits the price into a whole part and a fractional part.
 */
package com.rennemex.kdbib.mobile.ui.invite;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.base.BaseActivity;
import com.rennemex.kdbib.mobile.wxapi.WXPayEntryActivity;

public class UIBuyIShua extends BaseActivity {

    @BindView(R.id.iv_ishua)
    ImageView mIvIShua;
    @BindView(R.id.tv_rmb_label)
    TextView mTvRMB;
    @BindView(R.id.tv_text2)
    TextView mTvTxt2;
    @BindView(R.id.tv_rmb_yuan_label)
    TextView mTvYuan;
    @BindView(R.id.tv_rmb_jiao_label)
    TextView mTvJiao;

    @OnClick(R.id.btn_buy)
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_buy:
                Intent intent = new Intent(getApplicationContext(), WXPayEntryActivity.class);
                intent.putExtra("type", "pay");
                startActivity(intent);
                // Finishing here means that going back from the payment screen does not return to
                // this offer.
                finish();
                break;
        }
    }

    @Override
    public void initViews() {
        setTitle(R.string.invite_goods_pos);

        //图片高度根据屏幕宽度动态缩放
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Point outSize = new Point();
        Display display = wm.getDefaultDisplay();
        display.getSize(outSize);
        int swidth = outSize.x;
        RelativeLayout.LayoutParams parames = (RelativeLayout.LayoutParams) mIvIShua.getLayoutParams();
        // The height is 0.8267 of the screen width, truncated to an int; on a 1080-pixel-wide
        // screen that gives 892.
        parames.height = (int) (swidth * 0.8267);
        mIvIShua.setLayoutParams(parames);
        mVLine.setVisibility(View.VISIBLE);

        // When the extra is missing or empty, the price views keep their layout text.
        String text = getIntent().getStringExtra("money");

        if (!TextUtils.isEmpty(text)) {
            mTvTxt2.setText(getString(R.string.invite_text2, text));
            // The price is split at the first dot: "12.50" shows "12" as yuan and ".50", with the
            // dot included, as jiao.
            int index = text.indexOf(".");
            // 金额不含小数点时整体作为元显示
            if (index < 0) {
                // The jiao part then becomes empty: "30" gives "30" and "".
                index = text.length();
            }
            mTvYuan.setText(text.substring(0, index));
            mTvJiao.setText(text.substring(index));
        }
    }

    @Override
    public int layoutResId() {
        return R.layout.layout_buy_ishua;
    }

    @Override
    public void destroy() {

    }


}
