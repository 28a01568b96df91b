/*
 * Shows one note's title, formatted date, optional body text and a list of its media plus weight
 * and growth entries, and routes edits through the record editor. onCreate reads the record from
 * the intent extras. refreshViews then rebuilds the shared MediaPathList and the static
 * selectedMedia string and starts a MediaPreloadTask that fills the thumbnail cache. Edits return
 * through onActivityResult, which marks the note updated and rebuilds the views; back and up both
 * end in saveAndFinish, which hands the fields to the caller. mediaAdapter, appContext,
 * selectedMedia and mediaSpec are static, so the most recently created instance's values are the
 * ones every reader sees.
 */
package ru.quavetia.pregnancy.notes;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.collection.LruCache;

import ru.quavetia.pregnancy.AddFuncClass;
import ru.quavetia.pregnancy.R;
import ru.quavetia.pregnancy.utils.CalendarMediaUtils;

public class FullInfoItem extends AppCompatActivity {
    /**
     * Static so MediaPreloadTask can refresh it when caching ends; replaced on each onCreate.
     */
    static MediaListAdapter mediaAdapter;
    /**
     * Taken from the posPlayAudio extra; -1 when the extra is absent.
     */
    int playingPosition = -1;
    /**
     * Holds the activity itself, set in onCreate, not the application context; playVideo starts
     * VideoActivity from it, so an onCreate must have run first.
     */
    static Context appContext;

    /**
     * Pauses the shared player and opens VideoActivity with selectedMedia, so num_vid must be the
     * video's position among selectedMedia's semicolon-separated entries, which is what
     * VideoActivity matches; for ':p:a.jpg;:v:b.mp4' the video is 1.
     */
    public static void playVideo(int num_vid) {

        MediaPlayer player = MediaListAdapter.getPlayer();
        if (player != null && player.isPlaying()) {
            player.pause();
        }
        Intent videoIntent = new Intent(appContext, VideoActivity.class);
        videoIntent.putExtra("num_vid", num_vid);
        videoIntent.putExtra("mmedia", selectedMedia);
        appContext.startActivity(videoIntent);
    }

    /**
     * Builds a popup anchored to the given view from a menu resource, with EditRecordMenuListener
     * deciding what each item does.
     */
    static void showPopupMenu(FullInfoItem item, View view) {
        PopupMenu menu = new PopupMenu(item, view);
        menu.inflate(2131558414);
        menu.setOnMenuItemClickListener(new EditRecordMenuListener(item));
        menu.show();
    }

    /**
     * Semicolon-joined media entries of the shown note, reordered by refreshViews as photos,
     * videos, audio, documents; passed to VideoActivity and to the preload task.
     */
    static String selectedMedia;

    int themeId;
    TextView titleView;
    TextView dateView;
    TextView bodyView;

    ImageButton menuButton;
    LinearLayout container;
    ListView mediaListView;

    Context context;
    int position;
    long date, recordId;
    String title, text;
    /**
     * Raw media spec of the record; onCreate replaces a missing extra with an empty string. Static
     * so EditRecordMenuListener can read it.
     */
    static String mediaSpec;
    /**
     * Weight and growth use -1 for not set: refreshViews treats a weight above -1.0 and a growth
     * of 0 or more as present.
     */
    float weight;
    int growth;

    /**
     * Set once any edit changes a field and kept true through later edits; sent back as
     * updateItem.
     */
    boolean updated;

    String dayLabel, monthLabel, yearLabel, weekLabel, weightLabel, growthLabel;

    AdapterView.OnItemClickListener itemClickListener = new GalleryItemClickListener(this);

    public View.OnClickListener menuClickListener = new OwnerClickListener(this);

    MediaPathList helper;
    public static View.OnClickListener videoThumbClickListener = new ImageViewClickListener();
    public static View.OnClickListener videoButtonClickListener = new ImageButtonClickListener();

    /**
     * Thumbnail edge in pixels, four times the platform app icon size; passed to the preload task
     * as both width and height.
     */
    int thumbSize;

    /**
     * Rebuilds the display from the current fields, from onCreate and after each editor return. It
     * clears MediaPathList and selectedMedia first, so repeated calls do not pile up entries.
     */
    private void refreshViews() {

        helper = new MediaPathList();
        MediaPathList.clear();

        selectedMedia = "";

        String fdate = CalendarMediaUtils.formatDateTime(context, date, 0);
        titleView.setText(title);

        dateView.setText(fdate);

        if (text == null || text.length() == 0) {
            bodyView.setVisibility(View.GONE);
        } else {
            bodyView.setVisibility(View.VISIBLE);
            bodyView.setText(text);
            int cnt = bodyView.getLineCount();
            int ht = bodyView.getHeight();
        }

        // With an empty spec, weight and growth are added in the block below instead of here, so
        // each is added once.
        if(mediaSpec.length()!=0) {
            // Entries are split on a semicolon plus optional whitespace; each begins with a
            // three-character kind prefix.
            String media[] = mediaSpec.split(";\\s*");
            int length = media.length;

            // Collect media grouped by kind: photos, videos, audio, documents
            for (int i = 0; i < length; i++) {
                // Four passes keep each kind's original order: ':v:x.mp4; :p:a.jpg; :p:b.jpg'
                // gives ':p:a.jpg;:p:b.jpg;:v:x.mp4', and MediaPathList gets the same entries in
                // that order. Entries with other prefixes are dropped.
                if (media[i].startsWith(":p:")) {
                    if (selectedMedia.length() != 0)
                        selectedMedia = selectedMedia + ";";
                    selectedMedia = selectedMedia + media[i];
                    MediaPathList.addPath(media[i]);
                }
            }
            for (int i = 0; i < length; i++) {
                if (media[i].startsWith(":v:")) {
                    if (selectedMedia.length() != 0)
                        selectedMedia = selectedMedia + ";";
                    selectedMedia = selectedMedia + media[i];
                    MediaPathList.addPath(media[i]);
                }
            }
            for (int i = 0; i < length; i++) {
                if (media[i].startsWith(":a:")) {
                    if (selectedMedia.length() != 0)
                        selectedMedia = selectedMedia + ";";
                    selectedMedia = selectedMedia + media[i];
                    MediaPathList.addPath(media[i]);
                }
            }
            for (int i = 0; i < length; i++) {
                if (media[i].startsWith(":d:")) {
                    if (selectedMedia.length() != 0)
                        selectedMedia = selectedMedia + ";";
                    selectedMedia = selectedMedia + media[i];
                    MediaPathList.addPath(media[i]);
                }
            }
            new StringBuilder("selmedia=").append(selectedMedia);

            // Weight and growth follow all media, e.g. weight 62.5 adds ':gw:62.5'; they are not
            // in selectedMedia, so the preload task never sees them.
            if(weight> -1.0F)
                MediaPathList.addPath(":gw:" + String.valueOf(weight));
            if(growth>= 0)
                MediaPathList.addPath(":gg:" + String.valueOf(growth));


            new StringBuilder("mWeight=").append(weight).append(", mGrowth=").append(growth);
        }

        // The list is shown if there is media, a weight or a growth value. Otherwise it is
        // hidden.
        if(mediaSpec.length()!=0 || weight> -1.0F || growth>= 0) {
            mediaListView.setVisibility(View.VISIBLE);

            mediaListView.setOnItemClickListener(itemClickListener);

            // Reached only for an empty spec, so a note with just a weight or growth still gets
            // its list entries.
            if(mediaSpec.length()==0 && weight> -1.0F)
                MediaPathList.addPath(":gw:" + String.valueOf(weight));
            if(mediaSpec.length()==0 && growth>= 0)
                MediaPathList.addPath(":gg:" + String.valueOf(growth));

            new StringBuilder("mWeight=").append(weight).append(", mGrowth=").append(growth);
        }
        else
            mediaListView.setVisibility(View.GONE);

        menuButton.setOnClickListener(menuClickListener);

        // Runs off the main thread with the final selectedMedia; an empty string splits into one
        // empty entry that matches no prefix, so nothing is cached.
        MediaPreloadTask mTask = new MediaPreloadTask(this);
        mTask.execute(selectedMedia, String.valueOf(thumbSize), String.valueOf(thumbSize));
    }

    /**
     * Requires the intent extras to be present; the theme is applied before setContentView so the
     * inflated views use it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Intent callingIntent = getIntent();
        Bundle mBundle = callingIntent.getExtras();

        themeId = mBundle.getInt("theme_app");

        // Ids 0 to 4 pick a style; any other id keeps the activity's current theme.
        switch (themeId) {
            case 0:
                setTheme(2131755214);
                break;
            case 1:
                setTheme(2131755454);
                break;
            case 2:
                setTheme(2131755246);
                break;
            case 3:
                setTheme(2131755202);
                break;
            case 4:
                setTheme(2131755238);
                break;

            default:
                break;
        }

        setContentView(2131492994);

        this.appContext = this;

        context = getApplicationContext();
        Resources res = context.getResources();

        position = mBundle.getInt("pos_item");

        recordId = mBundle.getLong("mid", 0);
        title = mBundle.getString("mtitle");
        // A missing date falls back to the current time; a missing id becomes 0.
        date = mBundle.getLong("mdate", System.currentTimeMillis());
        text = mBundle.getString("mtext");

        mediaSpec = mBundle.getString("mmedia");
        if (mediaSpec == null)
            mediaSpec = "";

        playingPosition = mBundle.getInt("posPlayAudio", -1);

        weight = mBundle.getFloat("mweight", -1);
        growth = mBundle.getInt("mgrowth", -1);

        updated = false;

        dayLabel = res.getString(2131689567);
        weekLabel = res.getString(2131689570);
        monthLabel = res.getString(2131689568);
        yearLabel = res.getString(2131689571);
        weightLabel = res.getString(2131689930);
        growthLabel = res.getString(2131689931);

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        titleView = (TextView) findViewById(R.id.note_info_name);
        dateView = (TextView) findViewById(R.id.note_info_date);
        bodyView = (TextView) findViewById(R.id.note_info_text);

        menuButton = (ImageButton) findViewById(R.id.menu_action);

        container = (LinearLayout) findViewById(R.id.imagesContainer);
        mediaListView = (ListView) findViewById(R.id.imagesListView);

        thumbSize = 4 * (int) getResources().getDimension(android.R.dimen.app_icon_size);

        // Created before refreshViews, because the preload task started there refreshes this
        // static adapter when it finishes.
        mediaAdapter = new MediaListAdapter(this, 0, 1, AddFuncClass.getMediumCache(), AddFuncClass.getSmallCache());

        mediaListView.setAdapter(mediaAdapter);

        refreshViews();
    }

    @Override
    public void onBackPressed() {
        // Back returns the record to the caller the same way the up button does.
        saveAndFinish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        new StringBuilder("onActivityResult: requestCode=").append(requestCode).append(" resultCode=").append(resultCode);
        // Keeps the low 16 bits, so code 12 still matches if upper bits were set on the request
        // code.
        int requestType = 0xFFFF & requestCode;
        switch (requestType) {
            case 12: {
                if (resultCode == RESULT_OK && data != null) {
                    String newTitle = data.getStringExtra("mtitle");
                    long newDate = data.getLongExtra("mdate", 0);
                    String newText = data.getStringExtra("mtext");
                    String newMedia = data.getStringExtra("mmedia");
                    float newWeight = data.getFloatExtra("mweight",-1);
                    int newGrowth = data.getIntExtra("mgrowth",-1);

                    // Emptying the list and notifying first removes stale rows before refreshViews
                    // rebuilds them.
                    MediaPathList.clear();
                    mediaAdapter.notifyDataSetChanged();

                    // Any differing field marks the note updated; text is compared null-safely, so
                    // null against null counts as unchanged.
                    if (!title.equals(newTitle) || date!=newDate
                            || !(text == null ? newText == null : text.equals(newText)) || !mediaSpec.equals(newMedia) || newWeight != weight || newGrowth != growth)
                        updated = true;

                    title = newTitle;
                    date = newDate;
                    text = newText;
                    mediaSpec = newMedia;
                    weight = newWeight;
                    growth = newGrowth;
                }
                // Rebuilt on every return: the editor refilled the shared path list even when
                // nothing was saved.
                refreshViews();
            }
            break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        boolean handled = true;
        switch (id) {

            case android.R.id.home:
                saveAndFinish();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * Stops shared playback, then finishes with RESULT_OK and the current fields even when nothing
     * changed; the caller learns whether anything did from updateItem.
     */
    private void saveAndFinish() {
        MediaPlayer player = MediaListAdapter.getPlayer();
        if (player != null && player.isPlaying()) {
            player.stop();
        }

        Intent data = new Intent();

        data.putExtra("updateItem", updated);
        data.putExtra("mid", recordId);
        data.putExtra("mtitle", title);
        data.putExtra("mdate", date);
        data.putExtra("mtext", text);
        data.putExtra("mmedia", mediaSpec);
        data.putExtra("mweight", weight);
        data.putExtra("mgrowth", growth);

        setResult(RESULT_OK, data);
        finish();
    }



    /**
     * Called on the preload task's worker thread. For ':p:a; :p:b; :v:c; :p:d' it scales a and b
     * to width by height, caches c's video bitmap and stops, so d is not cached; audio and
     * document entries are skipped.
     */
    public static void cacheMedia(LruCache cache, String media, int width, int height) {

        new StringBuilder("generate mphmedia=").append(media);

        String[] mediaPaths = media.split(";\\s*");
        int length = mediaPaths.length;

        // Cache the photos up to the first video, which is cached too
        for(int i=0; i<length; i++) {
            if (mediaPaths[i].startsWith(":p:")) {
                mediaPaths[i] = mediaPaths[i].substring(3);
                CalendarMediaUtils.getScaledBitmap(cache, mediaPaths[i], width, height);
            }
            if (mediaPaths[i].startsWith(":v:")) {
                mediaPaths[i] = mediaPaths[i].substring(3);
                CalendarMediaUtils.getVideoBitmap(cache, mediaPaths[i]);
                break;
            }
        }
    }
}
