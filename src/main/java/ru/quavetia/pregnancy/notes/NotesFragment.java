/*
 * Hosts the notes list: it builds a RecyclerView over a static adapter and shared caches, loads
 * records page by page through LoadRecordsTask, and routes taps on rows to the detail, edit, image
 * and video screens. Loading waits until the view exists. onCreateView marks a load as pending,
 * and onActivityCreated or PreDrawSizer sets viewReady and runs it. ScrollLoader then starts
 * further pages at the current item count while canLoadMore holds. Deletion goes through
 * ItemMenuClickListener and UndoDeleteCallback, and the host activity is told of a row through
 * RecordUpdateListener before that row's detail or edit screen opens.
 */
package ru.quavetia.pregnancy.notes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.collection.LruCache;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.twotoasters.jazzylistview.recyclerview.JazzyRecyclerViewScrollListener;

import ru.quavetia.pregnancy.R;

@SuppressWarnings("deprecation")
public final class NotesFragment extends Fragment implements NoteActionListener {
    // Data
    public static LruCache photoCache;
    public static LruCache videoCache;
    /**
     * Filled by LoadRecordsTask with audio entries and handed to the adapter.
     */
    public static LruCache audioCache;
    static Bitmap placeholderBitmap = null;
    /**
     * Replaced in every onCreate; LoadRecordsTask queries it and closes it after each page.
     */
    public static NotesDbHelper dbHelper;
    /**
     * Static, so it survives fragment recreation; onActivityCreated builds it only when it is null
     * and points its callback at the current fragment, and onDestroy empties it.
     */
    static NoteListAdapter adapter;

    // Common
    Resources resources;
    /**
     * The container passed to onCreateView; ItemMenuClickListener anchors its deletion snackbar on
     * it.
     */
    ViewGroup rootContainer;
    /**
     * The attaching activity, cast in onAttach, and called before the detail and edit screens
     * open.
     */
    RecordUpdateListener listener;

    // Handlers
    int themeId;

    // UI State flags
    boolean canLoadMore = true;
    /**
     * Stays true until addItem, onActivityCreated or a loaded page hides the empty label.
     */
    boolean emptyVisible = true;
    /**
     * pendingLoad holds a load requested before the list was ready; viewReady is set by
     * onActivityCreated or PreDrawSizer, and either one then runs the held load.
     */
    boolean pendingLoad = false;
    boolean viewReady = false;
    /**
     * LoadRecordsTask reads filterType from this field while it filters rows, so a change also
     * reaches a task that is already running.
     */
    int filterType = 0;
    String filterText = "";

    // UI References
    FrameLayout emptyContainer;
    String emptyTitle;
    String emptyMessage;
    TextView emptyView;
    RecyclerView recyclerView;
    View headerView;
    View footerView;
    ImageButton addButton;
    LinearLayout toolbarLayout;
    LinearLayout bottomPanel;
    // Background Task
    LoadRecordsTask loadTask;
    // Pagination
    LinearLayoutManager layoutManager;
    /**
     * Pages in more records when the user scrolls to the end of the list.
     */
    private RecyclerView.OnScrollListener scrollListener = new ScrollLoader(this);
    /**
     * Item size limits are first estimated from the display in onActivityCreated and then
     * overwritten by GlobalLayoutSizer and PreDrawSizer once the list is measured; each new
     * LoadRecordsTask receives the values current at its start.
     */
    static int itemMaxHeight;
    static int itemMaxWidth;

    // Shared click listener for info snackbar
    View.OnClickListener infoClickListener = new InfoClickListener(this);
    /**
     * Changes the record in place and refreshes only its row, so position must still point at that
     * record.
     */
    public static void updateItem(int position, NoteRecord note_, int viewType,
                            String mtitle_, long mdate_,
                            String mtext_, String mmedia_, float mweight_, int mgrowth_) {
        note_.setData(viewType, mtitle_, mdate_, mtext_, mmedia_, mweight_, mgrowth_);
        adapter.notifyItemChanged(position);
    }
    /**
     * Opens the detail screen for a row: reports the row to the host activity, then sends the row
     * position as pos_item with the note's id and fields; the result returns to the activity under
     * request code 10.
     */
    private void openRecord(NoteViewHolder viewHolder) {
        final NoteRecord note_ = viewHolder.note;
        final long mid = viewHolder.noteId;
        final int pos_item = viewHolder.getAdapterPosition();
        final String mtitle = note_.getTitle();
        final long mdate = note_.getDate();
        final String mtext = note_.getText();
        final float mweight = note_.getWeight();
        final int mgrowth = note_.getGrowth();
        final String mmedia = note_.getMedia();
        listener.onItemChanged(pos_item, note_);
        Intent fullIntent = new Intent(getActivity().getApplicationContext(), FullInfoItem.class);
        fullIntent.putExtra("pos_item", pos_item);
        fullIntent.putExtra("mid", mid);
        fullIntent.putExtra("mtitle", mtitle);
        fullIntent.putExtra("mdate", mdate);
        fullIntent.putExtra("mtext", mtext);
        fullIntent.putExtra("mmedia", mmedia);
        fullIntent.putExtra("mweight", mweight);
        fullIntent.putExtra("mgrowth", mgrowth);
        fullIntent.putExtra("theme_app", themeId);
        getActivity().startActivityForResult(fullIntent, 10);
    }

    public static NotesFragment newInstance() {
        return new NotesFragment();
    }

    /**
     * Inserts a new record at the top of the list.
     */
    public final void addItem(int viewType, long id, String title, long mdate, String text, String media, float mweight, int mgrowth){
        // Hides the empty label on the first insert.
        if (emptyVisible) {
            if (emptyView!=null) emptyView.setVisibility(View.GONE);
            emptyVisible = false;
        }
        new StringBuilder("addItemOnList: ").append(viewType).append(",").append(id).append(",").append(title).append(",")
                .append(mdate).append(",").append(text).append(",").append(media).append(",").append(mweight).append(",").append(mgrowth);
        // Position 0 puts the new note at the top, matching the loader's highest-id-first order.
        int newPos = 0;
        NoteRecord note = new NoteRecord(viewType,-1, id, title, mdate, text, media, mweight, mgrowth);
        adapter.insertItem(newPos, note);
        adapter.notifyDataSetChanged();
    }
    /**
     * Restarts the list from the first page with the given filter and turns paging back on. An
     * existing task is cancelled only if it is running, and the adapter is cleared before the new
     * task starts at index 0; the first load of all has nothing to clear.
     */
    public final void loadList(int filterType, String filterText) {
        this.filterText = filterText;
        this.filterType = filterType;
        canLoadMore = true;
        new StringBuilder("loadList: itemMaxHeight=").append(itemMaxHeight).append(" itemMaxWidth=").append(itemMaxWidth);
        if (loadTask==null) {
            loadTask = (LoadRecordsTask) new LoadRecordsTask(NotesFragment.this, 0,
                    itemMaxHeight, itemMaxWidth,
                    filterType, filterText
            ).execute();
        } else {
            if (loadTask.getStatus()== AsyncTask.Status.RUNNING) {
                loadTask.cancel(false);
            }
            adapter.clear();
            adapter.notifyDataSetChanged();
            loadTask = (LoadRecordsTask) new LoadRecordsTask(NotesFragment.this, 0,
                    itemMaxHeight, itemMaxWidth,
                    filterType, filterText
            ).execute();
        }
    }

    @Override
    public final void onMenuClick(final View view) {
        PopupMenu popup_menu = new PopupMenu(getActivity(), view);
        popup_menu.inflate(R.menu.main_popup_menu);

        // The menu button's tag holds the row's NoteViewHolder; any other tag type throws
        // ClassCastException.
        NoteViewHolder viewHolder = (NoteViewHolder)((ImageButton) view).getTag();
        final NoteRecord note_ = viewHolder.note;
        final long mid = viewHolder.noteId;
        // The position and values are captured now, when the menu opens, and handed to
        // ItemMenuClickListener.
        final int pos = viewHolder.getAdapterPosition();
        // Values passed to the menu listener
        final String mtitle = note_.getTitle();
        final long mdate = note_.getDate();
        final String mtext = note_.getText();
        final String mmedia = note_.getMedia();
        final float mweight_ = note_.getWeight();
        final int mgrowth_ = note_.getGrowth();
        new StringBuilder("pos=").append(pos);
        new StringBuilder("pos = ").append(String.valueOf(pos)).append(" mItemid = ").append(String.valueOf(mid));
        new StringBuilder("popup: titleItem=").append(mtitle).append(", textItem=").append(mtext);
        popup_menu.setOnMenuItemClickListener(new ItemMenuClickListener(NotesFragment.this, pos, note_, mid, mtitle, mdate, mtext, mmedia, mweight_, mgrowth_));
        popup_menu.show();

    }

    @Override
    public final void onMediaRowClick(View b, int position) {
        // Here the tag is an IndexedItem wrapping the holder, and position is the index of the
        // tapped media entry.
        NoteViewHolder viewHolder = ((IndexedItem) ((ImageButton)b).getTag()).getItem();
        NoteRecord note_ = viewHolder.note;
        final long mid = viewHolder.noteId;
        final String mtitle = note_.getTitle();
        final long mdate = note_.getDate();
        final String mtext = note_.getText();
        final float mweight = note_.getWeight();
        final int mgrowth = note_.getGrowth();
        final String mmedia = note_.getMedia();
        listener.onItemChanged(viewHolder.getAdapterPosition(), note_);
        Intent fullIntent = new Intent(getActivity().getApplicationContext(), FullInfoItem.class);
        fullIntent.putExtra("pos_item", viewHolder.getAdapterPosition());
        fullIntent.putExtra("mid", mid);
        fullIntent.putExtra("mtitle", mtitle);
        fullIntent.putExtra("mdate", mdate);
        fullIntent.putExtra("mtext", mtext);
        fullIntent.putExtra("mmedia", mmedia);
        // The tapped media index goes under its own key for audio playback.
        fullIntent.putExtra("posPlayAudio", position);
        fullIntent.putExtra("mweight", mweight);
        fullIntent.putExtra("mgrowth", mgrowth);
        fullIntent.putExtra("theme_app", themeId);
        getActivity().startActivityForResult(fullIntent, 10);
    }

    @Override
    public final void onPreviewClick(View v) {
        // The holder is found through the tag of the clicked view's parent, so the row layout must
        // keep that nesting; images open at the first one.
        NoteRecord note_ = ((NoteViewHolder) ((FrameLayout) v.getParent()).getTag()).note;
        Intent npi = new Intent(getActivity().getApplicationContext(), NImagePageActivity.class);
        npi.putExtra("num_img", 0);
        npi.putExtra("mmedia", note_.getMedia());
        npi.putExtra("theme_app", themeId);
        getActivity().startActivity(npi);
    }

    @Override
    public final void onPhotosCountClick(View v) {
        NoteRecord note_ = ((NoteViewHolder) ((LinearLayout) v.getParent()).getTag()).note;
        Intent npi = new Intent(getActivity().getApplicationContext(), NImagePageActivity.class);
        npi.putExtra("num_img", 0);
        npi.putExtra("mmedia", note_.getMedia());
        npi.putExtra("theme_app", themeId);
        getActivity().startActivity(npi);
    }

    @Override
    public final void onPlayVideoClick(View v) {
        NoteViewHolder holder = (NoteViewHolder) ((FrameLayout) v.getParent()).getTag();
        NoteRecord note_ = holder.note;
        Intent npi = new Intent(getActivity().getApplicationContext(), VideoActivity.class);
        npi.putExtra("mmedia", note_.getMedia());
        // Images open at index 0, but video starts at the holder's firstMediaIndex.
        npi.putExtra("num_vid", holder.firstMediaIndex);
        getActivity().startActivity(npi);
    }

    @Override
    public final void onVideosCountClick(View v) {
        // Opens the same screen as a tap on the row itself.
        openRecord((NoteViewHolder) ((LinearLayout) v.getParent()).getTag());
    }

    @Override
    public final void onItemClick(View v) {
        openRecord((NoteViewHolder) ((LinearLayout) v).getTag());
    }

    /**
     * Wires the list once the view exists: layout manager, animator, the scroll effect listener,
     * the adapter, the paging listener and two one-shot size listeners. It then sets viewReady and
     * runs a load that onCreateView held back, or hides the empty label if the retained adapter
     * already has items.
     */
    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        layoutManager = new LinearLayoutManager(getActivity().getApplicationContext() );
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        JazzyRecyclerViewScrollListener scroller;
        scroller = new JazzyRecyclerViewScrollListener();
        recyclerView.addOnScrollListener(scroller);
        scroller.setTransitionEffect(1);
        int iconSize = (int) getResources().getDimension(android.R.dimen.app_icon_size);
        final Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics() ;
        display.getMetrics(displayMetrics);
        // Display-based estimate until the list is measured: on a 1080 by 1920 display with a
        // 48-pixel icon size, the width is 1070 and the height is 1920 - 192 = 1728.
        itemMaxWidth = displayMetrics.widthPixels - 10;
        itemMaxHeight = displayMetrics.heightPixels - (iconSize * 4);
        if (adapter==null) {
            adapter = new NoteListAdapter(getActivity().getApplicationContext(),  photoCache, audioCache, itemMaxWidth, itemMaxHeight);
            // The header view is added only when the adapter is created here; refreshHeader
            // removes it after each load.
            if (adapter!=null) adapter.addFooter(headerView);
        }
        // The callback is set on every call, so a retained adapter reports clicks to this
        // fragment.
        adapter.setItemCallback(NotesFragment.this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener);

        ViewTreeObserver vto = recyclerView.getViewTreeObserver();
        if (vto.isAlive()) {
            vto.addOnGlobalLayoutListener(new GlobalLayoutSizer(NotesFragment.this));
        }
        // Register a OnPreDrawListener
        recyclerView.getViewTreeObserver().addOnPreDrawListener(
                new PreDrawSizer(NotesFragment.this));

        // The adapter, the paging listener and the size listeners are in place, so a held load can
        // now run.
        viewReady = true;
        // Execute a load requested before the view was ready
        if (pendingLoad) {
            loadList(filterType, filterText);
            pendingLoad = false;
        } else {
            new StringBuilder("listAdapter.getItemCount()=").append(adapter.getItemCount());
            if (adapter.getItemCount()>0) {
                if (emptyView!=null) emptyView.setVisibility(View.GONE);
                emptyVisible = false;
            }
        }
    }

    /**
     * The activity must implement RecordUpdateListener, or attaching fails with a
     * ClassCastException; when the context is not an Activity, listener stays null.
     */
    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof Activity){
            Activity activity = (Activity) context;
            try {
                this.listener = (RecordUpdateListener) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString() + " must implement onSomeEventFragmentInfo");
            }
        }
    }
    /**
     * The instance is retained across configuration changes. The arguments must carry theme_app,
     * which goes to the detail, edit and image screens, and a fresh NotesDbHelper replaces the
     * shared one.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        final Context context = getActivity().getApplicationContext();
        // Get Resources
        resources = context.getResources();
        emptyTitle = resources.getString(R.string.empty_title);
        emptyMessage = resources.getString(R.string.empty_desc);
        filterText = "";

        // Get Handlers
        themeId = getArguments().getInt("theme_app");

        // Init Data
        dbHelper = new NotesDbHelper(context);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, null);
        recyclerView = (RecyclerView) view.findViewById(R.id.list_view);
        emptyView = view.findViewById(R.id.lbl_no_data);

            // The footer layout supplies the bottom panel and toolbar that PreDrawSizer resizes
            // and measures.
            footerView = inflater.inflate(R.layout.footerlistnview,null);
            rootContainer = container;

            addButton = (ImageButton) footerView.findViewById(R.id.buttonadd);
            bottomPanel = (LinearLayout) footerView.findViewById(R.id.bottom_panel_view);
            headerView = inflater.inflate(R.layout.header,null);
            toolbarLayout = (LinearLayout) footerView.findViewById(R.id.toolbar_view);
        emptyContainer = (FrameLayout) view.findViewById(R.id.empty_container);
// Load records if not recreating or missing from previous session
        if (savedInstanceState == null||adapter == null) {
            // A load runs when there is no saved state or the static adapter is gone; before the
            // list is ready, it is only marked pending for onActivityCreated or PreDrawSizer.
            int type = filterType;
            String text = filterText;
            if (viewReady) {
                loadList(type, text);
            } else {
                this.filterText = text;
                this.filterType = type;
                this.pendingLoad = true;
            }
        }
        return view;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The adapter is detached first, then cleared and stripped of the header and callback, so
        // the static adapter keeps no rows and no reference to this fragment.
        recyclerView.setAdapter(null);
        // Cleanup Adapter
        if (adapter!=null) {
            adapter.clear();
            adapter.removeFooter(headerView);
            adapter.setItemCallback(null);
        }
        // Cleanup Load Task
        if (loadTask!=null){
            if (loadTask.getStatus()==AsyncTask.Status.RUNNING){
                loadTask.cancel(false);
            }
            // Zeroing totalCount makes ScrollLoader treat the list as complete, because no item
            // count is below 0.
            loadTask.totalCount = 0;
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public final void onDetach() {
        super.onDetach();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    /**
     * Called by LoadRecordsTask after every page, including a cancelled or failed one.
     */
    public final void refreshHeader() {
        if (adapter!=null) adapter.removeFooter(headerView);
    }
}
