/*
 * Extends Dialog with constructors that pass their arguments straight through, so theme,
 * cancelable flag and cancel listener behave as in Dialog itself. onCreate only calls the
 * superclass and sets no layout, so the caller must supply any content.
 */
package com.rennemex.kdbib.mobile.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class SharDownLoadDialog extends Dialog {
    public SharDownLoadDialog(@NonNull Context context) {
        super(context);
    }

    public SharDownLoadDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected SharDownLoadDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
