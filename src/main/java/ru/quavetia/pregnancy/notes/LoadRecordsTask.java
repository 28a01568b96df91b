/*
 * Loads one page of notes on a background thread and appends it to the shared list adapter. Each
 * run queries every row of the notes table, highest _id first, moves to startIndex, applies the
 * fragment's filter, fills the photo and audio caches for the rows it reads, and stops after at
 * most five rows are accepted. On the main thread, onPostExecute adds the page, keeps the scroll
 * position and hides the empty label. totalCount, the unfiltered row count, is read afterwards by
 * ScrollLoader to decide whether another page exists.
 */
package ru.quavetia.pregnancy.notes;

import android.database.Cursor;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import ru.quavetia.pregnancy.R;
import ru.quavetia.pregnancy.utils.CalendarMediaUtils;

final class LoadRecordsTask extends AsyncTask {
    final NotesFragment f;
    /**
     * Cursor position of the page's first row; 0 starts the list from the top.
     */
    int startIndex;
    int itemMaxHeight;
    int itemMaxWidth;
    String filterText;
    int filterType;
    /**
     * Stays -1 until the query has run; ScrollLoader compares it with the list's item count, and
     * UndoDeleteCallback lowers it after each confirmed delete.
     */
    int totalCount = -1;
    public LoadRecordsTask(
            NotesFragment fa, int startIndex_, int itemMaxHeight_, int itemMaxWidth_, int filterType_, String filterText_) {

        super();
        this.f = fa;
        this.startIndex = startIndex_;
        this.itemMaxHeight = itemMaxHeight_;
        this.itemMaxWidth = itemMaxWidth_;
        this.filterText = filterText_;
        this.filterType = filterType_;

    }

    /**
     * Returns the accepted page, or null when the task is cancelled or when any step throws.
     */
    private List loadRecords()
    {
        Cursor cursor = null;
        try {
            if (isCancelled()) return null;
            String mtitle, mtext, mmedia;
            long id, mdate;
            int mediaCode;

            List listModel = null;

            // Setup parameters
            int startIndex = this.startIndex;
            int count = 5;
            new StringBuilder("generate(").append(startIndex).append(", 5").append(", ").append(itemMaxHeight)
                    .append(", ").append(itemMaxWidth).append(")");
            String where = null;
            // Sorting by _id descending puts the highest ids first, so page offsets count from
            // that end of the table.
            String sort = "_id DESC, mdate";
            cursor = NotesFragment.dbHelper.getWritableDatabase().query("listntable",
                    null, where, null, null, null, sort);
            int countRecord = cursor.getCount();
            totalCount = countRecord;
            // The limit on accepted records is five or the rows left: with 12 rows and startIndex
            // 10 it is 2, and with startIndex 0 it is 5.
            count = (startIndex + 5) >= countRecord ? countRecord - startIndex : 5;
            // A startIndex past the end gives a negative count, which is replaced by the row
            // count; moveToPosition then fails and the page is empty.
            if (count<0) count = countRecord;
            new StringBuilder("countRecord=").append(countRecord).append(" count=").append(count).append(" startIndex=").append(startIndex);

            // Process data
            listModel = new ArrayList<>();
            new StringBuilder("listModel.size=").append(listModel.size());
            int countItems = 0;
            // Rows rejected by the filter still advance the cursor, so one page can read more than
            // count rows before count records are accepted.
            if (startIndex == 0 ? cursor.moveToFirst() : cursor.moveToPosition(startIndex)) {
                // Process record data
                int idColIndex = cursor.getColumnIndex("_id");
                int mtitleColIndex = cursor.getColumnIndex("mtitle");
                int mdateColIndex = cursor.getColumnIndex("mdate");
                int mtextColIndex = cursor.getColumnIndex("mtext");
                int mmediaColIndex = cursor.getColumnIndex("mmedia");
                do {
                    id = cursor.getLong(idColIndex);
                    mtitle = cursor.getString(mtitleColIndex);
                    mdate = cursor.getLong(mdateColIndex);
                    mtext = cursor.getString(mtextColIndex);
                    mmedia = cursor.getString(mmediaColIndex);

                    new StringBuilder("mText=").append(mtext);
                    // The switch below reads the fragment's current filterType: values 5 to 7
                    // reject every row, 8 keeps only rows with non-empty text, and any other value
                    // lets the row through to the media checks.
                    boolean canUseNext = true;
                    // filters that exclude records or require text
                    switch (f.filterType) {
                        case 5:
                            canUseNext = false;
                            break;
                        case 6:
                            canUseNext = false;
                            break;
                        case 7:
                            canUseNext = false;
                            break;
                        case 8:
                            canUseNext = mtext != null && mtext.length() > 0;
                            break;
                    }

                    if (canUseNext) {
                        // Media is one string of entries separated by semicolons and optional
                        // spaces, each tagged by a three-character prefix. For ':p:one; :v:two;
                        // :a:three' the tokens become one, two and three, with mpcount 1, mvcount
                        // 1, hasAudio true, type 0 and pos 0. A null media column throws at the
                        // split, and the catch turns that into a null page.
                        int mpcount = 0;
                        int mvcount = 0;
                        boolean hasAudio = false;
                /*
                Process data
                 */
                        String[] tokens = mmedia.split(";\\s*");
                        // type records whether the first tagged entry is a photo (0) or a video
                        // (1), and pos is its token index; -1 means neither was seen.
                        int type = -1;
                        int pos = 0;
                        for (int x = 0, len = tokens.length; x < len; x++) {
                            if (tokens[x].startsWith(":p:")) {
                                tokens[x] = tokens[x].substring(3);
                                mpcount++;
                                if (type < 0) {
                                    type = 0;
                                    pos = x;
                                }
                            }
                            if (tokens[x].startsWith(":v:")) {
                                tokens[x] = tokens[x].substring(3);
                                mvcount++;
                                if (type < 0) {
                                    type = 1;
                                    pos = x;
                                }
                            }
                            if (tokens[x].startsWith(":a:") || tokens[x].startsWith(":d:")) {
                                tokens[x] = tokens[x].substring(3);
                                hasAudio = true;
                                // Audio entries are cached as they are seen, before the media
                                // filter below, so rows that filter rejects still fill audioCache.
                                CalendarMediaUtils.cacheAudio(NotesFragment.audioCache,
                                        f.getActivity().getApplicationContext(), tokens[x]);
                            }
                        }
                        // filters by attached media
                        switch (f.filterType) {
                            // Media filters: 1 needs any photo, video or audio, 2 a photo, 3 a
                            // video and 4 audio; other values keep the earlier decision.
                            case 1:
                                canUseNext = mpcount > 0 || mvcount > 0 || hasAudio == true;
                                break;
                            case 2:
                                canUseNext = mpcount > 0;
                                break;
                            case 3:
                                canUseNext = mvcount > 0;
                                break;
                            case 4:
                                canUseNext = hasAudio == true;
                                break;
                        }
                        if (canUseNext) {
                            // A preview is made only for the first tagged entry, when it is a
                            // photo or a video; the photo is scaled to the item limits less 30
                            // pixels of width. photoCache is passed to both calls, and their
                            // return values are not kept here.
                            if (mpcount > 0 && type == 0) {
                                CalendarMediaUtils.getScaledBitmap(NotesFragment.photoCache,
                                        tokens[pos], itemMaxHeight, itemMaxWidth - 30);
                            }
                            if (mvcount > 0 && type == 1) {
                                CalendarMediaUtils.getVideoBitmap(NotesFragment.photoCache,
                                        tokens[pos]);
                            }
                            mediaCode = CalendarMediaUtils.getMediaCode(mtext, mpcount, type, hasAudio);
                            // This query reads no weight or growth columns, so the record gets -1
                            // for both.
                            NoteRecord note_ = new NoteRecord(mediaCode, -1, id, mtitle, mdate, mtext, mmedia, -1, -1);
                            listModel.add(note_);
                            countItems++;
                        }
                        // The loop ends once count records have been accepted.
                        if (countItems >= count) break;
                    }
                } while (cursor.moveToNext());
            }
            // The cursor and the shared helper are closed after every page, and the catch does the
            // same on failure.
            cursor.close();
            NotesFragment.dbHelper.close();

            // A cancelled task yields null, and AsyncTask then calls onCancelled instead of
            // onPostExecute.
            return isCancelled() ? null : listModel;
        } catch (Exception e)
        {
            if (cursor != null) cursor.close();
            NotesFragment.dbHelper.close();
            return null;
        }
    }
    @Override
    protected final Object doInBackground(Object[] params) {
        return loadRecords();
    }

    @Override
    protected final void onCancelled() {
        super.onCancelled();
    }

    //this method invokes after our background work completes
    @Override
    protected final void onPostExecute(Object param) {
        // Runs on the main thread; a cancelled task skips the list update but still removes the
        // header at the end.
        List data = (List)param;
        if (!isCancelled()) {
            if (data == null) {
                f.refreshHeader();
                Toast toast = Toast.makeText(f.getActivity().getApplicationContext(),
                        f.getString(R.string.error_generic), Toast.LENGTH_SHORT);
                toast.show();
                return;
            }
            new StringBuilder("onPostExecute: data.hashCode()=").append(data.hashCode()).append(" data.size=").append(data.size());
            NotesFragment.adapter.addItems(data);
            NotesFragment.adapter.notifyDataSetChanged();
            // The first visible position and its child's top offset are read after the data change
            // and reapplied, so the list keeps its place.
            int index = f.layoutManager.findFirstVisibleItemPosition();
            View v = f.recyclerView.getChildAt(0);
            int top = (v == null) ? 0 : (v.getTop() );
            f.layoutManager.scrollToPositionWithOffset(index, top);

            new StringBuilder("listAdapter.getCount()=").append(NotesFragment.adapter.getItemCount()).append(" countAllRecord=").append(totalCount);
            // totalCount counts unfiltered rows, so the empty label is hidden whenever the table
            // has rows, even if the filter accepted none.
            if (totalCount>0) {
                if (f.emptyView!=null) f.emptyView.setVisibility(View.GONE);
                f.emptyVisible = false;
            }
        }
        // Runs in every outcome, removing the header view that onActivityCreated added to the
        // adapter.
        f.refreshHeader();
    }

}
