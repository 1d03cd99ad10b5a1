/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry serves: the members
 * Module calls, built on Android's own NumberPicker, one for each field, in a dialog. Not that
 * library's code.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

/** Called with the picked time when the user confirms. */
public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
