/*
 * Activity that creates a new note record or edits an existing one. It reads the record's fields
 * from the starting Intent, or from saved state after recreation, and builds the text, media and
 * values fragments in one transaction. Photos, videos, audio and documents come from the camera or
 * from pickers and land in onActivityResult. They are kept both as the mediaItems list and as the
 * mediaData string, which is rebuilt after every change and mirrored into MediaPathList for the
 * media fragment. Much of the state is static so the static menu and removal helpers can reach it.
 * Saving writes to listntable and returns every field to the caller in the result Intent.
 */
package ru.quavetia.pregnancy.notes;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import ru.quavetia.pregnancy.R;
import ru.quavetia.pregnancy.utils.CalendarMediaUtils;

public class AddRecord extends AppCompatActivity
        implements NoteListener, TextChangeListener, ValuesListener{
    /**
     * Row _id of the record being edited, 0 when absent from the extras; after an insert it holds
     * the new row id.
     */
    long recordId;
    String title;
    long date;
    /**
     * Body text of the record; onCreate never leaves it null, which onTextEntered depends on when
     * it calls equals.
     */
    static String recordText;
    /**
     * Media as one string of typed paths joined by ';', e.g. ":p:/a.jpg;:a:/b.mp3";
     * rebuildMediaString keeps it in step with mediaItems.
     */
    static String mediaData;
    /**
     * Scratch string filled by onCreate and rebuildMediaString before being compared with or
     * copied to mediaData.
     */
    static String mediaDataBuilt;
    /**
     * -1 means no weight; that is the default from the extras and from parsing invalid text.
     */
    float weight;
    /**
     * -1 means no growth, the same convention as weight.
     */
    int growth;
    boolean initialized;
    /**
     * Static so the static removal helpers can start transactions; onDestroy clears it for the
     * current instance.
     */
    protected static FragmentManager fragmentManager;

    static EditOnlyFragment textFragment;
    static NoteFragment mediaFragment;
    /**
     * True while the values fragment is attached; onCreate sets it from the fragment lookup,
     * removeValuesFragment clears it.
     */
    static boolean valuesShown;
    static EditValuesFragment valuesFragment;
    /**
     * Transaction that onCreate fills with every initial fragment and commits once; the add-media
     * paths reuse it for a single commit.
     */
    FragmentTransaction pendingTransaction;
    EditText titleField;
    Button dateButton;
    ImageButton cameraButton;
    ImageButton videoButton;
    ImageButton audioButton;
    ImageButton documentButton;
    static LinearLayout addButtonsLayout;
    /**
     * Index 0 camera, 1 video, 2 audio, 3 document, as filled in onCreate; the removal helpers
     * loop over all four.
     */
    static ImageButton[] mediaButtons;
    /**
     * Each NamedCount holds a path as name and the media type as count: 0 photo, 1 video, 2 audio,
     * 3 document. Indices must stay aligned with the fragment's MediaPathList, because
     * removeMediaItem removes the same index from both.
     */
    static ArrayList mediaItems = new ArrayList();
    /**
     * Application context, used for toasts, file URIs and formatting because it outlives the
     * activity.
     */
    static Context appContext;
    /**
     * This activity as a context for popup menus; onDestroy sets it to null, so the static menu
     * helpers must only run while the activity is alive.
     */
    static Context activityContext;
    public NotesDbHelper dbHelper;

    /**
     * 1 means edit an existing row (update, edit title, delayed focus task); any other value means
     * add a new row.
     */
    int mode;

    /**
     * Unsaved-edit flag: set by every setter that sees a real difference, consulted by
     * handleCancel and kept across recreation.
     */
    static boolean changed = false;
    /**
     * Absolute path of the file created before launching the camera; onActivityResult adds or
     * deletes that file.
     */
    String pendingFilePath = null;

    /**
     * Request codes for startActivityForResult; the picker codes also tell startMediaPicker which
     * MIME type to request.
     */
    static final int PICK_IMAGE_REQUEST = 3;
    static final int REQUEST_IMAGE_CAPTURE = 5;
    static final int REQUEST_VIDEO = 6;
    static final int PICK_VIDEO_REQUEST = 4;
    static final int PICK_AUDIO_REQUEST = 8;
    static final int GET_FILE = 9;

    /**
     * Localized messages loaded once in onCreate for the toasts shown below.
     */
    String fileErrorMessage;
    String storageErrorMessage;
    String unsupportedMessage;
    String cameraDeniedMessage;
    String storageDeniedMessage;

    View.OnClickListener mediaButtonListener = new AttachmentClickListener(this);


    /**
     * Posted 300 ms after onCreate, and only in edit mode.
     */
    private Runnable focusTask = new HideKeyboardRunnable(this);

    public static View.OnClickListener mediaItemMenuListener = new ToolbarClickListener();
    public static View.OnClickListener playVideoListener = new VideoClickListener();
    public static View.OnClickListener valuesMenuListener = new RecordClickListener();

    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerListener(this);

    /**
     * Seeds the dialog from date in the device time zone; Calendar.MONTH is zero-based, which
     * matches what DatePickerDialog expects, and the chosen date comes back through
     * dateSetListener.
     */
    public final void showDatePicker()
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        int day = calendar.get(Calendar.DATE);
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);
        DatePickerDialog dlg = new DatePickerDialog(this, dateSetListener, year, month, day);
        dlg.show();
    }
    /**
     * Does nothing when no app handles ACTION_IMAGE_CAPTURE. Otherwise it needs mounted external
     * storage and a newly created file, and it toasts if either is missing.
     */
    public final void captureImage()
    {
        Intent pictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if(pictureIntent.resolveActivity(getPackageManager()) != null) {

            if (!Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                Toast.makeText(
                        appContext,
                        storageErrorMessage
                                + Environment.getExternalStorageState(),
                        Toast.LENGTH_SHORT).show();
                String mes = storageErrorMessage
                        + Environment.getExternalStorageState();
            } else {
                File photoFile = CalendarMediaUtils.createMediaFile(1);
                if (photoFile == null) {
                    Toast.makeText(appContext, fileErrorMessage,
                            Toast.LENGTH_SHORT).show();
                } else {
                    // The path is recorded before launch so the REQUEST_IMAGE_CAPTURE result can
                    // add the photo or delete the empty file.
                    pendingFilePath = photoFile.getAbsolutePath();
                    Uri photoURI;
                    // Below API 23 a plain file URI is passed; from 23 on the file is shared
                    // through the app's FileProvider, whose authority is the package name plus
                    // ".fileprovider".
                    if(Build.VERSION.SDK_INT < 23)
                        photoURI = Uri.fromFile(photoFile);
                    else
                         photoURI = FileProvider.getUriForFile(appContext,
                            appContext.getApplicationContext().getPackageName() + ".fileprovider",
                            photoFile);
                    pictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    startActivityForResult(pictureIntent, REQUEST_IMAGE_CAPTURE);
                }
            }
        }
    }
    /**
     * Same flow as captureImage, but it creates the file with argument 3 and reports back under
     * REQUEST_VIDEO.
     */
    public final void captureVideo()
    {
        Intent pictureIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        if(pictureIntent.resolveActivity(getPackageManager()) != null) {

            if (!Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                Toast.makeText(
                        appContext,
                        storageErrorMessage
                                + Environment.getExternalStorageState(),
                        Toast.LENGTH_SHORT).show();
                String mes = storageErrorMessage
                        + Environment.getExternalStorageState();
            } else {
                File photoFile = CalendarMediaUtils.createMediaFile(3);
                if (photoFile == null) {
                    Toast.makeText(appContext, fileErrorMessage,
                            Toast.LENGTH_SHORT).show();
                } else {
                    pendingFilePath = photoFile.getAbsolutePath();
                    Uri photoURI;
                    if(Build.VERSION.SDK_INT < 23)
                        photoURI = Uri.fromFile(photoFile);
                    else
                        photoURI = FileProvider.getUriForFile(appContext,
                                appContext.getApplicationContext().getPackageName() + ".fileprovider",
                                photoFile);
                    pictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    startActivityForResult(pictureIntent, REQUEST_VIDEO);
                }
            }
        }
    }
    public final void startMediaPicker(int gal)
    {
        Intent intent = new Intent();
        if(gal == 3)
            intent.setType("image/*");
        if(gal == 4)
            intent.setType("video/*");
        if(gal == 8)
            intent.setType("audio/*");
        // Always show the chooser (if there are multiple options available)
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.setAction(Intent.ACTION_GET_CONTENT);
      
        startActivityForResult(Intent.createChooser(intent,
                getString(R.string.select_picture)), gal);
    }

    /**
     * Shows the date in short form on dateButton. bchanged is false for the first display in
     * onCreate, so only a user pick that actually moves the date marks the record changed.
     */
    public final void setDate(long mdate, boolean bchanged)
    {
        String dateString = DateUtils.formatDateTime(appContext, mdate,
                DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_WEEKDAY | DateUtils.FORMAT_ABBREV_MONTH);
        dateButton.setText(dateString);
        if(bchanged == true && date != mdate)
            changed = true;
        date = mdate;
    }

    /**
     * Compares against the old text before storing the new one, so re-entering identical text
     * leaves changed untouched.
     */
    @Override
    public final void onTextEntered(String text) {
        if(recordText.equals(text) == false)
            changed = true;
        recordText = text;
    }
    @Override
    public final void onGrowthChanged(String text) {
        setValue(1, text);
    }
    @Override
    public final void onWeightChanged(String text) {
        setValue(0, text);
    }

    // valueType 0 is the weight, 1 is the growth
    private void setValue(int valueType, String text)
    {
        if (valueType == 0)
        {
            float fw = CalendarMediaUtils.parseFloat(text, -1.0f);
            if(weight != fw)
                changed = true;
            weight = fw;
        }
        if (valueType == 1)
        {
            int ig = CalendarMediaUtils.parseInt(text, -1);
            if(growth != ig)
                changed = true;
            growth = ig;
        }
    }

    /**
     * The order matters: the list entry goes in first, rebuildMediaString then derives mediaData
     * and changed from it, and only then is the fragment updated. Only types 2 and 3 get a prefix
     * in setMedia.
     */
    private void addMediaItem(String sname, int mtype)
    {

        mediaItems.add(new NamedCount(sname, mtype));
        rebuildMediaString();
        setMedia(mtype, sname);
    }
    /**
     * Type 1 entry, shown in the fragment with the ":v:" prefix.
     */
    private void addVideoPath(String spath)
    {
        mediaItems.add(new NamedCount(spath, 1));
        rebuildMediaString();
        setVideo(spath);
    }
    /**
     * Type 0 entry, shown in the fragment with the ":p:" prefix.
     */
    private void addImagePath(String spath)
    {
       mediaItems.add(new NamedCount(spath, 0));
       rebuildMediaString();
       setImageFromPath(spath);
    }

    @RequiresApi(api = 11)
    private void addClipItems(ClipData cdata, int mtype)
    {
        ArrayList spaths = new ArrayList();
        Uri currUri = null;
        if(cdata != null)
        {
            for (int i = 0; i < cdata.getItemCount(); i++) {
                currUri = cdata.getItemAt(i).getUri();
                String toast = "File " + i + " : "
                        + cdata.getItemAt(i).getText() + ", "
                        + cdata.getItemAt(i).getUri();
              
                String filePath  = CalendarMediaUtils.getPathFromUri(appContext, currUri);
                mediaItems.add(new NamedCount(filePath, mtype));
                String mPrefix = "";
                // Same type-to-prefix mapping as rebuildMediaString, e.g. mtype 2 with "/m/s.mp3"
                // gives ":a:/m/s.mp3".
                if (mtype == 0)
                    mPrefix = ":p:";
                if (mtype == 1)
                    mPrefix = ":v:";
                if (mtype == 2)
                    mPrefix = ":a:";
                if (mtype == 3)
                    mPrefix = ":d:";

                spaths.add(mPrefix + filePath);


            }
            rebuildMediaString();
            addMediaPaths(spaths);
        }

    }

    /**
     * The view must be an ImageButton tagged with its ViewHolder. Its position and item type tell the
     * listener which item the menu acts on.
     */
    static void showMediaItemMenu(View view)
    {
        PopupMenu popup = new PopupMenu(activityContext, view);
        popup.inflate(2131558413);
        // The holder's position and item type go to CategoryMenuListener, which acts on that media
        // entry.
        ViewHolder tag = (ViewHolder) ((ImageButton) view).getTag();
        int position = tag.position;
        int type = tag.itemType;
        new StringBuilder("pos=").append(position);
        popup.setOnMenuItemClickListener(new CategoryMenuListener(type, position));
        popup.show();
    }

    /**
     * Uses the given activity as the popup context and hands it to PhotoMenuListener.
     */
    static void showPhotoMenu(AddRecord record, View view)
    {
        PopupMenu popup = new PopupMenu(record, view);
        popup.inflate(2131558419);
        popup.setOnMenuItemClickListener(new PhotoMenuListener(record));
        popup.show();
    }

    /**
     * Relies on activityContext, so it must only be called between onCreate and onDestroy.
     */
    static void showValuesMenu(View view)
    {
        PopupMenu popup = new PopupMenu(activityContext, view);
        popup.inflate(2131558413);
        popup.setOnMenuItemClickListener(new RecordMenuListener());
        popup.show();
    }

    /**
     * Its listener gets the activity so a menu choice can call back into it.
     */
    static void showVideoMenu(AddRecord record, View view)
    {
        PopupMenu popup = new PopupMenu(record, view);
        popup.inflate(2131558418);
        popup.setOnMenuItemClickListener(new RecordTypeMenuListener(record));
        popup.show();
    }

    /**
     * spath already carries its type prefix. It is added to the shared MediaPathList only once the
     * fragment has a mediaLoader, and the adapter is notified whenever one exists.
     */
    private void addMediaToFragment(String spath)
    {
        if (mediaFragment != null) {
            if(mediaFragment.mediaLoader != null)
            {
                MediaPathList.addPath(spath);
            }
            MediaListAdapter imgAdapterNew = mediaFragment.imageAdapter;
            if (imgAdapterNew != null)
                imgAdapterNew.notifyDataSetChanged();
        } else {
            // No fragment yet: it is created from the full mediaData. The commit runs later, so
            // mediaLoader is normally still unset right after this and the new path is not added
            // twice.
            mediaFragment = NoteFragment.newInstance3(recordText, mediaData);
            pendingTransaction = fragmentManager.beginTransaction();
            pendingTransaction.add(R.id.media_fragment_container, mediaFragment,
                    "EditMediaFragment");
            pendingTransaction.commitAllowingStateLoss();
            if(mediaFragment != null) {

                if (mediaFragment.mediaLoader != null) {
                    MediaPathList.addPath(spath);
                }
                MediaListAdapter imgAdapterNew = mediaFragment.imageAdapter;
                if (imgAdapterNew != null)
                    imgAdapterNew.notifyDataSetChanged();
            }
        }
    }
    /**
     * Like addMediaToFragment but for many paths. If the fragment has not created its loader yet,
     * its mediaString is replaced by the full current mediaData so the pending load picks up every
     * new item at once.
     */
    private void addMediaPaths(ArrayList spaths)
    {
        if (mediaFragment != null) {
            if(mediaFragment.mediaLoader != null) {
                for (int k = 0; k < spaths.size(); k++) {
                    MediaPathList.addPath((String)spaths.get(k));
                }
            } else {
                mediaFragment.mediaString = mediaData;
            }
            MediaListAdapter imgAdapterNew = mediaFragment.imageAdapter;
            if (imgAdapterNew != null)
                imgAdapterNew.notifyDataSetChanged();
        } else {
            mediaFragment = NoteFragment.newInstance3(recordText, mediaData);
            pendingTransaction = fragmentManager.beginTransaction();
            pendingTransaction.add(R.id.media_fragment_container, mediaFragment,
                    "EditMediaFragment");
            pendingTransaction.commitAllowingStateLoss();
            if(mediaFragment != null) {
                if (mediaFragment.mediaLoader != null) {
                    for (int k = 0; k < spaths.size(); k++) {
                        MediaPathList.addPath((String)spaths.get(k));
                    }
                }
                MediaListAdapter imgAdapterNew = mediaFragment.imageAdapter;
                if (imgAdapterNew != null)
                    imgAdapterNew.notifyDataSetChanged();
            }
        }
    }

    /**
     * Rebuilds mediaData from mediaItems in order, e.g. [(/a.jpg,0),(/b.mp3,2)] gives
     * ":p:/a.jpg;:a:/b.mp3". A type outside 0..3 reuses the previous item's prefix. An empty list
     * yields "".
     */
    private static void rebuildMediaString()
    {
        mediaDataBuilt = "";
        String name = "";
        int mtype;
        String mPrefix = ":p:";
        for (int i = 0; i < mediaItems.size(); i++) {
            if (mediaDataBuilt.length() != 0)
                mediaDataBuilt += ";";
            name = ((NamedCount)mediaItems.get(i)).getName();
            mtype = ((NamedCount)mediaItems.get(i)).getCount();
            if (mtype == 0)
                mPrefix = ":p:";
            if (mtype == 1)
                mPrefix = ":v:";
            if (mtype == 2)
                mPrefix = ":a:";
            if (mtype == 3)
                mPrefix = ":d:";
            mediaDataBuilt += mPrefix + name;
        }
        new StringBuilder("setMedia mtmedia=").append(mediaDataBuilt);
        // mediaData must be non-null here; changed is set only when the rebuilt string differs, so
        // a rebuild with no net change keeps it as it was.
        if(mediaData.equals(mediaDataBuilt) == false)
            changed = true;
        mediaData = mediaDataBuilt;

    }


    /**
     * Requires valuesFragment to be attached. After removal the add-media row and all four buttons
     * are visible again.
     */
    public static void removeValuesFragment()
    {
        FragmentTransaction ftt = fragmentManager.beginTransaction();
        ftt.remove(valuesFragment);
        ftt.commitAllowingStateLoss();
        valuesFragment = null;
        valuesShown = false;
        addButtonsLayout.setVisibility(View.VISIBLE);
        for(int i =0; i < 4; i++)
            mediaButtons[i].setVisibility(View.VISIBLE);
    }

    /**
     * i indexes both mediaItems and MediaPathList. When the last item goes, the media fragment is
     * removed and all four add buttons are shown again.
     */
    public static void removeMediaItem(int i)
    {

        // The displayed list is updated only while a media fragment exists, and always at the same
        // index as mediaItems.
        if (mediaFragment != null) {
            MediaPathList.removePath(i);
            mediaFragment.imageAdapter.notifyDataSetChanged();
        }
        // An int argument selects ArrayList.remove(int), so this removes by position, not by
        // value.
        mediaItems.remove(i);
        if (mediaItems.size() == 0) {
            FragmentTransaction ftt = fragmentManager.beginTransaction();
            ftt.remove(mediaFragment);
            ftt.commitAllowingStateLoss();
            mediaFragment = null;
            addButtonsLayout.setVisibility(View.VISIBLE);
            // i is free to reuse as the loop counter because the removed index is no longer
            // needed.
            for(i =0; i < 4; i++)
                mediaButtons[i].setVisibility(View.VISIBLE);
        }
        // Runs last so that mediaData and changed reflect the removal; with no items left
        // mediaData becomes "".
        rebuildMediaString();
    }

    private void setVideo( String path) {
        String mPrefix = ":v:";
        addMediaToFragment(mPrefix + path);
    }

    private void setImageFromPath(String path) {
        new StringBuilder("setImageFromPath mmedia=").append(mediaData);
        String mPrefix = ":p:";
        addMediaToFragment(mPrefix + path);
    }
    private void setMedia(int mtyp, String path) {
        String mPrefix = "";
        if (mtyp == 2)
            mPrefix = ":a:";
        if (mtyp == 3)
            mPrefix = ":d:";
        addMediaToFragment(mPrefix + path);
    }

    /**
     * Returns a filesystem path for a picked Uri. A file Uri, or a content Uri from one particular
     * file-manager authority, gives its path directly. Other content Uris go through
     * CalendarMediaUtils, and any other scheme gives "".
     */
    private String get_file_path(Uri doc_uri) {

        String doc_path = "";
        String scheme = doc_uri.getScheme();
        ContentResolver cr = getContentResolver();
        if (scheme.equals("file")
                || (scheme.equals("content") && doc_uri.getEncodedAuthority()
                .equals("org.openintents.filemanager"))) {
            // Get path if URI is content uri from open intents filemanager or
            // regular file uri.
            doc_path = doc_uri.getPath();
            if (doc_path.startsWith("/mimetype/")) {
                // Strip a leading "/mimetype/<type>" part from the path.
                doc_path = doc_path.substring(10);
                doc_path = doc_path.substring(doc_path.indexOf("/"));
            }
        } else if (scheme.equals("content")) {
            doc_path = CalendarMediaUtils.getFilePathFromUri(doc_uri, cr);

            new StringBuilder("filePath: ").append(doc_path);
        } else {
            new StringBuilder("Failed to load URI ").append(doc_uri.toString());
        }
        return doc_path;
    }
    
    /**
     * Closing with unsaved changes first asks for confirmation through ConfirmCloseDialog; with
     * none, the activity finishes at once and returns no result.
     */
    private void handleCancel()
    {
        new StringBuilder("butCancelClick changes=").append(changed);
        if(changed == true)
        {
            new ConfirmCloseDialog().show(getSupportFragmentManager(), "dialogClose");
        }
        else
            AddRecord.this.finish();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        new StringBuilder("onActivityResult: requestCode=").append(requestCode).append(" resultCode=").append(resultCode);
      
        // Only the low 16 bits are kept, because FragmentActivity puts a fragment index in the
        // upper bits of requests started from a fragment; the masked value matches the constants
        // above and is also what super receives.
        int requestType = requestCode & 0xFFFF;
        switch(requestType) {
            case PICK_IMAGE_REQUEST:
            case PICK_VIDEO_REQUEST:
            case PICK_AUDIO_REQUEST:
            {
                if (resultCode == RESULT_OK ) {
                    String[] filePathColumn = {
                            MediaStore.Images.Media.DATA };
                    // A single pick arrives as getData. Its resolved path must be non-empty and
                    // its media type must match the request, so for example a video chosen from
                    // the image picker is rejected with the unsupported toast.
                    if (data.getData() != null) {
                        // A single file was selected
                        Uri mUri = data.getData();
                        String filePath = CalendarMediaUtils.getPathFromUri(appContext, mUri);
                        boolean isOk = false;
                        if(filePath != null && filePath.isEmpty() == false) {
                            new StringBuilder("filePath=").append(filePath);
                            String ms = CalendarMediaUtils.getMediaType(filePath);
                            new StringBuilder("s =").append(filePath).append(", ms=").append(ms).append(", mUri=").append(mUri);
                            if (ms != null) {
                                if (requestType == PICK_IMAGE_REQUEST && ms.equals("image")) {
                                    addImagePath(filePath);
                                    isOk = true;
                                }
                                if (requestType == PICK_VIDEO_REQUEST && ms.equals("video")) {
                                    addVideoPath(filePath);
                                    isOk = true;
                                }
                                if (requestType == PICK_AUDIO_REQUEST && ms.equals("audio")) {
                                    addMediaItem(filePath, 2);
                                    isOk = true;
                                }
                            }
                        }

                        if(isOk == false)
                            Toast.makeText(this, unsupportedMessage, Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // ClipData exists only from Jelly Bean on. Each requested kind maps to a media
                    // type: image 0, video 1, audio 2.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    {
                        // Several files were selected
                        ClipData cdata = data.getClipData();
                        if(cdata != null) {
                            if (requestType == PICK_IMAGE_REQUEST)
                                addClipItems(cdata, 0);
                            if (requestType == PICK_VIDEO_REQUEST)
                                addClipItems(cdata, 1);
                            if (requestType == PICK_AUDIO_REQUEST)
                                addClipItems(cdata, 2);
                        }
                    }
                }
                break;
            }
            // pendingFilePath comes from captureImage or, if the activity was recreated while the
            // camera was open, from saved state.
            case REQUEST_IMAGE_CAPTURE:
            {
                if (resultCode == RESULT_OK) {
                    addImagePath(pendingFilePath);
                    new StringBuilder("tmpFilePath=").append(pendingFilePath);
                    // The new photo is passed to the media scanner so other apps can see it.
                    CalendarMediaUtils.scanMediaPath(AddRecord.this, pendingFilePath);

                } else {
                    // When the capture is cancelled, the file created beforehand is deleted so
                    // that no empty file is left behind.
                    File f = new File(pendingFilePath);
                    if (f.exists() == true){
                        f.delete();
                    }
                }
                break;
            }
            case REQUEST_VIDEO:
            {
                 if (resultCode == RESULT_OK) {
                    new StringBuilder("tmpFilePath=").append(pendingFilePath);
                    // From API 23 the camera writes to our FileProvider URI and may return no data.
                    if (data != null || Build.VERSION.SDK_INT >= 23) {
                        new StringBuilder("Video uri: ").append(data == null ? null : data.getData());
                        String filePath;
                        // From API 23 the path saved before launching is used. Below that the path
                        // is resolved from the returned Uri.
                        if(Build.VERSION.SDK_INT >= 23)
                            filePath = pendingFilePath;
                        else {
                            filePath = get_file_path(data.getData());
                            new StringBuilder("filePath=").append(filePath);
                        }
                        addVideoPath(filePath);
                        // The media scan uses the returned Uri, which may be null from API 23 on.
                        CalendarMediaUtils.scanMediaUri(AddRecord.this, data == null ? null : data.getData());
                    }
                } else {
                    File f = new File(pendingFilePath);
                    if (f.exists() == true){
                        f.delete();
                    }
                }
                break;
             }
             // Documents are stored as type 3 with the ":d:" prefix.
             case GET_FILE:
             {
                 if (resultCode == RESULT_OK) {
                    if (data != null) {
                        new StringBuilder("Audio uri: ").append(data.getData());
                        String filePath = get_file_path(data.getData());
                        addMediaItem(filePath, 3);
                        CalendarMediaUtils.scanMediaUri(AddRecord.this, data.getData());
                    }
                 }
                 break;
             }
       }  
       super.onActivityResult(requestType, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        handleCancel();
    } 
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int theme = getIntent().getExtras().getInt("theme_app");
        // The theme must be set before setContentView so the inflated views use it; values other
        // than 0 to 4 keep the manifest theme.
        switch(theme)
        {
            case 0: setTheme(R.style.AppTheme); break;
            case 1: setTheme(R.style.AppTheme_Green); break;
            case 2: setTheme(R.style.AppTheme_Red); break;
            case 3: setTheme(R.style.AppTheme_Blue); break;
            case 4: setTheme(R.style.AppTheme_Dark); break;
        }

        setContentView(R.layout.activity_add_record);
        boolean imgExists;
        boolean videoExists;
        boolean audioExists;
        boolean documentsExists;
        imgExists = false;
        videoExists = false;
        audioExists = false;
        documentsExists = false;
        initialized = false;
        // Static fields outlive an instance, so the flags are reset on each creation before the
        // new state is read.
        valuesShown = false;
        appContext = getApplicationContext();
        activityContext = this;
        Resources rsrc = appContext.getResources();
		Bundle extras = getIntent().getExtras();
        mode = extras.getInt("mode", 0);
       	recordId = extras.getLong("mid", 0);
        title = extras.getString("mtitle");
        date = extras.getLong("mdate", System.currentTimeMillis());
        recordText = extras.getString("mtext");
        if(recordText == null)
            recordText = "";
        mediaData = extras.getString("mmedia");
        if(mediaData == null)
            mediaData = "";
        weight = extras.getFloat("mweight", -1.0f);
        growth = extras.getInt("mgrowth", -1);
        // A fresh start has no unsaved edits; saved state may set this back to true below.
        changed = false;
        // Restored state overrides the extras for these fields, weight and growth included.
        if (savedInstanceState != null) {
            pendingFilePath = savedInstanceState.getString("image_path");
            mediaData = savedInstanceState.getString("mmedia");
            changed = savedInstanceState.getBoolean("changes_record");
            title = savedInstanceState.getString("title_rec");
            recordText = savedInstanceState.getString("text_rec");
            date = savedInstanceState.getLong("date_rec");
            // Saved weight and growth win; the values from the extras are only the fallback.
            weight = savedInstanceState.getFloat("weight_rec", weight);
            growth = savedInstanceState.getInt("growth_rec", growth);
        }
        new StringBuilder("onCreate mmedia=").append(mediaData);
        new StringBuilder("onCreate changes=").append(changed);
        fileErrorMessage = rsrc.getString(R.string.file_error_message);
        storageErrorMessage = rsrc.getString(R.string.storage_error_message);
        unsupportedMessage = rsrc.getString(R.string.media_type_not_supported);
        cameraDeniedMessage = rsrc.getString(R.string.denied_camera_access);
        storageDeniedMessage = rsrc.getString(R.string.denied_storage_access);
        ActionBar actionBar = this.getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        if(mode == 1) {
            actionBar.setTitle(rsrc.getString(R.string.edit_record_mode));
        }
        else {
            actionBar.setTitle(rsrc.getString(R.string.add_record_mode));
        }
        
        addButtonsLayout = (LinearLayout) findViewById(R.id.add_buttons);
        cameraButton = (ImageButton) findViewById(R.id.camera_button);
        videoButton = (ImageButton) findViewById(R.id.video_button);
        audioButton = (ImageButton) findViewById(R.id.audio_button);
        documentButton = (ImageButton) findViewById(R.id.document_button);
        mediaButtons = new ImageButton[4];
        mediaButtons[0]=cameraButton;
        mediaButtons[1]=videoButton;
        mediaButtons[2]=audioButton;
        mediaButtons[3]=documentButton;

        PackageManager packageManager = appContext.getPackageManager();
        // The camera button is disabled when no app handles image capture or the device reports no
        // camera at all.
        if (!CalendarMediaUtils.isIntentAvailable(this,
                MediaStore.ACTION_IMAGE_CAPTURE)
                || !packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            cameraButton.setEnabled(false);

        } 

        for(int i=0; i<4; i++) {
            mediaButtons[i].setOnClickListener(mediaButtonListener);
        }
        dateButton = (Button)findViewById(R.id.record_date);

        if (dateButton != null)
            dateButton.setOnClickListener(new DateButtonClickListener(this));

        // mediaItems is static and may still hold a previous instance's entries, so it is cleared
        // before parsing.
        mediaItems.clear();
        mediaDataBuilt = "";
        if(mediaData.length() != 0) {
            // The split consumes ';' along with any whitespace after it, so ":p:/a.jpg; :a:/b.mp3"
            // yields items (/a.jpg,0) and (/b.mp3,2) and the built string ":p:/a.jpg;:a:/b.mp3".
            // The prefix is stripped before a path enters the list.
            String smed[] =mediaData.split(";\\s*");
            for(int i = 0; i < smed.length; i++)
            {
                if (mediaDataBuilt.length() != 0)
                    mediaDataBuilt += ";";


                if(smed[i].startsWith(":p:") == true)
                {
                    mediaDataBuilt += smed[i];
                    smed[i] = smed[i].substring(3);
                    mediaItems.add(new NamedCount(smed[i], 0));
                    imgExists = true;
                }
                else if(smed[i].startsWith(":v:") == true)
                {
                    mediaDataBuilt += smed[i];
                    smed[i] = smed[i].substring(3);
                    mediaItems.add(new NamedCount(smed[i], 1));
                    videoExists = true;
                }
                else if(smed[i].startsWith(":a:") == true)
                {
                    mediaDataBuilt += smed[i];
                    smed[i] = smed[i].substring(3);
                    mediaItems.add(new NamedCount(smed[i], 2));
                    audioExists = true;
                }
                 else if(smed[i].startsWith(":d:") == true)
                {
                    mediaDataBuilt += smed[i];
                    smed[i] = smed[i].substring(3);
                    mediaItems.add(new NamedCount(smed[i], 3));
                    documentsExists = true;
                }   
                new StringBuilder("sres[").append(i).append("]=").append(smed[i]);
            }
        }
        new StringBuilder("onCreate mphmedia=").append(mediaDataBuilt);
        titleField = (EditText) findViewById(R.id.record_title);
        dbHelper = new NotesDbHelper(this);

        setDate(date, false);

        // Each fragment is looked up by tag first, so after recreation the restored instances are
        // reused instead of added a second time.
        fragmentManager = getSupportFragmentManager();
        pendingTransaction = fragmentManager.beginTransaction();
        textFragment = (EditOnlyFragment) getSupportFragmentManager()
                .findFragmentByTag("EditOnlyFragment");
        if (textFragment == null) {
            textFragment = EditOnlyFragment.newInstance(recordText);
            pendingTransaction.add(R.id.text_fragment_container, textFragment,
                    "EditOnlyFragment");

        }
        mediaFragment = (NoteFragment) getSupportFragmentManager()
                .findFragmentByTag("EditMediaFragment");
        // The media fragment is created only when at least one typed entry was parsed, and it gets
        // the normalized mediaDataBuilt.
        if ((imgExists == true || videoExists == true || audioExists == true || documentsExists == true) && mediaFragment == null) {

            mediaFragment = NoteFragment.newInstance3(recordText, mediaDataBuilt);
            pendingTransaction.add(R.id.media_fragment_container, mediaFragment,
                    "EditMediaFragment");

        }
        valuesFragment = (EditValuesFragment) getSupportFragmentManager()
                .findFragmentByTag("EditValuesFragment");
        valuesShown = valuesFragment != null;
        // The values fragment is added only when weight or growth is set and no media fragment
        // exists, restored or new.
        if((weight > -1.0f || growth >= 0) && mediaFragment == null && valuesFragment == null)
        {
            valuesFragment = EditValuesFragment.newInstance(recordText, weight, growth);
            pendingTransaction.add(R.id.values_fragment_container, valuesFragment,
                            "EditValuesFragment");
            valuesShown = true;
        }
        // All initial fragments are added in this single commit.
        pendingTransaction.commit();
        if(mode == 1)
        {
            titleField.setText(title);
        }
        titleField.setFocusableInTouchMode(false);
        titleField.setFocusable(false);
        titleField
                .setFocusableInTouchMode(true);

        titleField.setFocusable(true);


        titleField.addTextChangedListener(new RecordTextWatcher(this));

        // Only in edit mode, the keyboard task runs 300 ms after creation.
        if(mode == 1)
            new Handler().postDelayed(focusTask, 300);


        // On Android M and above, storage write permission is requested at runtime under code 103;
        // a denial leads to the storage toast in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
            checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED)
        {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    103);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_add_record, menu);
        return true;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (activityContext == this) {
            activityContext = null;
            fragmentManager = null;
            textFragment = null;
            mediaFragment = null;
            valuesFragment = null;
            addButtonsLayout = null;
            mediaButtons = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        boolean result = true;
        switch(id) {
            // Save persists the record and finishes; home goes through the same confirmation as
            // back.
            case R.id.action_save:
                updateRecord();
                break;
            case android.R.id.home:
                handleCancel();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }
    /**
     * Only title, date, text and media go into listntable; weight and growth reach the caller
     * solely through the result Intent. The title is read from the field rather than from the
     * title member.
     */
    private void updateRecord()
    {
        String rtitle = null;
        Intent rData;
        SQLiteDatabase db;
        ContentValues cv = new ContentValues();
        rData = new Intent();
        rtitle = titleField.getText().toString();
        db = dbHelper.getWritableDatabase();
        cv.put("mtitle", rtitle);
        cv.put("mdate", date);
        cv.put("mtext", recordText);
        cv.put("mmedia", mediaData);
        if (mode == 1) {
            // Edit mode updates the row whose _id is recordId; otherwise a new row is inserted and
            // recordId takes its id, which is -1 if the insert fails.
            int updCount = db.update("listntable", cv, "_id = " + recordId, null);
            new StringBuilder("updated rows count = ").append(updCount);
        }
        else
        {
            recordId = db.insert("listntable", null,
                        cv);
            new StringBuilder("row inserted, ID = ").append(recordId);
        }      
        // The helper is closed before the result is built, since nothing here touches the database
        // after the write.
        dbHelper.close();
        rData.putExtra("mid", recordId);
        rData.putExtra("mmode", mode);
        rData.putExtra("mtitle", rtitle);
        rData.putExtra("mdate", date);
        rData.putExtra("mtext", recordText);
        rData.putExtra("mmedia", mediaData);
        rData.putExtra("mweight", weight);
        rData.putExtra("mgrowth", growth);

        setResult(RESULT_OK, rData);
        AddRecord.this.finish();

    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {

        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

       switch(requestCode)
       {
           case 104:
           case 106: {
               captureImage();
               break;
            }
           case 105:
           case 107: {
               captureVideo();
               break;
            } 
           case 108: {
                startMediaPicker(PICK_AUDIO_REQUEST); 
                break;
            }
       }
      }
      else
      {
       new StringBuilder("requestCode=").append(requestCode);
       // Denials map to messages: 104 and 105 give the camera toast, while 102, 103 and 106 to 108
       // give the storage toast.
       if(requestCode == 104 ||
            requestCode == 105)
             Toast.makeText(getApplicationContext(), cameraDeniedMessage, Toast.LENGTH_SHORT).show();
       if(requestCode == 102 ||
          requestCode == 103 ||
          requestCode == 106 ||
          requestCode == 107 ||
            requestCode == 108)
             Toast.makeText(getApplicationContext(), storageDeniedMessage, Toast.LENGTH_SHORT).show();

      } 
    }
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if (pendingFilePath != null)
            savedInstanceState.putString("image_path", pendingFilePath);
        savedInstanceState.putString("mmedia", mediaData);
        savedInstanceState.putBoolean("changes_record", changed);
        savedInstanceState.putString("title_rec", title);
        savedInstanceState.putString("text_rec", recordText);
        savedInstanceState.putLong("date_rec", date);
        savedInstanceState.putFloat("weight_rec", weight);
        savedInstanceState.putInt("growth_rec", growth);
    }
}
