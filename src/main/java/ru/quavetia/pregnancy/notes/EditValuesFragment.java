/*
 * Fragment with weight and growth fields. Initial values come from the arguments in onCreate, and
 * each field's watcher reports every edit to the activity through ValuesListener as a raw string.
 * The menu button shares the static AddRecord.valuesMenuListener. The instance is retained across
 * configuration changes.
 */
package ru.quavetia.pregnancy.notes;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;

import ru.quavetia.pregnancy.R;

public final class EditValuesFragment extends Fragment {

    private static String TAG = "EditValuesFragment";

    ValuesListener listener;
    ImageButton button;
    String text="";
    int growth;
    float weight;

    EditText weightField;
    EditText growthField;

    public EditValuesFragment() {
    }

    public static EditValuesFragment newInstance(String param1, float param2, int param3) {
        new StringBuilder("newInstance text=").append(param1);
        EditValuesFragment fragment = new EditValuesFragment();
        Bundle args = new Bundle();
        args.putString("mtext", param1);
        args.putFloat("mweight", param2);
        args.putInt("mgrowth", param3);        
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);

        try { 
            // The activity must implement ValuesListener; otherwise attaching throws at once,
            // instead of failing later inside a watcher.
            listener = (ValuesListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement onSomeEventValuesListener");
        }

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);

        // Read only in onCreate; because the instance is retained, these values are not re-read
        // when the view is rebuilt after rotation.
        weight =  getArguments().getFloat("mweight");
        growth=getArguments().getInt("mgrowth");


        new StringBuilder("onCreate mtext=").append(text);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View result=inflater.inflate(R.layout.text_fragment_only_values,  null);
        weightField=(EditText) result.findViewById(R.id.weight_edit);
        growthField=(EditText) result.findViewById(R.id.growth_edit);
        
        // Watchers are attached before the fields are filled, so the setText calls below already
        // report the initial weight and growth to the listener.
        weightField.addTextChangedListener(new WeightWatcher(this));
        growthField.addTextChangedListener(new GrowthWatcher(this));
        
        button=(ImageButton) result.findViewById(R.id.buttonTime);
        button.setOnClickListener(AddRecord.valuesMenuListener);
        
        // Values out of range leave a field empty: weight must exceed -1 and growth must be at
        // least 0. For example, weight 65.5 shows as "65.5", weight 0 as "0.0", and growth -1
        // stays blank.
        if(weight>-1) weightField.setText(String.valueOf(weight));
        if(growth>=0) growthField.setText(String.valueOf(growth));

        return result;
    }   

    @Override
    public final void onResume() {
        super.onResume();
        new StringBuilder("onResume mtext=").append(text);
    }
}
