/*
 * Shows a rounded prompt from the dialog_complete_remind layout with one content line and one
 * button, btn_goto_complete. The four-argument constructor stores the text, the button label and
 * the PromptDialogInterface, then calls init. init inflates the layout with mContext and sets only
 * non-empty texts. Tapping the button calls completeClick and dismisses, but only when an
 * interface was supplied.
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

public class PromptTwoBtnDialog extends Dialog implements View.OnClickListener{
    private Context mContext;
    private String  content;
    private String  buttonConten;
    private TextView tvButton;
    private String  title;




    public PromptTwoBtnDialog(@NonNull Context context) {
        super(context,R.style.round_dialogs);
        this.setCanceledOnTouchOutside(false);

    }

    public PromptTwoBtnDialog(@NonNull Context context, int themeResId) {
        // Uses R.style.round_dialogs regardless of themeResId.
        super(context,R.style.round_dialogs);
        this.setCanceledOnTouchOutside(false);

    }



    public PromptTwoBtnDialog(@NonNull Context context, String content,String buttonConten,PromptDialogInterface promptDialogInterface) {
        super(context,R.style.round_dialogs);
        // Outside touches never close the dialog. The back key still can, because Dialog is
        // cancelable by default and no key handling is overridden here.
        this.setCanceledOnTouchOutside(false);
        // Must be set before init, which inflates the layout with it.
        this.mContext=context;
        this.content=content;
        this.buttonConten=buttonConten;
        this.promptDialogInterface=promptDialogInterface;

        init();

    }



    protected PromptTwoBtnDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context,R.style.round_dialogs);
        this.setCanceledOnTouchOutside(false);

    }



    /**
     * 初始化对话框内容
     */
    private void init() {
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // Moves the window 100 pixels up from its gravity position.
        wl.y = -100;
        window.setAttributes(wl);
        View view = View.inflate(mContext, R.layout.dialog_complete_remind, null);
        tvButton=(TextView) view.findViewById(R.id.btn_goto_complete);
        tvButton.setOnClickListener(this);
        if (!TextUtils.isEmpty(buttonConten)){
            tvButton.setText(buttonConten);
        }
        tvContent=(TextView) view.findViewById(R.id.tv_remind_content);

        if (!TextUtils.isEmpty(content)){
            tvContent.setText(content);
        }


        setContentView(view);
    }


    private TextView tvContent;
    @Override
    public void onClick(View v) {
        // Only btn_goto_complete uses this listener. With a null interface the tap leaves the
        // dialog open.
        switch (v.getId()){
            case R.id.btn_goto_complete:
                if (promptDialogInterface!=null){
                    promptDialogInterface.completeClick();
                    dismiss();
                }
                break;
        }
    }

    PromptDialogInterface promptDialogInterface;

    /**
     * 点击了按钮
     */
    public interface PromptDialogInterface{
        void  completeClick();
    }
}
