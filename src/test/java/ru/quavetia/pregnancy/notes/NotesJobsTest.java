/*
 * Robolectric tests for the notes feature as reached from the main screen. They cover the notes
 * page inside ViewMainActivity, the AddRecord editor, the FullInfoItem detail screen, the photo
 * viewer and the video player. Notes are created through the UI or written straight to the table
 * with insertNote. Results are checked both on the page's cards and in the table through dbTitles.
 * Robolectric does not run the activities the app starts, so each test builds them from the
 * captured intent with startedFrom, drives them, and hands their result back with returnResult.
 * Camera and gallery returns are faked by writing a small PNG file and delivering a result intent
 * by hand.
 */
package ru.quavetia.pregnancy.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import android.app.AlertDialog;

import com.devsmart.android.ui.HorizontalListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

import ru.quavetia.pregnancy.MainSupport;
import ru.quavetia.pregnancy.NotesMainPage;
import ru.quavetia.pregnancy.R;
import ru.quavetia.pregnancy.ViewMainActivity;

@RunWith(RobolectricTestRunner.class)
public class NotesJobsTest extends NotesTestSupport {

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Saves through the editor's toolbar menu and returns the same editor so it can be passed on
     * to returnResult.
     */
    private static AddRecord save(AddRecord rec) {
        shadowOf(rec).clickMenuItem(R.id.action_save);
        assertTrue(rec.isFinishing());
        return rec;
    }

    @Test
    public void fabAddsNotesWithCameraPhotoAndTextOnlyNewestFirst() throws Exception {
        // Registers a capture activity for both image and video capture intents, declares a camera
        // and grants the permissions. With this in place, those intents resolve in the shadow
        // package manager.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(camera);
        android.content.IntentFilter capture = new android.content.IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(camera, capture);
        android.content.IntentFilter record = new android.content.IntentFilter(MediaStore.ACTION_VIDEO_CAPTURE);
        record.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(camera, record);
        // Marks external storage as mounted so code that checks its state finds it usable.
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // as on a device, the public folders lie inside the external storage
        ShadowEnvironment.setExternalStoragePublicDirectory(
                android.os.Environment.getExternalStorageDirectory().toPath());
        openNotesPage();
        // With no notes yet, the empty-state label is shown.
        assertEquals(View.VISIBLE, host.findViewById(R.id.lbl_no_data).getVisibility());

        fab().performClick();
        AddRecord rec = startedFrom(host, AddRecord.class);
        assertEquals("New note", rec.getSupportActionBar().getTitle());
        type(rec, R.id.record_title, "Scan");
        type(rec, R.id.edit_text1, "Week 12 scan");
        rec.findViewById(R.id.camera_button).performClick();
        clickPopupItem(R.id.photo_menu);
        // Skips any other for-result starts in the queue until the image capture request.
        Intent shot = nextStartedForResult(rec, MediaStore.ACTION_IMAGE_CAPTURE);
        Uri output = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera is asked to write to a content URI under this FileProvider authority.
        assertEquals("ru.quavetia.pregnancy.fileprovider", output.getAuthority());
        // The capture activity never runs, so the test puts a real PNG where the editor reserved
        // the photo's path, replacing whatever was there.
        File taken = new File(rec.pendingFilePath);
        taken.delete();
        photoFile("x.png").renameTo(taken);
        // With null data, the editor has to take the photo from the path it reserved.
        shadowOf(rec).receiveResult(shot, Activity.RESULT_OK, null);
        settle();
        HorizontalListView strip = rec.findViewById(R.id.gallery_view);
        assertEquals(1, strip.getAdapter().getCount());
        rec.findViewById(R.id.camera_button).performClick();
        clickPopupItem(R.id.video_menu);
        Intent clip = nextStartedForResult(rec, MediaStore.ACTION_VIDEO_CAPTURE);
        // camera apps that write to EXTRA_OUTPUT may return no data
        shadowOf(rec).receiveResult(clip, Activity.RESULT_OK, null);
        settle();
        // The video is added to the strip even though no video file was written.
        assertEquals(2, strip.getAdapter().getCount());
        returnResult(host, save(rec));
        assertEquals("Scan", titleAt(0));
        // The card shows a summary of the media counts and, below, a preview decoded from the
        // photo.
        assertEquals("Photos: 1, videos: 1", ((TextView) card(0).findViewById(R.id.count_controls)).getText().toString());
        ImageView preview = card(0).findViewById(R.id.previewImage);
        assertNotNull(preview.getDrawable());

        fab().performClick();
        AddRecord second = startedFrom(host, AddRecord.class);
        type(second, R.id.record_title, "Shopping");
        type(second, R.id.edit_text1, "Buy vitamins");
        returnResult(host, save(second));
        // The list puts the newest note first.
        assertEquals("Shopping", titleAt(0));
        assertEquals("Buy vitamins", ((TextView) card(0).findViewById(R.id.noteBody)).getText().toString());
        assertEquals("Scan", titleAt(1));
        assertEquals(View.GONE, host.findViewById(R.id.lbl_no_data).getVisibility());
        // The table is read in _id order, which is the order of insertion, the reverse of the
        // list.
        assertEquals("Scan,Shopping", dbTitles());
    }

    @Test
    public void editorRejectsWrongFileTypeAndAsksBeforeLeaving() throws Exception {
        openNotesPage();
        fab().performClick();
        AddRecord rec = startedFrom(host, AddRecord.class);
        type(rec, R.id.record_title, "Draft");
        rec.findViewById(R.id.video_button).performClick();
        clickPopupItem(R.id.photo_menu);
        Intent chooser = nextStartedForResult(rec, Intent.ACTION_CHOOSER);
        assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        File clip = new File(photoFile("p.png").getParentFile(), "clip.mp4");
        clip.createNewFile();
        // A .mp4 file returned for a photo is refused with a toast, and no gallery strip is
        // created, so the lookup below finds nothing.
        shadowOf(rec).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        settle();
        assertEquals(rec.getString(R.string.media_type_not_supported), ShadowToast.getTextOfLatestToast());
        assertEquals(null, rec.findViewById(R.id.gallery_view));
        rec.findViewById(R.id.video_button).performClick();
        clickPopupItem(R.id.photo_menu);
        chooser = nextStartedForResult(rec, Intent.ACTION_CHOOSER);
        shadowOf(rec).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photoFile("p.png"))));
        settle();
        HorizontalListView strip = rec.findViewById(R.id.gallery_view);
        assertEquals(1, strip.getAdapter().getCount());
        // Each item of the strip sits as the first child of its container view.
        View item = ((android.view.ViewGroup) strip.getChildAt(0)).getChildAt(0);
        // The item's play button opens a popup that offers deletion.
        item.findViewById(R.id.media_buttonPlay).performClick();
        clickPopupItem(R.id.delete_menu);
        assertEquals(0, strip.getAdapter().getCount());
        // Once the strip is empty, the buttons for adding media are shown again.
        assertEquals(View.VISIBLE, rec.findViewById(R.id.add_buttons).getVisibility());

        // A typed but unsaved title makes Back ask whether to discard. The negative button keeps
        // the editor open; the positive one closes it without saving.
        rec.onBackPressed();
        settle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(rec.getString(R.string.discard_changes), shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        assertFalse(rec.isFinishing());
        rec.onBackPressed();
        settle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(rec.isFinishing());
        returnResult(host, rec);
        // The discarded draft reaches neither the list nor the table.
        assertEquals(0, list().getAdapter().getItemCount());
        assertEquals("", dbTitles());
    }

    @Test
    public void listPagesOnScrollAndDeleteCanBeUndone() {
        // Eight notes with rising dates are inserted. The page first loads only the five newest,
        // and scrolling loads the rest.
        for (int i = 1; i <= 8; i++) insertNote("Note " + i, 1700000000000L + i, "text " + i, "");
        openNotesPage();
        assertEquals(5, list().getAdapter().getItemCount());
        assertEquals("Note 8", titleAt(0));
        // The list is laid out 600 pixels tall so that a scroll of 20000 pixels reaches its end
        // and triggers loading of the next page.
        list().measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list().layout(0, 0, 480, 600);
        list().scrollBy(0, 20000);
        settle();
        assertEquals(8, list().getAdapter().getItemCount());
        assertEquals("Note 1", titleAt(7));

        // Deleting the card at position 1, "Note 7", takes it out of the list at once, so "Note 6"
        // moves up. Undo puts "Note 7" back in place.
        card(1).findViewById(R.id.menu_button).performClick();
        clickPopupItem(R.id.delete_note);
        assertEquals("Note 6", titleAt(1));
        host.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(host.getString(R.string.deleted_info_message), ShadowToast.getTextOfLatestToast());
        assertEquals("Note 7", titleAt(1));
        assertEquals("Note 6", titleAt(2));

        card(1).findViewById(R.id.menu_button).performClick();
        clickPopupItem(R.id.delete_note);
        // Six seconds lets the snackbar go away unanswered, so this deletion is written: "Note 7"
        // is gone from the table and the list holds 7 notes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("Note 1,Note 2,Note 3,Note 4,Note 5,Note 6,Note 8", dbTitles());
        assertEquals(7, list().getAdapter().getItemCount());
    }

    @Test
    public void editFromCardMenuUpdatesCardAndDatabase() throws Exception {
        File photo = photoFile("a.png");
        // The media string lists entries joined by ';', each with a type prefix: ":p:" for a photo
        // and ":d:" for a voice record.
        insertNote("Scan", 1700000000000L, "old text", ":p:" + photo + ";:d:" + new File(photo.getParentFile(), "r.3gp"));
        insertNote("Shopping", 1700000100000L, "vitamins", "");
        // The host is started through its controller and kept, so the test can recreate the
        // activity later.
        ActivityController<ViewMainActivity> main = MainSupport.firstStartHost(12);
        host = NotesMainPage.open(main);
        settle();
        // Position 1 is "Scan" because the newer "Shopping" sits on top.
        card(1).findViewById(R.id.menu_button).performClick();
        clickPopupItem(R.id.edit_note);
        AddRecord rec = startedFrom(host, AddRecord.class);
        assertEquals("Edit note", rec.getSupportActionBar().getTitle());
        assertEquals("Scan", ((EditText) rec.findViewById(R.id.record_title)).getText().toString());
        assertEquals("old text", ((EditText) rec.findViewById(R.id.edit_text1)).getText().toString());
        // the photo goes, and the voice record moves up into its place with a record's row
        HorizontalListView strip = rec.findViewById(R.id.gallery_view);
        ((android.view.ViewGroup) strip.getChildAt(0)).getChildAt(0).findViewById(R.id.media_buttonPlay).performClick();
        clickPopupItem(R.id.delete_menu);
        View left = ((android.view.ViewGroup) strip.getChildAt(0)).getChildAt(0);
        // The remaining item takes the first position and is titled with dict_rec1.
        assertEquals(rec.getString(R.string.dict_rec1), ((TextView) left.findViewById(R.id.title)).getText().toString());
        type(rec, R.id.record_title, "Scan at 12 weeks");
        returnResult(host, save(rec));
        assertEquals("Scan at 12 weeks", titleAt(1));
        assertEquals("Shopping", titleAt(0));
        assertEquals("Scan at 12 weeks,Shopping", dbTitles());

        // the screen turned while the editor was open: the page comes back with the saved title
        card(1).findViewById(R.id.menu_button).performClick();
        clickPopupItem(R.id.edit_note);
        rec = startedFrom(host, AddRecord.class);
        type(rec, R.id.record_title, "Scan at 13 weeks");
        // Saves without handing back the result. The pending request is captured, the host is
        // recreated, and the result is given to the new host instance.
        save(rec);
        ShadowActivity.IntentForResult request = MainSupport.started(host, AddRecord.class);
        main.recreate();
        host = main.get();
        MainSupport.answer(host, request, rec);
        settle();
        assertEquals("Scan at 13 weeks", titleAt(1));
    }

    @Test
    public void detailScreenListsMediaPlaysAudioAndReturnsEdits() throws Exception {
        File photo = photoFile("a.png");
        File song = new File(photo.getParentFile(), "song.mp3");
        song.createNewFile();
        // ShadowMediaPlayer only plays a data source that has registered media info; this one gets
        // a 60000 ms duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        // ":a:" marks an audio entry.
        insertNote("Scan", 1700000000000L, "at the clinic", ":a:" + song + ";:p:" + photo);
        openNotesPage();
        // the card shows one row for the audio
        assertEquals(1, ((android.view.ViewGroup) card(0).findViewById(R.id.media_list)).getChildCount());
        card(0).findViewById(R.id.contentLayout).performClick();
        FullInfoItem info = startedFrom(host, FullInfoItem.class);
        assertEquals("Scan", ((TextView) info.findViewById(R.id.note_info_name)).getText().toString());
        ListView media = info.findViewById(R.id.imagesListView);
        assertEquals(View.VISIBLE, media.getVisibility());
        // The detail list holds two rows, the photo (view type 0) and the audio, which is at
        // position 1.
        assertEquals(2, media.getAdapter().getCount());
        assertEquals(0, media.getAdapter().getItemViewType(0));
        View audioRow = media.getAdapter().getView(1, null, media);
        assertEquals("song.mp3", ((TextView) audioRow.findViewById(R.id.title)).getText().toString());
        audioRow.findViewById(R.id.media_buttonInfo).performClick();
        // The audio row's info button toggles the adapter's static player between playing and
        // stopped.
        assertTrue(MediaListAdapter.getPlayer().isPlaying());
        audioRow.findViewById(R.id.media_buttonInfo).performClick();
        assertFalse(MediaListAdapter.getPlayer().isPlaying());

        info.findViewById(R.id.menu_action).performClick();
        clickPopupItem(R.id.menu_item1);
        AddRecord dropped = startedFrom(info, AddRecord.class);
        // Leaving the editor with Back and no changes must leave the detail screen as it was.
        dropped.onBackPressed();
        returnResult(info, dropped);
        assertEquals(0, media.getAdapter().getItemViewType(0));
        info.findViewById(R.id.menu_action).performClick();
        clickPopupItem(R.id.menu_item1);
        AddRecord rec = startedFrom(info, AddRecord.class);
        type(rec, R.id.record_title, "Scan 2");
        returnResult(info, save(rec));
        assertEquals("Scan 2", ((TextView) info.findViewById(R.id.note_info_name)).getText().toString());
        info.onBackPressed();
        // On Back, the detail screen returns updateItem and the new title, and the host updates
        // the card from them.
        Intent result = shadowOf(info).getResultIntent();
        assertTrue(result.getBooleanExtra("updateItem", false));
        assertEquals("Scan 2", result.getStringExtra("mtitle"));
        assertEquals("Scan 2", dbTitles());
        returnResult(host, info);
        assertEquals("Scan 2", titleAt(0));

        // a weight and a growth given with a note get rows of their own
        Intent values = new Intent(host, FullInfoItem.class).putExtra("mtitle", "Scan")
                .putExtra("mweight", 61.5f).putExtra("mgrowth", 30);
        ListView rows = Robolectric.buildActivity(FullInfoItem.class, values).setup().get().findViewById(R.id.imagesListView);
        assertEquals(2, rows.getAdapter().getCount());
        View weightRow = rows.getAdapter().getView(0, null, rows);
        assertEquals("61.5", ((TextView) weightRow.findViewById(R.id.pickTypeSubtitle)).getText().toString());
    }

    @Test
    public void photoViewerAndVideoPlayerOpenAtTheNotesOwnMedia() throws Exception {
        File p1 = photoFile("p1.png");
        File p2 = photoFile("p2.png");
        File video = new File(p1.getParentFile(), "clip.mp4");
        video.createNewFile();
        // ":v:" marks a video entry. The audio and record paths here name files that are not
        // created.
        insertNote("Clip", 1700000000000L, "", ":a:/sdcard/a.mp3;:v:" + video);
        insertNote("Album", 1700000100000L, "two photos", ":d:/sdcard/r.3gp;:p:" + p1 + ";:p:" + p2);
        openNotesPage();

        // "Album" is newer, so it sits at position 0, and its card counts only its two photos.
        assertEquals("Photos: 2", ((TextView) card(0).findViewById(R.id.count_controls)).getText().toString());
        // Tapping the preview opens the viewer at the first of the note's two photos, with one
        // pager page for each photo.
        card(0).findViewById(R.id.previewImage).performClick();
        NImagePageActivity viewer = startedFrom(host, NImagePageActivity.class);
        assertEquals("1 из 2", viewer.getSupportActionBar().getTitle());
        assertEquals(2, viewer.pager.getAdapter().getCount());
        PhotoPageFragment first = (PhotoPageFragment) viewer.getSupportFragmentManager().getFragments().get(0);
        assertEquals(p1.getAbsolutePath(), first.photoMedia);

        // The play button on the "Clip" card opens the player on that note's video path.
        card(1).findViewById(R.id.play_button).performClick();
        VideoActivity player = startedFrom(host, VideoActivity.class);
        assertEquals(video.getAbsolutePath(), player.videoPath);
    }
}
