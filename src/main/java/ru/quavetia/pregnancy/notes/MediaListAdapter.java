/*
 * Binds the shared list of prefixed media paths to list rows and drives one audio player for audio
 * and record rows. getView reads each path from MediaPathList, takes the row type from its prefix,
 * strips the prefix, picks a layout (shifted by six in layout variant 1) and fills thumbnails or
 * metadata through CalendarMediaUtils and the two caches. With displayMode 0, rows are wired to
 * AddRecord's listeners. With displayMode 1, audio rows are wired to PlayClickListener and
 * SeekBarListener, which call back into onPlayClick. Those listeners share playingPosition,
 * currentHolder and the static player with ProgressUpdater and ResetProgressTask, scheduled on the
 * handler.
 */
package ru.quavetia.pregnancy.notes;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.SeekBar;

import androidx.collection.LruCache;

import java.io.IOException;
import java.util.List;

import ru.quavetia.pregnancy.R;
import ru.quavetia.pregnancy.utils.CalendarMediaUtils;

public final class MediaListAdapter extends BaseAdapter {
	private final Context context;
	private final Resources resources;
	LayoutInflater inflater;
	String defaultArtist;
	String defaultTitle;
	String labelGw;
	String labelGg;
	String subtitleGw;
	String subtitleGg;
	private int layoutVariant;
	private MediaPathList mediaList = new MediaPathList();
	private int displayMode;
	/**
	 * Offset added to the prefix type in layout variant 1, and also the number of view types
	 * reported to the list.
	 */
	private static int viewTypeCount = 6;
	private final int thumbWidth;
	private final int thumbHeight;
	/**
	 * thumbCache holds bitmaps from getScaledBitmap and getVideoBitmap; infoCache is passed to
	 * getMediaInfo. Both come from the caller.
	 */
	LruCache thumbCache;
	LruCache infoCache;
	Handler handler = new Handler();
	/**
	 * Position of the row the player was last started on, or -1 when none; onPlayClick compares it
	 * to tell a resume from a switch to another row.
	 */
	int playingPosition;
	public View.OnClickListener clickListener = new PlayClickListener(this);
	public SeekBar.OnSeekBarChangeListener seekListener = new SeekBarListener(this);
	/**
	 * Static, so every adapter instance uses the same MediaPlayer; the constructor creates it only
	 * when none exists yet.
	 */
	static MediaPlayer player = null;
	/**
	 * Holder of the row that owns the player; ProgressUpdater, ResetProgressTask and
	 * SeekBarListener read its seek bar and button.
	 */
	ViewHolder currentHolder;
	Runnable resetRunnable = new ResetProgressTask(this);
	private Runnable progressRunnable = new ProgressUpdater(this);

	public MediaListAdapter(Context context, int layoutVariantParam, int displayModeParam, LruCache thumbCacheParam, LruCache infoCacheParam) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.resources = context.getResources();
		this.defaultArtist = resources.getString(R.string.dict_rec1);
		this.defaultTitle = resources.getString(R.string.dict_rec2);
		this.labelGw = resources.getString(R.string.gw);
		this.labelGg = resources.getString(R.string.gg);
		this.subtitleGw = resources.getString(R.string.date_gw);
		this.subtitleGg = resources.getString(R.string.date_gg);
		// Photo thumbnails are always requested at a fixed 128 by 128 size.
		this.thumbWidth = 128;
		this.thumbHeight = 128;
		this.displayMode = displayModeParam;
		this.thumbCache = thumbCacheParam;
		this.infoCache = infoCacheParam;
		this.layoutVariant = layoutVariantParam;
		this.playingPosition = -1;
		if (player == null) {
			player = new MediaPlayer();
		}
	}

	public static MediaPlayer getPlayer() {
		return player;
	}

	/**
	 * Types 0–5 are the base layouts and 6–9 are the variant-1 forms of 0–3 (type plus 6). Any
	 * other type returns null.
	 */
	private View createItemView(int type) {
		View itemView = null;
		switch (type) {
			case 0:
				itemView = inflater.inflate(R.layout.thumb_layout, null);
				break;
			case 1:
				itemView = inflater.inflate(R.layout.videothumb_layout, null);
				break;
			case 2:
			case 3:
				itemView = inflater.inflate(R.layout.nfullinfoitem, null);
				break;
			case 4:
			case 5:
				itemView = inflater.inflate(R.layout.pick_type_item, null);
				break;
			case 6:
				itemView = inflater.inflate(R.layout.thumb_layout4, null);
				break;
			case 7:
				itemView = inflater.inflate(R.layout.videothumb_layout4, null);
				break;
			case 8:
			case 9:
				itemView = inflater.inflate(R.layout.nfullinfoitem4, null);
				break;
		}
		return itemView;
	}

	/**
	 * Toggles playback for the tapped row; the button's tag must be the row's ViewHolder, set in
	 * getView. If a different row owned the player, that row is stopped and its bar and icon reset
	 * first, and resetPlayer forces the new row to load its own file instead of resuming.
	 */
	public final void onPlayClick(ImageButton v) {
		ViewHolder vh = (ViewHolder) v.getTag();
		int holderPosition = vh.position;
		boolean resetPlayer = false;
		if (playingPosition != -1 && playingPosition != holderPosition) {
			player.stop();
			this.currentHolder.seekBar.setProgress(0);
			this.currentHolder.infoButton.setImageResource(R.drawable.navigation_play_main);
			resetPlayer = true;
		}
		this.currentHolder = vh;
		this.playingPosition = holderPosition;
		// Not playing: either resume a paused row where it stopped, or load the file and start
		// from zero.
		if (!player.isPlaying()) {
			v.setImageResource(R.drawable.navigation_pause_main);
			// Resume only when this same row was paused; after a switch the player was stopped and
			// must be reloaded.
			if (vh.isPaused() && !resetPlayer) {
				player.start();
				handler.postDelayed(progressRunnable, 1000);
			} else {
				try {
					// reset returns a used player to its idle state so setDataSource is accepted;
					// prepare is synchronous, so start can follow at once.
					player.reset();
					player.setDataSource(vh.path);
					player.prepare();
					player.start();
					vh.seekBar.setProgress(0);
					// The bar's range is the duration in milliseconds, so getCurrentPosition
					// values map straight onto it.
					vh.seekBar.setMax(player.getDuration());
					handler.postDelayed(progressRunnable, 1000);
				} catch (IOException e) {
					// A file that can't be opened puts the row back to its play icon and leaves no
					// row counted as playing.
					v.setImageResource(R.drawable.navigation_play_main);
					this.playingPosition = -1;
				}
			}
			vh.paused = false;
		} else {
			// Already playing: pause and mark the row, so the next tap resumes rather than
			// reloads.
			v.setImageResource(R.drawable.navigation_play_main);
			player.pause();
			vh.paused = true;
		}
	}

	@Override
	public final int getCount() {
		// Row count comes from the static MediaPathList, shared by every user of that class.
		return MediaPathList.size();
	}

	@Override
	public final Object getItem(int position) {
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final int getItemViewType(int position) {
		int type;
		String path = MediaPathList.getPath(position);
		// The item type is taken from the path's prefix
		type = 0;
		// A path with none of these prefixes keeps type 0. Example: ":a:/x/song.mp3" gives 2 and
		// ":gg:..." gives 5.
		if (path.startsWith(":p:")) {
			type = 0;
		}
		if (path.startsWith(":v:")) {
			type = 1;
		}
		if (path.startsWith(":a:")) {
			type = 2;
		}
		if (path.startsWith(":d:")) {
			type = 3;
		}
		if (path.startsWith(":gw:")) {
			type = 4;
		}
		if (path.startsWith(":gg:")) {
			type = 5;
		}
		return type;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// type drives all binding decisions below; typeCurItem only chooses which layout to
		// inflate.
		int type = getItemViewType(position);
		int typeCurItem;
		Bitmap bitmap = null;
		// The second layout variant uses view types shifted by viewTypeCount
		if (this.layoutVariant == 1) {
			typeCurItem = MediaListAdapter.viewTypeCount + type;
		} else {
			typeCurItem = type;
		}
		new StringBuilder("getView: position=").append(position).append(", typeCurItem=")
				.append(typeCurItem).append(", convertView=").append(convertView);
		ViewHolder vh;
		if (convertView == null) {
			convertView = createItemView(typeCurItem);
			vh = new ViewHolder(this, convertView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
			// A recycled view bound to another position or item type is not reused; a fresh one
			// is inflated. Holder state such as paused therefore never moves to a different row.
			if (vh.position != position || vh.itemType != type) {
				convertView = createItemView(typeCurItem);
				vh = new ViewHolder(this, convertView);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
		}
		vh.position = position;
		vh.path = MediaPathList.getPath(position);
		vh.itemType = type;
		new StringBuilder("path selectedMedia = ").append(vh.path);
		// Media paths lose their three-character prefix, so ":p:/a/b.jpg" becomes "/a/b.jpg";
		// types 4 and 5 keep the full string here.
		if (type == 0 || type == 1 || type == 2 || type == 3) {
			vh.path = vh.path.substring(3);
		}
		if (type == 0) {
			// Photo rows hide the info button and video rows show it, when the layout has one.
			bitmap = CalendarMediaUtils.getScaledBitmap(this.thumbCache, vh.path, this.thumbWidth, this.thumbHeight);
			if (vh.infoButton != null) {
				vh.infoButton.setVisibility(View.GONE);
			}
		}
		if (type == 1) {
			bitmap = CalendarMediaUtils.getVideoBitmap(this.thumbCache, vh.path);
			if (vh.infoButton != null) {
				vh.infoButton.setVisibility(View.VISIBLE);
			}
		}
		// Only photo and video rows get a bitmap; it stays null for the other types.
		if (type == 0 || type == 1) {
			vh.thumb.setImageBitmap(bitmap);
		}
		switch (displayMode) {
			case 0:
				if (vh.playButton != null) {
					vh.playButton.setOnClickListener(AddRecord.mediaItemMenuListener);
					// These tags let the shared static listeners find this row's holder, position
					// and path.
					vh.playButton.setTag(vh);
					vh.thumb.setTag(vh);
				}
				if (vh.infoButton != null) {
					vh.infoButton.setOnClickListener(AddRecord.playVideoListener);
					vh.infoButton.setTag(vh);
				}
				if (type == 0) {
					vh.menuButton.setImageResource(R.drawable.photo_main);
				}
				if (type == 1) {
					vh.menuButton.setImageResource(R.drawable.video_main);
				}
				// Audio rows show tag artist and title, record rows show the two fixed strings,
				// and both show the formatted duration.
				if (type == 2 || type == 3) {
					String artist = "";
					String title = "";
					String duration = "";
					if (type == 2) {
						vh.menuButton.setImageResource(R.drawable.ic_add_music);
						List<String> arrInfoMusic = CalendarMediaUtils.getMediaInfo(infoCache, context, vh.path);
						// When metadata exists, index 0 is artist, 1 is title and 2 is a duration
						// string that Long.parseLong must accept.
						if (arrInfoMusic.size() > 0) {
							artist = arrInfoMusic.get(0);
							title = arrInfoMusic.get(1);
							boolean defArtist = (artist != null);
							boolean defTitle = (title != null);
							if (defArtist && artist.isEmpty()) {
								defArtist = false;
							}
							if (defTitle && title.isEmpty()) {
								defTitle = false;
							}
							// If artist and title are both null or empty, the file name after the
							// last slash is shown instead: "/music/a.mp3" shows "a.mp3".
							if (!defArtist && !defTitle) {
								artist = vh.path.substring(vh.path.lastIndexOf("/") + 1);
							}
							duration = CalendarMediaUtils.formatDuration(Long.parseLong(arrInfoMusic.get(2)));
							new StringBuilder("artist=").append(artist).append(", title=").append(title);
						} else {
							artist = vh.path.substring(vh.path.lastIndexOf("/") + 1);
						}
					} else {
						vh.menuButton.setImageResource(R.drawable.ic_add_record);
						artist = defaultArtist;
						title = defaultTitle;
						List<String> arrInfoMusic = CalendarMediaUtils.getMediaInfo(infoCache, context, vh.path);
						if (arrInfoMusic.size() > 0) {
							duration = CalendarMediaUtils.formatDuration(Long.parseLong(arrInfoMusic.get(2)));
						}
					}
					// titleView receives the artist string and artistView the title string.
					vh.titleView.setText(artist);
					vh.artistView.setText(title);
					vh.durationView.setText(duration);
				}
				break;
			case 1:
				// The thumb is tagged in every type so FullInfoItem's listener can find the row.
				vh.thumb.setTag(vh);
				if (type == 1) {
					vh.thumb.setOnClickListener(FullInfoItem.videoThumbClickListener);
				}
				if (vh.infoButton != null) {
					if (type == 1) {
						vh.infoButton.setOnClickListener(FullInfoItem.videoButtonClickListener);
					}				
					// Audio and record rows, in either layout variant.
					if (type == 2 || type == 3) {
						// The info button becomes play/pause through onPlayClick; the seek bar is
						// tagged so SeekBarListener can make this row current.
						vh.infoButton.setOnClickListener(this.clickListener);
						vh.seekBar.setOnSeekBarChangeListener(this.seekListener);
						vh.seekBar.setTag(vh);
						String artist = "";
						String title = "";
						String duration = "";
						if (type == 2) {
							vh.menuButton.setImageResource(R.drawable.ic_add_music);
							List<String> arrInfoMusic = CalendarMediaUtils.getMediaInfo(infoCache, context, vh.path);
							if (arrInfoMusic.size() > 0) {
								artist = arrInfoMusic.get(0);
								title = arrInfoMusic.get(1);
								boolean defArtist = (artist != null);
								boolean defTitle = (title != null);
								if (defArtist && artist.isEmpty()) {
									defArtist = false;
								}
								if (defTitle && title.isEmpty()) {
									defTitle = false;
								}
								if (!defArtist && !defTitle) {
									artist = vh.path.substring(vh.path.lastIndexOf("/") + 1);
								}
								new StringBuilder("artist=").append(artist).append(", title=").append(title);
								duration = CalendarMediaUtils.formatDuration(Long.parseLong(arrInfoMusic.get(2)));
							} else {
								artist = vh.path.substring(vh.path.lastIndexOf("/") + 1);
							}
						} else {
							vh.menuButton.setImageResource(R.drawable.ic_add_record);
							artist = defaultArtist;
							title = defaultTitle;
							List<String> arrInfoMusic = CalendarMediaUtils.getMediaInfo(infoCache, context, vh.path);
							if (arrInfoMusic.size() > 0) {
								duration = CalendarMediaUtils.formatDuration(Long.parseLong(arrInfoMusic.get(2)));
							}
						}
						vh.titleView.setText(artist);
						vh.artistView.setText(title);
						vh.durationView.setText(duration);
					}
					// Tagged for every type, since onPlayClick and the video listeners read the
					// holder from it.
					vh.infoButton.setTag(vh);
				}
				new StringBuilder("typeCurItem=").append(typeCurItem);
				// Matches only with layoutVariant 0, since variant 1 shifts these types to 10 and 11.
				if (typeCurItem == 4 || typeCurItem == 5) {
					String typeLabel = "";
					String typeSubtitle = MediaPathList.getPath(position);
					// Drops the four-character ":gw:" or ":gg:" prefix and shows the rest as the
					// subtitle.
					typeSubtitle = typeSubtitle.substring(4);
					String typeExtra = "";
					if (type == 4) {
						typeLabel = labelGw;
						typeExtra = subtitleGw;
					}
					if (type == 5) {
						typeLabel = labelGg;
						typeExtra = subtitleGg;
					}
					vh.typeLabel.setText(typeLabel);
					vh.typeSubtitle.setText(typeSubtitle);
					vh.typeExtra.setText(typeExtra);
				}
				break;
		}
		return convertView;
	}

	@Override
	public final int getViewTypeCount() {
		// Six types, one per path prefix recognised by getItemViewType.
		return viewTypeCount;
	}
}
