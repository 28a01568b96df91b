/*
 * RecyclerView adapter for the note list, built on HeaderFooterAdapter. Each item's view type
 * comes from NoteRecord.getViewType, and getItemLayout maps that type to a card layout.
 * createHolder wraps every view in a NoteViewHolder, and bindItem dispatches to attach, rebind or
 * bind depending on the type. Category labels are read from resources once in the constructor.
 */
package ru.quavetia.pregnancy.notes;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;

import androidx.collection.LruCache;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ru.quavetia.pregnancy.R;
import ru.quavetia.pregnancy.adapter.HeaderFooterAdapter;

public final class NoteListAdapter extends HeaderFooterAdapter {

    /**
     * Special view types outside the 0 to 19 card range of getItemLayout; they select list_item2
     * and list_item1.
     */
    private static final int VIEW_TEXT_PICTURE = 8001;
    private static final int VIEW_PICTURE_TEXT = 8002;

    String labelFirst;
    String labelSecond;
    String labelThird;
    String labelFourth;
    String labelFifth;
    String labelSixth;
    String labelSeventh;
    String labelEighth;
    String labelNinth;
    String labelTenth;

    private List items2;
    private NoteActionListener itemCallback;

    int itemWidth;
    int itemHeight;
    private final LayoutInflater inflater2;
    private final Resources resources;

    int selectedPosition;
    /**
     * Static, so each new adapter overwrites the context that every instance uses.
     */
    private static Context context;
    LruCache thumbCache;
    LruCache imageCache;

    public NoteListAdapter(Context context2, LruCache cache, LruCache cache2, int itemWidth, int itemHeight) {

        // The labels are copied as strings here, so they reflect the locale at construction time.
        context = context2;
        inflater2 = LayoutInflater.from(context2);
        resources = context2.getResources();
        labelFirst = resources.getString(R.string.holiday);
        labelSecond = resources.getString(R.string.relation);
        labelThird = resources.getString(R.string.medicine);
        labelFourth = resources.getString(R.string.sports);
        labelFifth = resources.getString(R.string.belly);
        labelSixth = resources.getString(R.string.thoughts);
        labelSeventh = resources.getString(R.string.menu_images);
        labelEighth = resources.getString(R.string.fav);
        labelNinth = resources.getString(R.string.past_date);
        labelTenth = resources.getString(R.string.future_date);

        items2= new ArrayList<>();
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;

        this.thumbCache = cache;
        this.imageCache = cache2;
        // Starts at -1, a value no adapter position can take.
        selectedPosition = -1;
    }

    @Override
    protected final RecyclerView.ViewHolder createHolder(View view, int viewType){
            return new NoteViewHolder(context, view);
    }

    @Override
    protected final void bindItem(RecyclerView.ViewHolder viewHolder, int position, int viewType) {

        NoteViewHolder noteHolder = (NoteViewHolder) viewHolder;

        // The two special types call attach or rebind with only the position and callback. Every
        // other type is bound from its NoteRecord, together with the item size, screen orientation
        // and both caches.
        if(viewType == VIEW_TEXT_PICTURE) {
            getItem(position);
            noteHolder.attach(position, itemCallback);
        } else if(viewType == VIEW_PICTURE_TEXT) {
            getItem(position);
            noteHolder.rebind(position, itemCallback);
        } else {
            noteHolder.bind(context, (NoteRecord) getItem(position), position, viewType, itemCallback, itemWidth, itemHeight, resources.getConfiguration().orientation, thumbCache, imageCache);
        }
    }

    /**
     * bindItem passes whatever value is current, so holders bound before this call received the
     * earlier callback, possibly null.
     */
    public final void setItemCallback(NoteActionListener itemCallback) {
        this.itemCallback = itemCallback;
    }

    @Override
    protected final int getItemType(int position) {
            // Every item that reaches here must be a NoteRecord, or the cast throws.
            return ((NoteRecord) getItem(position)).getViewType();
    }

    @Override
    protected final int getItemLayout(int viewType) {
        // Types n and n + 10 share a card layout; for example, 3 and 13 both give
        // card_record_activity. Any other value, such as 20 or -1, falls back to record_header.
        switch (viewType) {
            case VIEW_TEXT_PICTURE:
               return R.layout.list_item2;
            case VIEW_PICTURE_TEXT:
                return R.layout.list_item1;
            case 0:
            case 10:
                return R.layout.card_record_holiday;
            case 1:
            case 11:
                return R.layout.card_record_relative;
            case 2:
            case 12:
                return R.layout.card_record_medicine;
            case 3:
            case 13:
                return R.layout.card_record_activity;
            case 4:
            case 14:
                return R.layout.card_record_belly;
            case 5:
            case 15:
                return R.layout.card_record_note;
            case 6:
            case 16:
                return R.layout.card_record_gallery;
            case 7:
            case 17:
                return R.layout.card_record_growth;
            case 8:
            case 18:
                return R.layout.card_record_fav;
            case 9:
            case 19:
                return R.layout.card_record_other;
            default:
                return R.layout.record_header;
        }
    }

}
