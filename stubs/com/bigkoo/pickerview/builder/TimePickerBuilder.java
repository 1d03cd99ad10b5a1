/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry serves: the members
 * Module calls, built on Android's own NumberPicker, one for each field, in a dialog. Not that
 * library's code.
 */
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;

public class TimePickerBuilder {
    private final Context context;
    private final OnTimeSelectListener listener;
    private boolean[] type = {true, true, true, false, false, false};
    private Calendar date;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Which of year, month, day, hour, minute and second are shown. */
    public TimePickerBuilder setType(boolean[] type) {
        this.type = type;
        return this;
    }

    /** The platform pickers keep the platform's text size. */
    public TimePickerBuilder setContentTextSize(int contentTextSize) {
        return this;
    }

    /** The time the picker opens on; null for now. */
    public TimePickerBuilder setDate(Calendar date) {
        this.date = date;
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(context, listener, type, date == null ? Calendar.getInstance() : date);
    }
}
