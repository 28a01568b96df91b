/*
 * Hosts the cycle and pregnancy settings panel: cycle length, luteal phase length, whether today
 * is counted, and single versus multiple babies with a count. Its starting values come from the
 * argument Bundle built by newInstance and are read in onCreate and onCreateView. Number changes
 * arrive through onValuePicked and go to updateValue, which updates the button and field and then
 * reports to the ValueCallback set by setListener. Spinner, checkbox, button and title clicks are
 * handled by separate listener objects that hold a reference back to this fragment.
 */
package ru.quavetia.pregnancy;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import ru.quavetia.pregnancy.utils.NumberPickedListener;
import ru.quavetia.pregnancy.utils.NumberPickerDialog;

public final class CycleSettingsFragment extends Fragment implements NumberPickedListener {
    /**
     * Receives every number change from updateValue; it is not null-checked, so setListener must
     * run before any value is picked.
     */
    ValueCallback callback;
    /**
     * Defaults used until onCreate reads the "avCycLen" and "lenLutPh" arguments, which fall back
     * to the same 28 and 14.
     */
    int cycleLength = 28;
    int lutLength = 14;
    private String cycleLengthLabel, lutLengthLabel;
    String babyCountLabel;
    Button cycleLengthButton, lutLengthButton;
    TextView titleView;
    boolean incToday;
    int babyCount;
    /**
     * Spinner position for the multiple-baby count, derived from babyCount in onCreateView and
     * kept within 0..2.
     */
    int multipleCountPosition;
    CheckBox incTodayCheck;
    Spinner modeSpinner, multipleCountSpinner;
    LinearLayout extraRow;
    /**
     * Baby count as first read from the arguments, kept separately from babyCount.
     */
    int initialBabyCount;
    boolean initialized = false;

    /**
     * Packs all starting values under fixed keys; onCreate reads "incToday", "avCycLen" and
     * "lenLutPh", and onCreateView reads "countBabyPreg". The "position" key is stored but not
     * read by this class.
     */
    public static CycleSettingsFragment newInstance(int pos, int countBabyPreg, boolean incToday, int avCycLen, int lenLutPh) {
        new StringBuilder("newInstance: avCycLen=").append(avCycLen).append(", lenLutPh=").append(lenLutPh);
        CycleSettingsFragment fragment = new CycleSettingsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", pos);
        bundle.putInt("countBabyPreg", countBabyPreg);
        bundle.putBoolean("incToday", incToday);
        bundle.putInt("avCycLen", avCycLen);
        bundle.putInt("lenLutPh", lenLutPh);
        fragment.setArguments(bundle);
        return fragment;
    }

    public final void setListener(ValueCallback valueCallback) {
        this.callback = valueCallback;
    }

    @Override // ru.quavetia.pregnancy.utils.NumberPickedListener
    public final void onValuePicked(int showType, int newValue) {
        // The picker's type code decides which field changes: 0 is cycle length, 1 is luteal
        // length.
        updateValue(showType, newValue);
    }

    public final void showNumberPicker(int showType, int currentValue) {
        // The type code goes to the dialog along with the current value, so the pick can later be
        // routed by updateValue.
        NumberPickerDialog.newTypeInstance(showType, currentValue)
                .show(getActivity().getSupportFragmentManager(), "numberPicker");
    }

    final void updateValue(int showType, int value) {
        // Type 0 and type 1 each update their own button text and field; any other type changes
        // nothing here but is still passed to the callback below.
        if (showType == 0) {
            this.cycleLengthButton.setText(String.valueOf(value));
            this.cycleLength = value;
        }
        if (showType == 1) {
            this.lutLengthButton.setText(String.valueOf(value));
            this.lutLength = value;
        }
        new StringBuilder("changeValuePreg showTypeNP=").append(showType).append(", val=").append(value);
        // Called for every type, so the owner sees each change even when this fragment did not
        // store it.
        this.callback.onRangeChanged(showType, value);
    }

    @Override // androidx.fragment.app.Fragment
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        new StringBuilder("onCreate: avCycLen=").append(this.cycleLength).append(", lenLutPh=").append(this.lutLength);
        // Keeps this instance and its fields across configuration changes instead of rebuilding it
        // from the arguments.
        setRetainInstance(true);
        Resources res = getActivity().getApplicationContext().getResources();
        this.cycleLengthLabel = res.getString(R.string.cycle_length2);
        this.lutLengthLabel = res.getString(R.string.lut_length);
        this.babyCountLabel = res.getString(R.string.baby_count_label_long);
        this.incToday = getArguments().getBoolean("incToday", false);
        this.cycleLength = getArguments().getInt("avCycLen", 28);
        this.lutLength = getArguments().getInt("lenLutPh", 14);

    }

    /**
     * Created when the fragment is constructed, so both listeners already exist by the time
     * onCreateView attaches them.
     */
    AdapterView.OnItemSelectedListener babyCountListener = new VisibilitySpinnerListener(this);
    AdapterView.OnItemSelectedListener multipleCountListener = new SpinnerSelectionListener(this);

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View childLayout = inflater.inflate(R.layout.fragment_cycle_settings, viewGroup, false);

        incTodayCheck = childLayout.findViewById(R.id.settings_cycle_inctoday_check);
        modeSpinner = childLayout.findViewById(R.id.spinner_baby_count);
        multipleCountSpinner = childLayout.findViewById(R.id.spinner_trimester);
        extraRow = childLayout.findViewById(R.id.settings_babies_extra);
        titleView = childLayout.findViewById(R.id.cycle_settings_title);
        cycleLengthButton = childLayout.findViewById(R.id.settings_spinner_cyclelength_button);
        lutLengthButton = childLayout.findViewById(R.id.settings_spinner_lutlength_button);

		// Read on each view creation, so the spinners reflect the argument count each time the
		// view is rebuilt.
		babyCount = getArguments().getInt("countBabyPreg", 1);
        initialBabyCount = babyCount;
        new StringBuilder("onCreateView: avCycLen=").append(cycleLength).append(", lenLutPh=").append(lutLength);

        incTodayCheck.setOnCheckedChangeListener(new SwitchCheckedListener(this));
        incTodayCheck.setChecked(incToday);

        // With the defaults 28 and 14 the buttons keep the text from the layout; only other values
        // are written.
        if (cycleLength != 28) {
            cycleLengthButton.setText(String.valueOf(cycleLength));
        }
        if (lutLength != 14) {
            lutLengthButton.setText(String.valueOf(lutLength));
        }

        cycleLengthButton.setOnClickListener(new ModeZeroClickListener(this));
        lutLengthButton.setOnClickListener(new ModeOneClickListener(this));

        int mode;
        // More than one baby selects the second mode entry and shows the extra row holding the
        // count spinner; one or fewer selects the first and hides it.
        if (babyCount > 1) {
            mode = 1;
            extraRow.setVisibility(View.VISIBLE);
        } else {
            mode = 0;
            extraRow.setVisibility(View.GONE);
        }
        modeSpinner.setSelection(mode);
        multipleCountPosition = 0;
        // Maps count to spinner position with clamping, for example 1 gives -1 then 0, 3 gives 1,
        // and 6 gives 4 then 2.
        multipleCountPosition = babyCount - 2;
        if (multipleCountPosition < 0) {
            multipleCountPosition = 0;
        }
        if (multipleCountPosition > 2) {
            multipleCountPosition = 2;
        }
        multipleCountSpinner.setSelection(multipleCountPosition);

        modeSpinner.setOnItemSelectedListener(babyCountListener);
        multipleCountSpinner.setOnItemSelectedListener(multipleCountListener);

        titleView.setOnClickListener(new HintToastClickListener(this));

        return childLayout;
    }

}
