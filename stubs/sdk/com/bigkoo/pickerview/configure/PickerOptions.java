// Stand-in for Android-PickerView 4.x (com.bigkoo.pickerview): the settings that TimePickerBuilder
// hands to TimePickerView, as in the library.
package com.bigkoo.pickerview.configure;

import android.content.Context;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class PickerOptions {
    public Context context;
    public OnTimeSelectListener timeSelectListener;
    public CustomListener customListener;
    public int layoutRes;
    public Calendar date;
    public Calendar startDate;
    public Calendar endDate;
    /** year, month, day, hour, minute, second */
    public boolean[] type = new boolean[]{true, true, true, false, false, false};
    /** null = the library's labels 年 月 日 时 分 秒 */
    public String[] labels;
    public boolean isCenterLabel = true;
    public int dividerColor;
    public boolean cancelable = true;
}
