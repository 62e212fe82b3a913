/*
 * Shows a modal prompt with either one button or a pair of buttons, built in init from the
 * main_magnetic_dia layout and the texts passed to the constructor. Each button click reports to
 * the optional CallBack and then dismisses the dialog. Outside touches and the back key are
 * ignored, so a button is the only way to close it. Constructors that call init must assign the
 * text fields and isShowSingle first, because init reads them only once.
 */
package com.rennemex.kdbib.mobile.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennemex.kdbib.R;

/**
 * 刷卡,短信提示,二次确认Dialog
 */

public class MainshowMagenticCardDialog extends Dialog implements View.OnClickListener{

    private Context context;
    private TextView sigleOk;
    private TextView tvConten;
    private TextView tvCanle;
    private TextView tvOk;
    private String  mContent;
    private String cancleContent;
    private String oKContent;
    private  boolean  isShowSingle;
    private CallBack callBack;
    private   LinearLayout twoBtnLay;

    


    /**
     * Calls init with the three text fields still null, so every text keeps the layout's default
     * and only isShowSingle shapes the dialog.
     */
    public MainshowMagenticCardDialog(@NonNull Context context, int themeResId,CallBack callBack,boolean  isShowSingle) {
        super(context, themeResId);
        this.context=context;
        this.callBack=callBack;
        this. isShowSingle= isShowSingle;


        init("");
    }

    public MainshowMagenticCardDialog(@NonNull Context context,CallBack callBack) {
        super(context);
        this.context=context;
        this.callBack=callBack;
    }

    /**
     *
     * @param context
     * @param themeResId
     * @param oKContent           确定文案
     * @param cancleContent       取消文案
     * @param mContent            内容
     * @param isShowSingle        是否是单按钮
     * @param callBack            回调接口
     */
    public MainshowMagenticCardDialog(@NonNull Context context, int themeResId,String oKContent,String cancleContent,String mContent,boolean  isShowSingle,CallBack callBack) {
        // Every field that init reads is assigned before the call below; calling init earlier
        // would leave them null and show the layout defaults.
        super(context, themeResId);
        this.context=context;
        this.callBack=callBack;
        this. oKContent= oKContent;
        this.cancleContent=cancleContent;
        this.mContent=mContent;
        this. isShowSingle= isShowSingle;
        init("");
    }


    public MainshowMagenticCardDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context=context;
    }


    /**
     * 初始化对话框内容
     * @param title
     */
    private void init(String title ) {
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // A negative y moves the window 100 pixels up from where its gravity would place it.
        wl.y = -100;
        window.setAttributes(wl);
        View view = View.inflate(context, R.layout.main_magnetic_dia, null);
        // tvOk is the view with id cancel and tvCanle the view with id ok. So oKContent appears on
        // the view whose click calls cancel(), and cancleContent on the view whose click calls
        // ok().
        tvOk=(TextView)view.findViewById(R.id.cancel);
        tvCanle=(TextView)view.findViewById(R.id.ok);
        tvOk.setOnClickListener(this);
        tvCanle.setOnClickListener(this);
        tvConten=(TextView)view.findViewById(R.id.tvcontent);
        //设置点击对话框外的地方dialog不消失
        this.setCanceledOnTouchOutside(false);

        sigleOk=(TextView)view.findViewById(R.id.sigle_ok);
        sigleOk.setOnClickListener(this);
        twoBtnLay=(LinearLayout)view.findViewById(R.id.main_show_setttle_cancle);
        // A null or empty text is skipped, so that view keeps its layout text.
        if (!TextUtils.isEmpty(oKContent)){
            tvOk.setText(oKContent);
        }
        if (!TextUtils.isEmpty(cancleContent)){
            tvCanle.setText(cancleContent);
        }
        if (!TextUtils.isEmpty(mContent)){
            tvConten.setText(mContent);
        }

        // Only one of the two layouts is visible: the single sigle_ok button, or the twoBtnLay row
        // holding the other two buttons.
        if (isShowSingle){
            sigleOk.setVisibility(View.VISIBLE);
            twoBtnLay.setVisibility(View.GONE);
        }else {
            sigleOk.setVisibility(View.GONE);
            twoBtnLay.setVisibility(View.VISIBLE);
        }

        setContentView(view);
    }

    @Override
    public void  onClick(View  v) {
        // Each branch calls its callback only when one was supplied, but it dismisses in every
        // case.
        switch (v.getId()){
            case  R.id.ok:
                if (callBack!=null){
                    callBack.ok();
                }
                dismiss();
                break;

            case  R.id.cancel:
                if (callBack!=null){
                    callBack.cancel();
                }
                dismiss();
                break;



            case  R.id.sigle_ok:

                if (callBack!=null){
                    callBack.sigleOK();
                }
                dismiss();
                break;

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Returning true consumes the back key while the dialog is showing, so Dialog's default
        // cancel on back never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && isShowing()) {
            //如果返回键触发,事件被消耗
            return true;

        }
        return super.onKeyDown(keyCode, event);
    }

    public  interface CallBack{
        void ok();
        void cancel();
        void sigleOK();
    }
}
