/*
 * Shows a rounded prompt from the dialog_complete_remind layout, with up to two content lines and
 * either a single action button or a two-button row. The constructors that take content store the
 * texts and the PromptDialogInterface, then call init. init inflates the layout with mContext and
 * fills in only the non-empty texts. onClick sends the single button to completeClick and the
 * row's ok button to btnOk; both dismiss only when an interface was given. The row's cancel button
 * always dismisses.
 */
package com.rennemex.kdbib.mobile.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.rennemex.kdbib.R;

/**
 * 提示对话框
 */
public class PromptDialog extends Dialog implements View.OnClickListener{
    private Context mContext;
    private String  content;
    private  String   content1;
    private String  buttonConten;
    private String  buttonConten1;
    private TextView tvButton;
    private String  title;
    /**
     * Stays false unless the seven-argument constructor sets it, and false selects the
     * single-button layout in init.
     */
    boolean  ishowTwoBtn;


 


    public PromptDialog(@NonNull Context context) {
        super(context,R.style.round_dialogs);
        this.setCanceledOnTouchOutside(false);
       
    }

    public PromptDialog(@NonNull Context context, int themeResId) {
        // Uses R.style.round_dialogs whatever themeResId holds.
        super(context,R.style.round_dialogs);
        this.setCanceledOnTouchOutside(false);

    }
    
    

    public PromptDialog(@NonNull Context context, String content,String buttonConten,PromptDialogInterface promptDialogInterface) {
        super(context,R.style.round_dialogs);
        this.setCanceledOnTouchOutside(false);
        // mContext must be set before init, because init inflates the layout with it.
        this.mContext=context;
        this.content=content;
        this.buttonConten=buttonConten;
        this.promptDialogInterface=promptDialogInterface;
        this.setCanceledOnTouchOutside(false);
        init();

    }

    /**
     *
     * @param context                                               传入的context
     * @param content                                               第一个提示语
     * @param content1                                              第二提示语
     * @param buttonConten                                          第一个btn的文本
     * @param promptDialogInterface                                 接口回调
     */
    public PromptDialog(@NonNull Context context, String content,String content1,String buttonConten,PromptDialogInterface promptDialogInterface) {
        super(context,R.style.round_dialogs);
        this.setCanceledOnTouchOutside(false);
        this.mContext=context;
        this.content=content;
        this.buttonConten=buttonConten;
        // content1 fills the second line, tv_remind_content1; an empty value keeps that view's
        // layout text.
        this.content1=content1;
        this.promptDialogInterface=promptDialogInterface;
        this.setCanceledOnTouchOutside(false);
        init();

    }

    /**
     *
     * @param context                                               传入的context
     * @param content                                               第一个提示语
     * @param content1                                              第二提示语
     * @param ishowTwoBtn                                           是否要显示两个btn
     * @param buttonConten1                                         第二个btn文案
     * @param buttonConten                                          第一个btn的文本
     * @param promptDialogInterface                                 接口回调
     */
    public PromptDialog(@NonNull Context context, String content, String content1, boolean ishowTwoBtn,String buttonConten1,String buttonConten,   PromptDialogInterface promptDialogInterface) {
        super(context,R.style.round_dialogs);
        this.setCanceledOnTouchOutside(false);
        this.mContext=context;
        this.content=content;
        this.buttonConten=buttonConten;
        this.content1=content1;
        // buttonConten1 labels btn_two_ok. buttonConten labels the single button, which is hidden
        // when ishowTwoBtn is true.
        this.buttonConten1=buttonConten1;
        this.ishowTwoBtn=ishowTwoBtn;
        this.promptDialogInterface=promptDialogInterface;
        this.setCanceledOnTouchOutside(false);
        init();

    }


    protected PromptDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context,R.style.round_dialogs);
        this.setCanceledOnTouchOutside(false);

    }

 

    /**
     * 初始化对话框内容
     */
    private void init() {
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // A negative y moves the window 100 pixels up from its gravity position.
        wl.y = -100;
        window.setAttributes(wl);
        View view = View.inflate(mContext, R.layout.dialog_complete_remind, null);
        tvButton=(TextView) view.findViewById(R.id.btn_goto_complete);
        tvButton.setOnClickListener(this);
        tvContent1=(TextView) view.findViewById(R.id.tv_remind_content1);
        mTtitle=(TextView) view.findViewById(R.id.tv_diolog_content);
        if (!TextUtils.isEmpty(title)){
            mTtitle.setText(title);
        }
        if (!TextUtils.isEmpty(buttonConten)){
            tvButton.setText(buttonConten);
        }
        tvContent=(TextView) view.findViewById(R.id.tv_remind_content);
        
        // Null or empty strings are skipped, so each view keeps its layout text instead of being
        // cleared.
        if (!TextUtils.isEmpty(content)){
            tvContent.setText(content);
        }
        
        if (!TextUtils.isEmpty(content1)){
            tvContent1.setText(content1);
        }
        

        // In two-button mode the btn_two_lay row is shown and the single button hidden; otherwise
        // the reverse.
        if (ishowTwoBtn){
            
            view.findViewById(R.id.btn_two_lay).setVisibility(View.VISIBLE);
            
            tvButton.setVisibility(View.GONE);
            view.findViewById(R.id.btn_two_cancle).setOnClickListener(this);
            // The ok button gets its click listener only together with a non-empty buttonConten1.
            // With an empty label it keeps its layout text, and taps on it reach no handler set
            // here.
            if (!TextUtils.isEmpty(buttonConten1)){
                view.findViewById(R.id.btn_two_ok).setOnClickListener(this);
                ((TextView)view.findViewById(R.id.btn_two_ok)).setText(buttonConten1);
            }
        }else {
            tvButton.setVisibility(View.VISIBLE);
            view.findViewById(R.id.btn_two_lay).setVisibility(View.GONE);
        }

        setContentView(view);
    }

    private TextView mTtitle;
    private TextView tvContent1;
    private TextView tvContent;
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_goto_complete:
                // With a null interface this tap does nothing and the dialog stays open, because
                // dismiss sits inside the null check.
                if (promptDialogInterface!=null){
                    promptDialogInterface.completeClick();
                    dismiss();
                }
                break;
            case R.id.btn_two_ok:
                if (promptDialogInterface!=null){
                    promptDialogInterface.btnOk();
                    dismiss();

                }
                break;

            // Dismisses without calling any interface method.
            case R.id.btn_two_cancle:
                dismiss();
                break;
        }
    }

    PromptDialogInterface promptDialogInterface;

    /**
     * 点击了按钮
     */
    public interface PromptDialogInterface{
        void  completeClick();
        void  btnOk();
        void  btnCancle();
    }
}
