// Stand-in for Android-PickerView 4.x (com.bigkoo.pickerview): only the members the app calls.
// The custom layout (setLayoutRes) is inflated when the picker is built and handed to the
// CustomListener; its wheels are the views with the library ids year, month, day, hour, min and
// second (android.widget.NumberPicker, e.g. the stand-in com.contrarywind.view.WheelView).
// show() puts the layout in a Dialog at the bottom of the screen.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.listener.OnDismissListener;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {
    private static final String[] WHEEL_IDS = {"year", "month", "day", "hour", "min", "second"};
    private static final String[] DEFAULT_LABELS = {"年", "月", "日", "时", "分", "秒"};
    private static final int MIN_YEAR = 1900;
    private static final int MAX_YEAR = 2100;

    private final PickerOptions mPickerOptions;
    private final Context mContext;
    private final View mContentView;
    private final NumberPicker[] mWheels = new NumberPicker[6];
    /** year, month (0-11), day, hour, minute, second */
    private final int[] mValues = new int[6];
    private Dialog mDialog;
    private OnDismissListener mOnDismissListener;

    public TimePickerView(PickerOptions pickerOptions) {
        mPickerOptions = pickerOptions;
        mContext = pickerOptions.context;
        if (pickerOptions.layoutRes != 0) {
            mContentView = LayoutInflater.from(mContext).inflate(pickerOptions.layoutRes,
                    new FrameLayout(mContext), false);
            if (pickerOptions.customListener != null) {
                pickerOptions.customListener.customLayout(mContentView);
            }
            for (int i = 0; i < WHEEL_IDS.length; i++) {
                int id = mContext.getResources().getIdentifier(WHEEL_IDS[i], "id", mContext.getPackageName());
                View wheel = id != 0 ? mContentView.findViewById(id) : null;
                if (wheel instanceof NumberPicker) {
                    mWheels[i] = (NumberPicker) wheel;
                }
            }
        } else {
            LinearLayout layout = new LinearLayout(mContext);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.CENTER);
            for (int i = 0; i < mWheels.length; i++) {
                mWheels[i] = new NumberPicker(mContext);
                layout.addView(mWheels[i]);
            }
            mContentView = layout;
        }
        initWheels();
    }

    private void initWheels() {
        Calendar date = mPickerOptions.date != null ? mPickerOptions.date : Calendar.getInstance();
        mValues[0] = date.get(Calendar.YEAR);
        mValues[1] = date.get(Calendar.MONTH);
        mValues[2] = date.get(Calendar.DAY_OF_MONTH);
        mValues[3] = date.get(Calendar.HOUR_OF_DAY);
        mValues[4] = date.get(Calendar.MINUTE);
        mValues[5] = date.get(Calendar.SECOND);
        boolean[] type = mPickerOptions.type;
        String[] labels = mPickerOptions.labels != null ? mPickerOptions.labels : DEFAULT_LABELS;
        NumberPicker.OnValueChangeListener onChange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                readWheels();
                updateWheels();
            }
        };
        for (int i = 0; i < mWheels.length; i++) {
            NumberPicker wheel = mWheels[i];
            if (wheel == null) {
                continue;
            }
            boolean shown = type == null || (i < type.length && type[i]);
            wheel.setVisibility(shown ? View.VISIBLE : View.GONE);
            final String label = i < labels.length && labels[i] != null ? labels[i] : "";
            final boolean twoDigits = i >= 3;
            // Every value gets its label appended, centre item or not, whereas the library with
            // isCenterLabel true draws the label only beside the centre item.
            wheel.setFormatter(new NumberPicker.Formatter() {
                @Override
                public String format(int value) {
                    return (twoDigits && value < 10 ? "0" + value : String.valueOf(value)) + label;
                }
            });
            wheel.setWrapSelectorWheel(false);
            wheel.setOnValueChangedListener(onChange);
        }
        updateWheels();
    }

    /** Keeps the chosen date inside the range and sets each wheel's bounds and value. */
    private void updateWheels() {
        int[] start = toValues(mPickerOptions.startDate);
        int[] end = toValues(mPickerOptions.endDate);
        boolean atStart = start != null;
        boolean atEnd = end != null;
        for (int i = 0; i < mValues.length; i++) {
            int lo = i == 0 ? MIN_YEAR : i == 2 ? 1 : 0;
            int hi = i == 0 ? MAX_YEAR : i == 1 ? 11 : i == 2 ? daysOfMonth(mValues[0], mValues[1])
                    : i == 3 ? 23 : 59;
            if (atStart) {
                lo = Math.max(lo, start[i]);
            }
            if (atEnd) {
                hi = Math.min(hi, end[i]);
            }
            if (hi < lo) {
                hi = lo;
            }
            mValues[i] = Math.min(Math.max(mValues[i], lo), hi);
            atStart = atStart && mValues[i] == start[i];
            atEnd = atEnd && mValues[i] == end[i];
            NumberPicker wheel = mWheels[i];
            if (wheel != null) {
                // 月份显示为 1-12
                int shift = i == 1 ? 1 : 0;
                wheel.setMinValue(lo + shift);
                wheel.setMaxValue(hi + shift);
                wheel.setValue(mValues[i] + shift);
            }
        }
    }

    private void readWheels() {
        for (int i = 0; i < mWheels.length; i++) {
            if (mWheels[i] != null) {
                mValues[i] = mWheels[i].getValue() - (i == 1 ? 1 : 0);
            }
        }
    }

    private static int[] toValues(Calendar c) {
        if (c == null) {
            return null;
        }
        return new int[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND)};
    }

    private static int daysOfMonth(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public void show() {
        if (mDialog == null) {
            // This stub always puts the picker in a Dialog, whereas the library by default adds
            // its view to the activity's decor view and uses a Dialog only when the picker is
            // built as a dialog.
            mDialog = new Dialog(mContext);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(mContentView);
            mDialog.setCanceledOnTouchOutside(mPickerOptions.cancelable);
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (mOnDismissListener != null) {
                        mOnDismissListener.onDismiss(TimePickerView.this);
                    }
                }
            });
            Window window = mDialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
        mDialog.show();
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /** Reads the wheels and hands the chosen date to the OnTimeSelectListener. */
    public void returnData() {
        if (mPickerOptions.timeSelectListener == null) {
            return;
        }
        readWheels();
        updateWheels();
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(mValues[0], mValues[1], mValues[2], mValues[3], mValues[4], mValues[5]);
        Date date = c.getTime();
        mPickerOptions.timeSelectListener.onTimeSelect(date, null);
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }
}
