/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry serves: the members
 * Module calls, built on Android's own NumberPicker, one for each field, in a dialog. Not that
 * library's code.
 */
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;
import java.util.GregorianCalendar;

/** A dialog with one picker for each field that the type shows; OK hands the picked time on. */
public class TimePickerView {
    /** The fields in the order of the type's flags: year, month, day, hour, minute, second. */
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final AlertDialog dialog;

    public TimePickerView(Context context, final OnTimeSelectListener listener, boolean[] type,
                          final Calendar date) {
        final LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER);
        final NumberPicker[] pickers = new NumberPicker[FIELDS.length];
        for (int i = 0; i < FIELDS.length; i++) {
            // Months are shown from 1, while Calendar counts them from 0.
            int shown = FIELDS[i] == Calendar.MONTH ? 1 : 0;
            pickers[i] = new NumberPicker(context);
            pickers[i].setMinValue(FIELDS[i] == Calendar.YEAR ? 1900 : date.getActualMinimum(FIELDS[i]) + shown);
            pickers[i].setMaxValue(FIELDS[i] == Calendar.YEAR ? 2100 : date.getActualMaximum(FIELDS[i]) + shown);
            pickers[i].setValue(date.get(FIELDS[i]) + shown);
            pickers[i].setVisibility(type[i] ? View.VISIBLE : View.GONE);
            layout.addView(pickers[i]);
        }
        // The day picker offers the days of the picked month.
        NumberPicker.OnValueChangeListener monthDays = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                Calendar month = new GregorianCalendar(pickers[0].getValue(), pickers[1].getValue() - 1, 1);
                pickers[2].setMaxValue(month.getActualMaximum(Calendar.DAY_OF_MONTH));
            }
        };
        pickers[0].setOnValueChangedListener(monthDays);
        pickers[1].setOnValueChangedListener(monthDays);
        dialog = new AlertDialog.Builder(context).setView(layout)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        Calendar picked = (Calendar) date.clone();
                        picked.set(pickers[0].getValue(), pickers[1].getValue() - 1, pickers[2].getValue(),
                                pickers[3].getValue(), pickers[4].getValue(), pickers[5].getValue());
                        picked.set(Calendar.MILLISECOND, 0);
                        listener.onTimeSelect(picked.getTime(), layout);
                    }
                }).create();
    }

    public void show() {
        dialog.show();
    }
}
