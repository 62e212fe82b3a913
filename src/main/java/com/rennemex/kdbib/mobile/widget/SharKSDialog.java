/*
 * Shows the shar_ks_dialog layout with a share action and a cancel icon. Each tap is reported to
 * an optional CallBack, and the dialog is dismissed afterwards.
 */
package com.rennemex.kdbib.mobile.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.rennemex.kdbib.R;

public class SharKSDialog extends Dialog implements View.OnClickListener{

    private Context context;
    private CallBack callBack;




    public SharKSDialog(Context context, int themeResId,CallBack callBack) {
        super(context, themeResId);
        this.context=context;
        this.callBack=callBack;
    }

    public SharKSDialog(Context context,CallBack callBack) {
        super(context);
        this.context=context;
        this.callBack=callBack;
    }



    public SharKSDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context=context;
    }


    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set in onCreate, which runs on first show. The click listeners below must
        // come after setContentView, because findViewById searches the content view.
        setContentView(R.layout.shar_ks_dialog);
        
        this.findViewById(R.id.tv_share).setOnClickListener(this);
        this.findViewById(R.id.iv_cancel).setOnClickListener(this);
    }





    @Override
    public void  onClick(View  v) {
        // Every branch dismisses whether or not a CallBack was given. The (context, themeResId)
        // constructor leaves callBack null, so with it a tap only closes the dialog.
        switch (v.getId()){
            case  R.id.tv_share:
                if (callBack!=null){
                    callBack.ok();
                }
                dismiss();
                break;
                
             
            case  R.id.iv_cancel:
                if (callBack!=null){
                    callBack.cancel();
                }
                dismiss();
                break;            
                

        }
    }



    /**
     * ok answers the tv_share tap and cancel answers the iv_cancel tap.
     */
    public  interface CallBack{
        void ok();
        void cancel();
   
    }
}
