/*
 * Static helpers that build pooled Android Message objects and post them to a Handler, hide the
 * soft keyboard, and report a failed web-service call to the user. The Message helpers build on
 * each other: obtainMsg(what) fills only what, the obj overload adds obj, and each sender overload
 * wraps one of them and posts the result at once.
 */
package com.rennemex.kdbib.mobile.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.rennemex.kdbib.A;
import com.rennemex.kdbib.R;
import com.rennemex.kdbib.mobile.http.facade.WSError;

/**
 * Handler/EventBus 消息与输入法。
 */
public class UIHelper {

    public static Message obtainMsg(int what) {
        // Message.obtain hands out a pooled instance instead of allocating, so a message should
        // not be kept or reused after it is sent.
        Message msg = Message.obtain();
        msg.what = what;
        return msg;
    }

    public static Message obtainMsg(int what, Object obj) {
        Message msg = obtainMsg(what);
        msg.obj = obj;
        return msg;
    }

    public static void sendMsgToHandler(Handler handler, int what) {
        handler.sendMessage(obtainMsg(what));
    }

    public static void sendMsgToHandler(Handler handler, int what, Object obj) {
        handler.sendMessage(obtainMsg(what, obj));
    }

    public static void sendMsgToHandler(Handler handler, int what, int arg1, Object obj) {
        Message msg = obtainMsg(what, obj);
        msg.arg1 = arg1;
        handler.sendMessage(msg);
    }

    public static void hideInputMethod(Activity activity) {
        // With no focused view there is no window token to pass, so the keyboard is left as it is.
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * 接口错误的一般处理：提示服务器返回的信息，没有信息时提示请求失败。
     */
    public static void commErrProcess(Activity activity, WSError err) {
        // A closing activity gets neither a notice nor a log line.
        if (activity == null || activity.isFinishing()) return;
        String msg = err == null ? null : err.getMessage();
        // Order matters here: a missing network outranks any server text, so an offline failure
        // that carries a message still shows only the no-network toast.
        if (!Tools.isNetAvail(activity)) {
            Tools.toastNoNetWork(activity);
        } else if (TextUtils.isEmpty(msg)) {
            Tools.showNotify(activity, activity.getString(R.string.requesting_data_error));
        } else {
            Tools.showNotify(activity, msg);
        }
        A.e("commErrProcess " + (err == null ? "null" : err.getErrCode() + " " + msg));
    }
}
