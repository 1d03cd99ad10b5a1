/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry serves: the members
 * Module calls, built on Android's own DatePicker and TimePicker (and a NumberPicker for seconds)
 * in a dialog. Not that library's code.
 */
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/** A dialog with the picker fields that the type shows; OK hands the picked time on. */
public class TimePickerView {
    private final AlertDialog dialog;

    public TimePickerView(Context context, final OnTimeSelectListener listener, boolean[] type,
                          final Calendar date) {
        final LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        final DatePicker datePicker = new DatePicker(context);
        datePicker.setCalendarViewShown(false);
        datePicker.init(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH), null);
        final TimePicker timePicker = new TimePicker(context);
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(date.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(date.get(Calendar.MINUTE));
        final NumberPicker secondPicker = new NumberPicker(context);
        secondPicker.setMinValue(0);
        secondPicker.setMaxValue(59);
        secondPicker.setValue(date.get(Calendar.SECOND));
        layout.addView(datePicker);
        layout.addView(timePicker);
        layout.addView(secondPicker);
        datePicker.setVisibility(type[0] || type[1] || type[2] ? View.VISIBLE : View.GONE);
        hideField(datePicker, "year", type[0]);
        hideField(datePicker, "month", type[1]);
        hideField(datePicker, "day", type[2]);
        timePicker.setVisibility(type[3] || type[4] ? View.VISIBLE : View.GONE);
        hideField(timePicker, "hour", type[3]);
        hideField(timePicker, "minute", type[4]);
        secondPicker.setVisibility(type[5] ? View.VISIBLE : View.GONE);
        dialog = new AlertDialog.Builder(context).setView(layout)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        Calendar picked = (Calendar) date.clone();
                        picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                                timePicker.getCurrentHour(), timePicker.getCurrentMinute(), secondPicker.getValue());
                        picked.set(Calendar.MILLISECOND, 0);
                        listener.onTimeSelect(picked.getTime(), layout);
                    }
                }).create();
    }

    /** Hides one spinner of the platform's picker (found by its id in the platform's layout). */
    private static void hideField(View picker, String name, boolean shown) {
        View field = picker.findViewById(Resources.getSystem().getIdentifier(name, "id", "android"));
        if (field != null) {
            field.setVisibility(shown ? View.VISIBLE : View.GONE);
        }
    }

    public void show() {
        dialog.show();
    }
}
