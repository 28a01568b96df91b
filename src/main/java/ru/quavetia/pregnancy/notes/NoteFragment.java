/*
 * Fragment showing a note's media attachments in a horizontal list. onCreate parses a
 * semicolon-separated media string into the static MediaPathList. onCreateView binds a
 * MediaListAdapter that draws from AddFuncClass's shared caches. The host activity must implement
 * NoteListener, and the instance is retained across configuration changes.
 */
package ru.quavetia.pregnancy.notes;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.devsmart.android.ui.HorizontalListView;

import ru.quavetia.pregnancy.R;
import ru.quavetia.pregnancy.AddFuncClass;

public final class NoteFragment extends Fragment {

    NoteListener listener;
    MediaPathList mediaLoader;
    String mediaString;
    MediaListAdapter imageAdapter;
    int thumbSize;
    int position = 0;

    public NoteFragment() {
    }

    public static NoteFragment newInstance3(String param1, String param2) {
        new StringBuilder("newInstance(").append(param1).append(", ").append(param2).append(")");
        NoteFragment fragment = new NoteFragment();
        Bundle args = new Bundle();
        args.putString("mtext", param1);
        args.putString("mmedia", param2);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            listener = (NoteListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement onSomeEventListener");
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        
        // The cast binds before the multiplication, so the fraction is dropped first: an icon size
        // of 72.5 px gives 72 * 4 = 288.
        thumbSize =  (int)getResources().getDimension(android.R.dimen.app_icon_size)*4;
        
        // A non-empty mediaString takes precedence over the argument; one of the two must be
        // non-null or the split below throws.
        String sres = mediaString!=null && !mediaString.isEmpty() ? mediaString : getArguments().getString("mmedia");
        
        mediaLoader = new MediaPathList();
        // The path list is static, so it is emptied first; otherwise entries from an earlier note
        // would remain.
        MediaPathList.clear();

        // Splits on a semicolon plus any following whitespace, so "a; b;c" gives three entries.
        // Only entries prefixed with :p:, :v:, :a: or :d: are kept, so an empty string yields no
        // paths.
        String[] mresults = sres.split(";\\s*");

        for (int i = 0; i < mresults.length; i++) {
            if(mresults[i].startsWith(":p:") || mresults[i].startsWith(":v:") || mresults[i].startsWith(":a:") || mresults[i].startsWith(":d:")) MediaPathList.addPath(mresults[i]);
            new StringBuilder("sres[").append(i).append("]=").append(mresults[i]);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result=inflater.inflate(R.layout.record_item,  null);
        HorizontalListView gridview = (HorizontalListView)  result.findViewById(R.id.gallery_view);
        imageAdapter = new MediaListAdapter(getActivity(), 1,0, AddFuncClass.getMemoryCache(), AddFuncClass.getSmallCache());
        gridview.setAdapter(imageAdapter);
        return result;
    }
}
