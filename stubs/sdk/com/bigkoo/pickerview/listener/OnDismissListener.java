// Stand-in for Android-PickerView 4.x (com.bigkoo.pickerview): only the members the app calls.
package com.bigkoo.pickerview.listener;

public interface OnDismissListener {
    void onDismiss(Object o);
}
