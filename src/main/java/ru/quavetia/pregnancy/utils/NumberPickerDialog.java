/*
 * Shows a NumberPicker in an alert dialog and reports the accepted value to the hosting activity.
 * The factory methods store the show type, start value and upper bound in the fragment arguments,
 * and onCreate copies them into fields. onCreateDialog sets the range for each show type, and
 * ValueChangeHandler writes every scroll into currentValue. Only the positive button forwards
 * showType and currentValue to the callback that onAttach took from the activity.
 */
package ru.quavetia.pregnancy.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import ru.quavetia.pregnancy.R;

public final class NumberPickerDialog extends DialogFragment implements DialogInterface.OnClickListener {

    /**
     * Selects the range: 0 gives 22 to 45, 1 gives 9 to 20, and 2 gives 0 to maxValue with a text
     * label for zero.
     */
    int showType;
    /**
     * Holds the last picked value; ValueChangeHandler updates it and the positive button reads it.
     */
    int currentValue;
    int maxValue;

    final String tag = "NPDialog";

    /**
     * Callback listener.
     */
    NumberPickedListener callback;

    /**
     * Creates a picker of show type 2 with values from 0 to max_Value.
     */
    public static NumberPickerDialog newMaxInstance(int type, int cur_Value, int max_Value) {
        NumberPickerDialog numberPickerDialog = new NumberPickerDialog();
        Bundle arguments = new Bundle();
        arguments.putInt("cur_value", cur_Value);
        // maxValue is read only for show type 2, where it bounds the picker and sizes the label
        // array.
        arguments.putInt("max_value", max_Value);

        arguments.putInt("show_type_np", 2);
        numberPickerDialog.setArguments(arguments);
        return numberPickerDialog;

    }
    /**
     * Creates a picker of the given show type.
     */
    public static NumberPickerDialog newTypeInstance(int type, int cur_Value) {
        NumberPickerDialog numberPickerDialog = new NumberPickerDialog();
        Bundle arguments = new Bundle();
        arguments.putInt("cur_value", cur_Value);
        // No max_value is stored, so onCreate sets maxValue to 1; only show type 2 reads it.
        arguments.putInt("show_type_np", type);
        numberPickerDialog.setArguments(arguments);
        return numberPickerDialog;

    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Only a FragmentActivity host goes on to the cast below, which requires the host to
        // implement NumberPickedListener; otherwise attaching fails with a ClassCastException
        // naming the activity.
        if (!(context instanceof FragmentActivity)) {
            return;
        }
        FragmentActivity activity = (FragmentActivity)context;
        try {
            this.callback = (NumberPickedListener)activity;
        } catch (ClassCastException ex) {
            throw new ClassCastException(activity.toString() + " must implement onSomeEventNPDialog");
        }

    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        switch (which) {

            // The negative button falls through without a callback; only acceptance reports the
            // value.
            case AlertDialog.BUTTON_POSITIVE: {

                callback.onValuePicked(showType, currentValue);
                break;
            }
        }

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments must have been set by a factory method; any missing key defaults to 1.
        showType = getArguments().getInt("show_type_np", 1);
        currentValue = getArguments().getInt("cur_value", 1);
         maxValue = getArguments().getInt("max_value", 1);

        setRetainInstance(true); // Make survive the fragment a Configuration change

    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater dialogInflater = getActivity().getLayoutInflater();
        View dialogContainer = dialogInflater.inflate(R.layout.np_dialog, null);
        String dialogTitle;
                // The title comes from string resources: show type 2 gets one label, and every
                // other type gets two labels joined by a comma.
                if (showType==2) {
                    dialogTitle = getActivity().getResources().getString(R.string.str_wghist_pr)+":";
                } else  {
                    dialogTitle = getActivity().getResources().getString(R.string.str_mes_profil)+ ", " + getActivity().getResources().getString(R.string.bmi_txt)+":";
                }

        dialogBuilder.setView(dialogContainer)
                .setTitle(dialogTitle)
                .setPositiveButton(R.string.txt_acept, this)
                .setNegativeButton(R.string.txt_cancel, this);

        NumberPicker valuePicking = dialogContainer.findViewById(R.id.np_);
        // The three checks are independent; a show type other than 0, 1 or 2 leaves the picker's
        // own default range.
        if (showType==0) {
            valuePicking.setMinValue(22);
            valuePicking.setMaxValue(45);
        }
        if (showType==1){

            valuePicking.setMinValue(9);
            valuePicking.setMaxValue(20);
        }
        if (showType==2) {

            valuePicking.setMinValue(0);
            valuePicking.setMaxValue(maxValue);
            String zero = getActivity().getResources().getString(R.string.txt_nw_zero);
            // One label per value from 0 to maxValue, so maxValue 40 gives 41 labels: the zero
            // text, then "1" to "40". This matches the picker's range one to one.
            String[] nums = new String[maxValue+1];
            nums[0]=zero;
            for(int i=1; i<nums.length; i++)
                nums[i] = Integer.toString(i);
            valuePicking.setDisplayedValues(nums);
            valuePicking.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS); //no soft keyboard

        }
        // Starts on the value passed to the factory, and wrapping is turned off so scrolling stops
        // at the bounds.
        valuePicking.setValue(currentValue);
        valuePicking.setWrapSelectorWheel(false);
        // currentValue already holds the starting value from onCreate; the listener only tracks
        // the user's later changes.
        valuePicking.setOnValueChangedListener(new ValueChangeHandler(this));
        return dialogBuilder.create();

    }

}
