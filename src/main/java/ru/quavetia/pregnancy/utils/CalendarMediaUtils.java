package ru.quavetia.pregnancy.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.CalendarContract;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.format.DateUtils;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.collection.LruCache;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ru.quavetia.pregnancy.R;

/**
 * Shared helpers: dates and numbers, the obstetric day, BMI category, calendar provider access,
 * media files and a few drawer actions of the main screens.
 */
public final class CalendarMediaUtils {

    /**
     * Term length in days by baby count (pref countb): 0 and 1 a single baby, 2 twins,
     * 3 triplets, 4 quadruplets. [0] is the full term that the progress bars measure against.
     */
    public static final int[] MAX_SIZES = {280, 280, 259, 238, 224};

    private static final long DAY_MS = 86400000L;

    /** Reminder units of EditEventActivity's spinner: minutes, hours, days, weeks. */
    private static final int[] REMINDER_UNIT_MINUTES = {1, 60, 1440, 10080};

    /** Minutes shown for an event that has no stored reminder yet. */
    private static final int DEFAULT_REMINDER_MINUTES = 15;

    private CalendarMediaUtils() {
    }

    // ---- dates and numbers ----

    public static String padTwoDigits(int value) {
        return String.format(Locale.US, "%02d", value);
    }

    /**
     * Parses the stored date strings: "d/M/yyyy" (pickers, weight and size records) and
     * "yyyy/M/d" (the setup's prdate, AddFuncClass.getDateString). Null gives null.
     */
    public static Date parseDate(String date) throws ParseException {
        if (date == null) return null;
        String s = date.trim();
        String pattern = s.matches("\\d{4}/.*") ? "yyyy/M/d" : "d/M/yyyy";
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setLenient(false);
        return format.parse(s);
    }

    /** The date in "d/M/yyyy" form, or null when the text is not a date parseDate accepts. */
    public static String normalizeDate(String date) {
        try {
            Date d = parseDate(date);
            if (d == null) return null;
            return new SimpleDateFormat("d/M/yyyy", Locale.US).format(d);
        } catch (ParseException e) {
            return null;
        }
    }

    public static int parseIntOrDefault(String text, int defaultValue) {
        if (text == null) return defaultValue;
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** Accepts "," as the decimal separator too. */
    public static float parseFloatOrDefault(String text, float defaultValue) {
        if (text == null) return defaultValue;
        try {
            return Float.parseFloat(text.trim().replace(',', '.'));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static long parseLongOrDefault(String text, long defaultValue) {
        if (text == null) return defaultValue;
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static int parseInt(String text, int defaultValue) {
        return parseIntOrDefault(text, defaultValue);
    }

    public static float parseFloat(String text, float defaultValue) {
        return parseFloatOrDefault(text, defaultValue);
    }

    /**
     * The obstetric day for a span measured from the first day of the last period: whole days,
     * plus one when today counts, shifted by the luteal phase's and the cycle's deviation from
     * 14 and 28 (the same offs_d as the setup's due date). A negative span stays negative.
     */
    public static int getPregnancyDay(long span, boolean incToday, int avCycLen, int lenLutPh) {
        long days = Math.floorDiv(span, DAY_MS);
        return (int) days + (incToday ? 1 : 0) + (lenLutPh - 14) - (avCycLen - 28);
    }

    /**
     * Row of PregnancyWeekFragment2.bmiTable (pref ibmi, extra iBMI), ascending BMI:
     * 0 underweight (below 18.5), 1 normal (18.5 to below 25), 2 overweight (25 to below 30),
     * 3 obese (30 and above). bmiTable has these 4 rows in this order.
     */
    public static int getBmiCategory(float weightKg, int heightCm) {
        float h = heightCm / 100f;
        float bmi = weightKg / (h * h);
        if (bmi < 18.5f) return 0;
        if (bmi < 25f) return 1;
        if (bmi < 30f) return 2;
        return 3;
    }

    /** Samsung's Android 5 date picker needs a Holo dialog theme. */
    public static boolean isSamsungLollipop() {
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER)
                && Build.VERSION.SDK_INT >= 21 && Build.VERSION.SDK_INT <= 22;
    }

    // ---- calendar ----

    public static Uri getEventsUri() {
        return CalendarContract.Events.CONTENT_URI;
    }

    public static Uri getRemindersUri() {
        return CalendarContract.Reminders.CONTENT_URI;
    }

    public static Uri getCalendarsUri() {
        return CalendarContract.Calendars.CONTENT_URI;
    }

    /** The event's largest reminder in minutes, or 15 when it has none or cannot be read. */
    public static int getReminderMinutes(Context context, long eventId) {
        int minutes = DEFAULT_REMINDER_MINUTES;
        if (eventId < 0) return minutes;
        Cursor c = null;
        try {
            c = context.getContentResolver().query(getRemindersUri(), new String[]{"minutes"},
                    "event_id=?", new String[]{Long.toString(eventId)}, "minutes DESC");
            if (c != null && c.moveToFirst()) {
                minutes = c.getInt(0);
            }
        } catch (Exception e) {
            // no provider or no permission: keep the default
        } finally {
            if (c != null) c.close();
        }
        return minutes;
    }

    /**
     * Splits minutes into an amount and the largest unit that divides it exactly (the inverse of
     * EditEventActivity.computeReminderMinutes). Edit mode: first is the amount field and second
     * the unit Spinner. Display mode: first (infoAlarmTypeView) shows the unit name from
     * unitNames and second (infoAlarmTimeView) the amount.
     */
    public static void setReminderValues(TextView first, View second, int minutes, boolean editMode, String[] unitNames) {
        int unit = 0;
        for (int i = REMINDER_UNIT_MINUTES.length - 1; i > 0; i--) {
            if (minutes != 0 && minutes % REMINDER_UNIT_MINUTES[i] == 0) {
                unit = i;
                break;
            }
        }
        String amount = String.valueOf(minutes / REMINDER_UNIT_MINUTES[unit]);
        if (editMode) {
            first.setText(amount);
            ((Spinner) second).setSelection(unit);
        } else {
            if (unitNames != null && unit < unitNames.length) first.setText(unitNames[unit]);
            ((TextView) second).setText(amount);
        }
    }

    // ---- media ----

    public static String formatDuration(long ms) {
        return DateUtils.formatElapsedTime(ms / 1000);
    }

    public static String formatDateTime(Context context, long millis, int mode) {
        return DateUtils.formatDateTime(context, millis, DateUtils.FORMAT_SHOW_DATE
                | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_TIME);
    }

    /**
     * [artist, title, duration in ms] of an audio file, cached by path; an empty list when the
     * file cannot be read.
     */
    @SuppressWarnings("unchecked")
    public static List<String> getMediaInfo(LruCache cache, Context context, String path) {
        if (path == null) return new ArrayList<String>();
        if (cache != null) {
            Object cached = cache.get(path);
            if (cached != null) return (List<String>) cached;
        }
        List<String> info = new ArrayList<String>();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            String title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            info.add(artist);
            info.add(title);
            info.add(String.valueOf(parseLongOrDefault(duration, 0)));
            if (cache != null) cache.put(path, info);
        } catch (Exception e) {
            info.clear();
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        return info;
    }

    public static void cacheAudio(LruCache cache, Context context, String path) {
        getMediaInfo(cache, context, path);
    }

    /** The image decoded down to about width x height, cached by path; null when it fails. */
    public static Bitmap getScaledBitmap(LruCache cache, String path, int width, int height) {
        if (path == null) return null;
        if (cache != null) {
            Object cached = cache.get(path);
            if (cached instanceof Bitmap) return (Bitmap) cached;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int sample = 1;
            if (width > 0 && height > 0) {
                while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                    sample *= 2;
                }
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap != null && cache != null) cache.put(path, bitmap);
            return bitmap;
        } catch (Exception | OutOfMemoryError e) {
            return null;
        }
    }

    /** A video's thumbnail, cached by path; null when it fails. */
    public static Bitmap getVideoBitmap(LruCache cache, String path) {
        if (path == null) return null;
        if (cache != null) {
            Object cached = cache.get(path);
            if (cached instanceof Bitmap) return (Bitmap) cached;
        }
        try {
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
            if (bitmap != null && cache != null) cache.put(path, bitmap);
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The note's card view type (NoteListAdapter.getItemLayout, NoteViewHolder.bind):
     * 0 no media, 3 audio only (neither loads a preview), 1 one photo, 2 several photos,
     * 4 a video first, 6 photos without text, 7 a video without text; a photo or video with
     * audio as well adds 10. firstMediaType: -1 none, 0 photo, 1 video.
     */
    public static int getMediaCode(String text, int photoCount, int firstMediaType, boolean hasAudio) {
        if (firstMediaType < 0) {
            return hasAudio ? 3 : 0;
        }
        boolean noText = text == null || text.trim().length() == 0;
        int code;
        if (firstMediaType == 0) {
            code = noText ? 6 : (photoCount > 1 ? 2 : 1);
        } else {
            code = noText ? 7 : 4;
        }
        return hasAudio ? code + 10 : code;
    }

    /** getMediaCode for a note's media string (";"-separated ":p:", ":v:", ":a:", ":d:" entries). */
    public static int parseMediaCode(String text, String media) {
        int photoCount = 0;
        int firstMediaType = -1;
        boolean hasAudio = false;
        if (media != null && media.length() != 0) {
            for (String token : media.split(";\\s*")) {
                if (token.startsWith(":p:")) {
                    photoCount++;
                    if (firstMediaType < 0) firstMediaType = 0;
                } else if (token.startsWith(":v:")) {
                    if (firstMediaType < 0) firstMediaType = 1;
                } else if (token.startsWith(":a:") || token.startsWith(":d:")) {
                    hasAudio = true;
                }
            }
        }
        return getMediaCode(text, photoCount, firstMediaType, hasAudio);
    }

    public static boolean isIntentAvailable(Context context, String action) {
        PackageManager pm = context.getPackageManager();
        return !pm.queryIntentActivities(new Intent(action), PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    /**
     * A new, uniquely named file for a capture: 1 a photo (.jpg in Pictures/PregCal), 3 a video
     * (.mp4 in Movies/PregCal). Null when it cannot be created.
     */
    public static File createMediaFile(int type) {
        try {
            boolean video = type == 3;
            File dir = new File(Environment.getExternalStoragePublicDirectory(
                    video ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES), "PregCal");
            if (!dir.isDirectory() && !dir.mkdirs()) return null;
            String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
            String prefix = (video ? "VID_" : "IMG_") + stamp;
            String ext = video ? ".mp4" : ".jpg";
            File file = new File(dir, prefix + ext);
            for (int i = 1; file.exists(); i++) {
                file = new File(dir, prefix + "_" + i + ext);
            }
            return file.createNewFile() ? file : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** The file path of a picked file, media or document Uri; null when unknown. */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) return null;
        if ("file".equalsIgnoreCase(uri.getScheme())) return uri.getPath();
        ContentResolver cr = context.getContentResolver();
        try {
            if (DocumentsContract.isDocumentUri(context, uri)
                    && "com.android.providers.media.documents".equals(uri.getAuthority())) {
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                Uri contentUri = null;
                if ("image".equals(split[0])) contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                else if ("video".equals(split[0])) contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                else if ("audio".equals(split[0])) contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                if (contentUri != null && split.length > 1) {
                    return queryDataColumn(cr, contentUri, "_id=?", new String[]{split[1]});
                }
                return null;
            }
        } catch (Exception e) {
            return null;
        }
        return getFilePathFromUri(uri, cr);
    }

    /** The _data column of a content Uri; null when unknown. */
    public static String getFilePathFromUri(Uri uri, ContentResolver cr) {
        if (uri == null) return null;
        return queryDataColumn(cr, uri, null, null);
    }

    private static String queryDataColumn(ContentResolver cr, Uri uri, String selection, String[] args) {
        Cursor c = null;
        try {
            c = cr.query(uri, new String[]{"_data"}, selection, args, null);
            if (c != null && c.moveToFirst()) {
                return c.getString(0);
            }
        } catch (Exception e) {
            // not a media store Uri
        } finally {
            if (c != null) c.close();
        }
        return null;
    }

    /** "image", "video" or "audio" from the file extension; null when unknown. */
    public static String getMediaType(String path) {
        if (path == null) return null;
        int dot = path.lastIndexOf('.');
        if (dot < 0) return null;
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                path.substring(dot + 1).toLowerCase(Locale.US));
        if (mime == null) return null;
        String top = mime.substring(0, mime.indexOf('/') < 0 ? mime.length() : mime.indexOf('/'));
        if (top.equals("image") || top.equals("video") || top.equals("audio")) return top;
        return null;
    }

    public static void scanMediaPath(Context context, String path) {
        if (path == null) return;
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, null, null);
    }

    @SuppressWarnings("deprecation")
    public static void scanMediaUri(Context context, Uri uri) {
        if (uri == null) return;
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
    }

    // ---- screens ----

    /** Asks whether the pregnancy has ended; OK calls the activity's ConfirmListener2.onConfirm. */
    public static void showConfirmDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.menu_end_preg)
                .setMessage(R.string.message_end_preg)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((ConfirmListener2) activity).onConfirm();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** Opens the app's page in the store app. */
    public static void openInPlayStore(Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
