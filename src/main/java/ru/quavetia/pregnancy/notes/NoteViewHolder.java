/*
 * Binds one note card in a RecyclerView: bind fills title, date and body, parses the note's media
 * string into paths and counts, adds audio, type-3 and weight/growth rows to the media list, and
 * starts a PreviewLoadTask for most view types. Every click on the card goes through a small
 * listener object owned by this holder, which forwards it to the NoteActionListener set by bind,
 * attach or rebind. Media state (mediaPaths, mediaCount, firstMediaType, firstMediaIndex) is
 * written by bind and later read by PreviewLoadTask and the listeners, so bind must run before the
 * task or any click.
 */
package ru.quavetia.pregnancy.notes;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.collection.LruCache;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.quavetia.pregnancy.R;
import ru.quavetia.pregnancy.utils.CalendarMediaUtils;

public final class NoteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
	/**
	 * Static, so it is shared by every holder and replaced by each constructor call; addMediaRow
	 * and addInfoRow use it to get the layout inflater.
	 */
	private static Context appContext;
	private final Resources resources;
	/**
	 * Set by bind; attach and rebind replace only position and listener, so the listener objects
	 * below always forward to the latest listener.
	 */
	public NoteRecord note;
	int position;
	NoteActionListener listener;

	LinearLayout contentLayout;
	final TextView titleView;
	TextView dateView;
	TextView bodyView;
	ImageButton menuButton;
	Button countButton;
	LinearLayout footerLayout;
	FrameLayout previewFrame;
	LinearLayout mediaListLayout;
	MyImageView previewImage;
	ImageButton playButton; // video play button
	ImageButton shareButton;
	Button actionButton;
	ImageButton deleteButton;
	LinearLayout buttonRow;
	ImageView iconView;
	
	/**
	 * Loaded once per holder in the constructor; the count formats take one or two integer
	 * arguments, as bind uses them.
	 */
	String photosCountFormat;
	String videosCountFormat;
	String photosAndVideosFormat;
	String videosAndPhotosFormat;
	String unknownArtist;
	String unknownTitle;
	String weightLabel;
	String growthLabel;
	String weightUnitLabel;
	
	/**
	 * Holds the note's media entries with their three-character type prefix removed;
	 * firstMediaIndex and the indices in IndexedItem tags point into it.
	 */
	String[] mediaPaths;
	Bitmap previewBitmap;
	int mediaCount;
	/**
	 * firstMediaType is -1 when no photo or video is present, 0 when the first of them is a photo,
	 * 1 when it is a video; firstMediaIndex is that entry's index in mediaPaths.
	 */
	int firstMediaType;
	int firstMediaIndex;
	int selectedIndex;
	
	/**
	 * Target thumbnail size and caches passed to bind; PreviewLoadTask reads thumbWidth,
	 * thumbHeight and thumbCache, while mediaCache goes to the media info lookup for list rows.
	 */
	int thumbWidth;
	int thumbHeight;
	LruCache thumbCache;
	LruCache mediaCache;
	long noteId;
	String growthUnit;
	/**
	 * Each listener keeps this holder and reads its listener field at click time, so one instance
	 * per holder serves every bind.
	 */
	public View.OnClickListener menuClickListener = new MenuClickListener(this);
	public View.OnClickListener photosCountClickListener = new PhotosCountClickListener(this);
	public View.OnClickListener videosCountClickListener = new VideosCountClickListener(this);
	public View.OnClickListener photoPreviewClickListener = new PhotoPreviewClickListener(this);
	public View.OnClickListener videoPreviewClickListener = new VideoPreviewClickListener(this);
	public View.OnClickListener playVideoClickListener = new PlayVideoClickListener(this);
	public View.OnClickListener mediaRowClickListener = new MediaRowClickListener(this);
	
	/**
	 * Looks up every child view once; a view the inflated layout lacks comes back null, which is
	 * why bind checks bodyView, previewFrame, footerLayout, previewImage, playButton and
	 * countButton before use.
	 */
	public NoteViewHolder(Context context, View itemView) {
        super(itemView);
		appContext = context;
		resources = appContext.getResources();
		photosCountFormat = resources.getString(R.string.photos_count);
		videosCountFormat = resources.getString(R.string.videos_count);
		photosAndVideosFormat = resources.getString(R.string.photos_and_videos);
		videosAndPhotosFormat = resources.getString(R.string.videos_and_photos);
		unknownArtist = resources.getString(R.string.unknown_artist);
		unknownTitle = resources.getString(R.string.unknown_title);
		weightLabel = resources.getString(R.string.weight);
		growthLabel = resources.getString(R.string.growth);
		weightUnitLabel = resources.getString(R.string.weight_unit);
		
        contentLayout = (LinearLayout)itemView.findViewById(R.id.contentLayout);
        titleView = (TextView)itemView.findViewById(R.id.noteTitle);
        dateView = (TextView)itemView.findViewById(R.id.noteDate);
        bodyView = (TextView)itemView.findViewById(R.id.noteBody);
		menuButton = (ImageButton)itemView.findViewById(R.id.menu_button);
		countButton = (Button)itemView.findViewById(R.id.count_controls);
		
		footerLayout = (LinearLayout)itemView.findViewById(R.id.footer);
		
		previewFrame = (FrameLayout)itemView.findViewById(R.id.preview_frame);
		mediaListLayout = (LinearLayout)itemView.findViewById(R.id.media_list);
		previewImage = (MyImageView)itemView.findViewById(R.id.previewImage);
	    playButton = (ImageButton)itemView.findViewById(R.id.play_button);
		selectedIndex = -1;
	    shareButton = (ImageButton)itemView.findViewById(R.id.share_button);
		
		actionButton = (Button)itemView.findViewById(R.id.action_button);
		deleteButton = (ImageButton)itemView.findViewById(R.id.delete_button);
	    buttonRow = (LinearLayout)itemView.findViewById(R.id.button_row);

        iconView = (ImageView) itemView.findViewById(R.id.icon);
	}
	
	/**
	 * Inflates one media_item row for the mediaPaths entry at the IndexedItem's index and appends
	 * it to mediaListLayout.
	 */
	@TargetApi(10)
	private void addMediaRow(NoteViewHolder holder, IndexedItem indexed, int mediaType,  LruCache cache)
	{
		int index = indexed.getIndex();
		String fileName = holder.mediaPaths[index];
		
		LayoutInflater inflater = (LayoutInflater)appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View row = inflater.inflate(R.layout.media_item, holder.mediaListLayout, false);
		ImageButton playButton = (ImageButton)row.findViewById(R.id.play_button);
		TextView artistText = (TextView)row.findViewById(R.id.artist_text);
		TextView titleText = (TextView)row.findViewById(R.id.title_text);
		TextView durationText = (TextView)row.findViewById(R.id.duration_text);
		
		String artist = "";
		String title = "";
		String duration = "";
		// Audio: the info list is read as artist, title, duration; when artist and title are both
		// null or empty the file name is shown instead, e.g. "/sdcard/rec/song.mp3" gives
		// "song.mp3", and a path without a slash is shown whole since lastIndexOf returns -1.
		if (mediaType == 2) // audio
		{
			playButton.setImageResource(R.drawable.ic_play);
			List<String> mediaInfo = CalendarMediaUtils.getMediaInfo(cache, appContext, fileName);
			if (mediaInfo.size() > 0)
			{
				artist = mediaInfo.get(0); // artist
				title = mediaInfo.get(1); // title
				duration = CalendarMediaUtils.formatDuration(Long.parseLong(mediaInfo.get(2))); // duration
				boolean allowArtist = artist != null;
				boolean allowTitle = title != null;
				if (allowArtist && artist.isEmpty())
					allowArtist = false;
				if (allowTitle && title.isEmpty())
					allowTitle = false;
				if (!allowArtist && !allowTitle)
				{
					int endIndex = fileName.lastIndexOf("/");
					String name = fileName.substring(endIndex + 1);
					artist = name; // file name
				}
			}
			else
			{
				// No media info was found, so only the file name is shown.
				int endIndex = fileName.lastIndexOf("/");
				String name = fileName.substring(endIndex + 1);
				artist = name; // file name
			}
		}
		// Type 3 shows the edit icon and the fixed unknown artist and title labels; only the
		// duration comes from the media info.
		if (mediaType == 3)
		{
			playButton.setImageResource(R.drawable.ic_action_edit_dark);
			artist = unknownArtist;
			title = unknownTitle;
			List<String> mediaInfo = CalendarMediaUtils.getMediaInfo(cache, appContext, fileName);
			if (mediaInfo.size() > 0)
			{
				duration = CalendarMediaUtils.formatDuration(Long.parseLong(mediaInfo.get(2))); // duration
			}
		}
	    new StringBuilder("artist=").append(artist).append(", title=").append(title).append(", duration=").append(duration);
		artistText.setText(artist);
		titleText.setText(title);
		durationText.setText(duration);
		// The tag is needed for the click to work, because MediaRowClickListener casts it to
		// IndexedItem to get the entry index.
		playButton.setOnClickListener(mediaRowClickListener);
		playButton.setTag(indexed);

		holder.mediaListLayout.addView(row);
	}
	
	/**
	 * Appends one label/value/unit row; type 0 is weight with weightUnitLabel, type 1 is growth
	 * with growthUnit, and any other type leaves label and unit blank.
	 */
	private void addInfoRow(NoteViewHolder holder, String content, int type)
	{
		LayoutInflater inflater = (LayoutInflater)appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View row = inflater.inflate(R.layout.info_item, holder.mediaListLayout, false);
		TextView labelText = (TextView)row.findViewById(R.id.info_label);
		TextView infoText = (TextView)row.findViewById(R.id.info_text);
		TextView unitText = (TextView)row.findViewById(R.id.info_unit);
		
		String label = "";
		String unit = "";
		if (type == 0) // weight
		{
			label = weightLabel;
			unit = weightUnitLabel;
		}
		if (type == 1) // growth
		{
			label = growthLabel;
			unit = growthUnit;
		}
		labelText.setText(label);
		infoText.setText(content);
		unitText.setText(unit);
		holder.mediaListLayout.addView(row);
	}
	
	/**
	 * Updates only the listener and position, leaving views and media state from the last bind in
	 * place.
	 */
	public final void attach(int position, NoteActionListener listener) {
		this.listener = listener;
		this.position = position;
	}
	
	/**
	 * itemWidth and itemHeight become the thumbnail target size; newOrientation decides which of
	 * them limits the preview height. cache holds thumbnails, cacheMedia holds media info.
	 */
	public final void bind(Context context, NoteRecord note, int position, int viewType, NoteActionListener listener,
                     int itemWidth, int itemHeight, int newOrientation, LruCache cache, LruCache cacheMedia) {
		
		// Stored first, since the listener objects and PreviewLoadTask read them from this holder.
		this.listener = listener;
		this.position = position;
		
		this.note = note;
		this.thumbWidth = itemWidth;
		this.thumbHeight = itemHeight;
		this.thumbCache = cache;
		this.mediaCache = cacheMedia;
		noteId = this.note.getId();
		
		String time = CalendarMediaUtils.formatDateTime(context, this.note.getDate(), 0);
		titleView.setText(this.note.getTitle());
		dateView.setText(time);
	    String body = this.note.getText();
	    if (bodyView != null)
	    {
	        bodyView.setEllipsize(TextUtils.TruncateAt.END);
	    	bodyView.setText(body);
	    }
        // The holder is stored as the tag of the menu button and card so a click handler can get
        // back to the note from the clicked view.
        menuButton.setTag(this);
		menuButton.setOnClickListener(menuClickListener);
		contentLayout.setTag(this);
		contentLayout.setOnClickListener(this);
		if (previewFrame != null) previewFrame.setTag(this);
		if (footerLayout != null) footerLayout.setTag(this);
		String mmedia = this.note.getMedia();
		if (mmedia.length() != 0)
		{
			if (previewImage != null)
			{
				int mwidth;
				int mheight;
				// Only mheight is applied: in portrait the larger of the two sizes limits the
				// preview height, in landscape the smaller; itemWidth 800 and itemHeight 480 give
				// a max height of 800 in portrait and 480 in landscape.
				if (newOrientation == Configuration.ORIENTATION_PORTRAIT)
				{
					if (itemWidth > itemHeight)
					{
						mwidth = itemHeight;
						mheight = itemWidth;
					}
					else
					{
						mwidth = itemWidth;
						mheight = itemHeight;
					}
				}
				else
				{
					if (itemWidth > itemHeight)
					{
						mwidth = itemWidth;
						mheight = itemHeight;
					}
					else
					{
						mwidth = itemHeight;
						mheight = itemWidth;
					}
				}
				new StringBuilder("mwidth=").append(mwidth).append(", mheight=").append(mheight);
				previewImage.setMaxHeight(mheight);
			}
			// Entries are split on a semicolon plus optional whitespace, and each starts with a
			// type prefix: :p: photo, :v: video, :a: audio, :d: type 3.
			mediaPaths = mmedia.split(";\\s*");
			int countMedia = mediaPaths.length;
			mediaCount = 0;
			firstMediaType = -1; // -1 - none, 0 - photo, 1 - video
			int photoCount = 0;
			int videoCount = 0;
			firstMediaIndex = 0;
			// Clears rows left from the card's previous note before audio and type-3 rows are
			// added again.
			mediaListLayout.removeAllViewsInLayout();
			// Every recognised entry counts toward mediaCount, but only the first photo or video
			// sets firstMediaType and firstMediaIndex; ":a:/x.mp3; :p:/y.jpg; :v:/z.mp4" adds an
			// audio row for index 0, then sets type 0 at index 1, giving mediaCount 3, photoCount
			// 1, videoCount 1.
			for (int j = 0; j < countMedia; ++j)
			{
				if (mediaPaths[j].startsWith(":p:")) // photo
				{
					mediaPaths[j] = mediaPaths[j].substring(3);
					mediaCount++;
                    photoCount++;
					if (firstMediaType < 0)
					{
						firstMediaType = 0;
						firstMediaIndex = j;
					}
				}
				if (mediaPaths[j].startsWith(":v:")) // video
				{
					mediaPaths[j] = mediaPaths[j].substring(3);
					mediaCount++;
					videoCount++;
					if (firstMediaType < 0)
					{
						firstMediaType = 1;
						firstMediaIndex = j;
					}
				}
				if (mediaPaths[j].startsWith(":a:")) // audio
				{
					mediaPaths[j] = mediaPaths[j].substring(3);
					mediaCount++;
					addMediaRow(this, new IndexedItem(this, j), 2, mediaCache);
				}
				if (mediaPaths[j].startsWith(":d:"))
				{
					mediaPaths[j] = mediaPaths[j].substring(3);
					mediaCount++;
					addMediaRow(this, new IndexedItem(this, j), 3, mediaCache);
				}
			}
			new StringBuilder("getView(").append(position).append("): countMedia=").append(mediaCount);
			// The play button only gets a listener when the preview will be a video.
			if (mediaCount > 0 && firstMediaType == 1 && playButton != null)
			{
                playButton.setOnClickListener(playVideoClickListener);
			}
			// mediaCount includes audio and type-3 entries, so one photo plus one audio entry
			// still shows a count; the example above shows photosAndVideosFormat with 1 and 1 in
			// blue and taps go to onPhotosCountClick, while with no photo or video the text stays
			// photosCountFormat with mediaCount and no listener is set here.
			if (mediaCount > 1 && countButton != null) {
                String value_ = String.format(photosCountFormat, mediaCount);
                if (firstMediaType == 1) {
                    if (photoCount > 0)
                        value_ = String.format(videosAndPhotosFormat, videoCount, photoCount);
                    else
                        value_ = String.format(videosCountFormat, videoCount);
                    countButton.setOnClickListener(videosCountClickListener);
                    countButton.setTextColor(Color.BLACK);
                }
                if (firstMediaType == 0) {
                    if (videoCount > 0)
                        value_ = String.format(photosAndVideosFormat, photoCount, videoCount);
                    else
                        value_ = String.format(photosCountFormat, photoCount);
                    countButton.setOnClickListener(photosCountClickListener);
                    countButton.setTextColor(Color.BLUE);
                }
                countButton.setText(value_);
            } else if (countButton != null) {
                // A reused card must not keep the count of the note it showed before.
                countButton.setText("");
            }
		}
		else
		{
			// With no media the shared state is reset, so PreviewLoadTask and clicks see an empty
			// note rather than the previous one.
			mediaPaths = new String[0];
			mediaCount = 0;
			firstMediaType = -1;
			firstMediaIndex = 0;
			mediaListLayout.removeAllViewsInLayout();
			if (countButton != null) countButton.setText("");
		}
		// A weight above -1 or a growth of 0 or more counts as present.
		float mWeight = this.note.getWeight();
		int mGrowth = this.note.getGrowth();
		new StringBuilder("view position=").append(position).append(", mWeight=").append(mWeight).append(", mGrowth=").append(mGrowth);
		// The media list is cleared again here, so the info rows replace any audio or type-3 rows
		// added above.
		if (mWeight > -1.0f || mGrowth >= 0)
		{
			mediaListLayout.removeAllViewsInLayout();
			if (mWeight > -1.0f) addInfoRow(this, String.valueOf(mWeight), 0);
			if (mGrowth >= 0) addInfoRow(this, String.valueOf(mGrowth), 1);
		}
        // load the preview image in the background for these view types
        switch (viewType) {
            // View types 0 and 3, and any type not listed, start no background preview load.
            case 1:
            case 2:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
                // The holder is passed both to the constructor and to execute, so the task reads
                // and writes this same holder.
                new PreviewLoadTask(this).execute(this);
				break;
            default:
                break;
        }
	}

    /**
     * Same effect as attach: only listener and position change.
     */
    public final void rebind(int position, NoteActionListener listener) {
        this.listener = listener;
        this.position = position;
    }

	/**
	 * Card taps go to onItemClick with the clicked view, whose tag bind set to this holder.
	 */
	@Override
	public final void onClick(View view) {
		listener.onItemClick(view);
	}
}
