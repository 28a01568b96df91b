/*
 * Fragment holding a single text field for a note's text. Its watcher stores every edit in text
 * and forwards it to the host activity, which must implement TextChangeListener. The instance is
 * retained across configuration changes, and onResume writes text back into the field.
 */
package ru.quavetia.pregnancy.notes;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import ru.quavetia.pregnancy.R;

public final class EditOnlyFragment extends Fragment  {

    private static String TAG = "EditOnlyFragment";

    TextChangeListener callback;

    String text="";

    EditText textField;
    
    public EditOnlyFragment() {
    }
    
    public static EditOnlyFragment newInstance(String param1) {
        new StringBuilder("newInstance text=").append(param1);
        EditOnlyFragment fragment = new EditOnlyFragment();
        Bundle args = new Bundle();
        args.putString("mtext", param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        
        try { 
        	// Fails at attach time with a ClassCastException when the activity does not implement
        	// TextChangeListener, since the watcher calls it on every edit.
        	callback = (TextChangeListener) activity;
        } catch (ClassCastException e) {
    	    throw new ClassCastException(activity.toString() + " must implement onSomeEventListener");
    	  }
        
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        
        new StringBuilder("onCreate mtext=").append(text);
    }
    
    
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	
    	View result=inflater.inflate(R.layout.text_fragment_only,  null);
    	textField=(EditText) result.findViewById(R.id.edit_text1);
    	// Text is re-read from the arguments each time the view is created, replacing whatever
    	// text held before.
    	text = getArguments().getString("mtext");
    	        
        new StringBuilder("onCreateView mtext=").append(text);
        // Set before the watcher is added, so this initial text does not reach the callback.
        textField.setText(text);
        
        textField.addTextChangedListener(new EditOnlyWatcher(this));
        return result;
    }
    
   
    
 
    @Override
    public final void onResume() {
    	super.onResume();
        new StringBuilder("onResume mtext=").append(text);
        // This setText runs after the watcher is attached, so it fires onTextChanged and the
        // activity receives the current text again.
        textField.setText(text);
    }
}
