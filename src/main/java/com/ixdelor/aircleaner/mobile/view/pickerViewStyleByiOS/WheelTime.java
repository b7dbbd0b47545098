/*
 * Binds the hour and minute NumberPickers inside the given view and shows both as two-digit
 * numbers. setPicker fills them, setCyclic turns wrap-around on or off for both, and getTime reads
 * them back as an HH:mm string.
 */
package com.ixdelor.aircleaner.mobile.view.pickerViewStyleByiOS;

import android.view.View;
import android.widget.NumberPicker;

import com.ixdelor.aircleaner.mobile.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Hour and minute wheels of the pickerview_time_layout view "timepicker".
 */
public class WheelTime {
    public static DateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.US);

    public enum Type {
        HOURS_MINS
    }

    private final NumberPicker mHour;
    private final NumberPicker mMinute;

    public WheelTime(View view, Type type) {
        NumberPicker.Formatter twoDigits = new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format(Locale.US, "%02d", value);
            }
        };
        mHour = (NumberPicker) view.findViewById(R.id.hour);
        mMinute = (NumberPicker) view.findViewById(R.id.min);
        // The minimum stays at NumberPicker's default of 0, which gives hours 0-23 and minutes
        // 0-59.
        mHour.setMaxValue(23);
        mMinute.setMaxValue(59);
        mHour.setFormatter(twoDigits);
        mMinute.setFormatter(twoDigits);
    }

    /** Only the hour and minute are shown by HOURS_MINS wheels. */
    public void setPicker(int year, int month, int day, int h, int m) {
        mHour.setValue(h);
        mMinute.setValue(m);
    }

    public void setCyclic(boolean cyclic) {
        // With wrapping on, scrolling past 23 or 59 continues from 0.
        mHour.setWrapSelectorWheel(cyclic);
        mMinute.setWrapSelectorWheel(cyclic);
    }

    public String getTime() {
        // Formats the pickers' values directly with zero padding, so hour 7 and minute 5 give
        // 07:05.
        return String.format(Locale.US, "%02d:%02d", mHour.getValue(), mMinute.getValue());
    }
}
