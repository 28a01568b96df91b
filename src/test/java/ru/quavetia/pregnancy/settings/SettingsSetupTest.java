/*
 * Drives ConfigPregActivity as opened from the main screen, with the licence screen answered
 * first, and checks what the setup writes to the preferences read through MainSupport.prefs. The
 * helpers are package-visible and reused by the widget tests. openSetup answers StartDialog and
 * hands its result back, pickDateDaysAgo and turn set the start date, and pickNumber fills the
 * number dialogs. Each UI step is followed by idling the main looper, so posted work such as
 * dialogs and listeners runs before the next check. The tests cover a full save with its due date,
 * a start given as weeks and days, a refused too-long pregnancy with the leave prompt, and
 * declining the licence.
 */
package ru.quavetia.pregnancy.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static ru.quavetia.pregnancy.MainSupport.prefs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import ru.quavetia.pregnancy.ConfigPregActivity;
import ru.quavetia.pregnancy.R;
import ru.quavetia.pregnancy.StartDialog;

/** The pregnancy setup as the main screen opens it (typeParent 0), behind the licence screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsSetupTest {

    /**
     * Runs everything queued on the main looper; clicks, page changes and dialogs post their
     * effects there.
     */
    static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the setup and, when it asks, answers the licence screen as a user would. */
    static ActivityController<? extends Activity> openSetup(Intent intent, boolean acceptLicence) {
        // Idling after setup lets the setup start the licence screen if it asks for one.
        ActivityController<ConfigPregActivity> setup = Robolectric.buildActivity(ConfigPregActivity.class, intent).setup();
        idle();
        ShadowActivity.IntentForResult licence = Shadows.shadowOf(setup.get()).getNextStartedActivityForResult();
        // When no licence screen was started, the setup is returned as it is.
        if (licence != null) {
            assertEquals(StartDialog.class.getName(), licence.intent.getComponent().getClassName());
            ActivityController<StartDialog> dialog = Robolectric.buildActivity(StartDialog.class, licence.intent).setup();
            assertEquals("file:///android_res/raw/mylicense.html", Shadows.shadowOf(dialog.get().webView).getLastLoadedUrl());
            // The chosen button sets the dialog's result code and intent.
            dialog.get().findViewById(acceptLicence ? R.id.buttonok : R.id.buttoncancel).performClick();
            ShadowActivity sd = Shadows.shadowOf(dialog.get());
            // receiveResult delivers that result to the setup's onActivityResult, as the system
            // would on return; on decline the setup finishes, as
            // decliningTheLicenceCancelsTheSetup checks.
            Shadows.shadowOf(setup.get()).receiveResult(licence.intent, sd.getResultCode(), sd.getResultIntent());
        }
        return setup;
    }

    /**
     * Intent for the setup with typeParent 0 and update true, the extras these tests use for
     * opening from the main screen.
     */
    static Intent fromMainScreen() {
        return new Intent(RuntimeEnvironment.getApplication(), ConfigPregActivity.class)
                .putExtra("typeParent", 0).putExtra("update", true);
    }

    /** Picks the last-period date on the date page, days before today. */
    static Calendar pickDateDaysAgo(Activity setup, int days) {
        ((ViewPager) setup.findViewById(R.id.view_pager)).setCurrentItem(0);
        idle();
        // Today minus the given days, in the default time zone; the caller uses the returned
        // calendar to build the expected "prdate".
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, -days);
        DatePicker picker = setup.findViewById(R.id.date_picker);
        // Calendar months are zero-based, as DatePicker.updateDate expects, so the fields pass
        // straight through.
        picker.updateDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
        idle();
        return start;
    }

    /** Turns the number wheel of the open picker dialog and presses its OK button. */
    static void pickNumber(int value) {
        idle();
        // Takes the most recent dialog, which must be the number picker opened by the click before
        // this call.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        turn(dialog.findViewById(R.id.np_), value);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void setupStoresDatesTermCycleAndBabies() {
        // Licence accepted, so appolicy is stored as 1 before any setup page is touched.
        ActivityController<? extends Activity> c = openSetup(fromMainScreen(), true);
        Activity setup = c.get();
        assertFalse(setup.isFinishing());
        assertEquals(1, prefs().getInt("appolicy", 0));

        // 10 weeks and 3 days, 73 days before today.
        Calendar start = pickDateDaysAgo(setup, 10 * 7 + 3);

        ((ViewPager) setup.findViewById(R.id.view_pager)).setCurrentItem(1);
        idle();
        setup.findViewById(R.id.settings_spinner_cyclelength_button).performClick();
        // Cycle length 30, two days over 28, which shifts the due date computed below.
        pickNumber(30);
        assertEquals("30", ((Button) setup.findViewById(R.id.settings_spinner_cyclelength_button)).getText().toString());
        setup.findViewById(R.id.settings_spinner_lutlength_button).performClick();
        pickNumber(12);
        ((CheckBox) setup.findViewById(R.id.settings_cycle_inctoday_check)).performClick();
        ((Spinner) setup.findViewById(R.id.spinner_baby_count)).setSelection(1);
        idle();
        ((Spinner) setup.findViewById(R.id.spinner_trimester)).setSelection(1);
        idle();

        // clickMenuItem returns true only when the item was found and handled.
        assertTrue(Shadows.shadowOf(setup).clickMenuItem(R.id.ok_config));
        idle();

        assertTrue(setup.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(setup).getResultCode());
        SharedPreferences p = prefs();
        // "prdate" is year/month/day with a 1-based month and no zero padding, for example the 7th
        // of March becomes year/3/7.
        String startText = start.get(Calendar.YEAR) + "/" + (start.get(Calendar.MONTH) + 1) + "/" + start.get(Calendar.DAY_OF_MONTH);
        assertEquals(startText, p.getString("prdate", null));
        assertEquals(30, p.getInt("avcyclen", 0));
        assertEquals(12, p.getInt("lenlutph", 0));
        assertTrue(p.getBoolean("inctoday", false));
        assertEquals(3, p.getInt("countb", 0));
        assertTrue(p.getBoolean("appb25", false));
        assertTrue(p.getBoolean("update", false));
        // 73 days is 10 weeks 3 days; the check accepts terms 9 to 11 around that.
        assertTrue(p.getInt("prterm", 0) >= 9 && p.getInt("prterm", 0) <= 11);
        // due date: start + 238 days for triplets, moved by the cycle: 12-14-(30-28) = -4 -> 4 days later
        Calendar due = new GregorianCalendar(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
        due.add(Calendar.DAY_OF_MONTH, 238 + 4);
        // "brdate" uses the default locale's short date format, unlike the slash format of
        // "prdate".
        assertEquals(DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault()).format(due.getTime()),
                p.getString("brdate", null));
    }

    /** Turns a wheel as a user would: its new value goes to its listener too. */
    private static void turn(NumberPicker wheel, int value) {
        int old = wheel.getValue();
        wheel.setValue(value);
        // setValue does not call the change listener, so it is read from the platform's private
        // field and called by hand with the old and new values.
        NumberPicker.OnValueChangeListener l = ReflectionHelpers.getField(wheel, "mOnValueChangeListener");
        l.onValueChange(wheel, old, value);
        idle();
    }

    @Test
    public void weeksAndDaysGiveTheStartDate() {
        Activity setup = openSetup(fromMainScreen(), true).get();
        ((ViewPager) setup.findViewById(R.id.view_pager)).setCurrentItem(0);
        idle();
        // 12 weeks and 3 days on the wheels; the date picker is left as it is.
        turn(setup.findViewById(R.id.week_picker_2), 12);
        turn(setup.findViewById(R.id.datePicker_day), 3);
        Shadows.shadowOf(setup).clickMenuItem(R.id.ok_config);
        idle();
        Calendar start = Calendar.getInstance();
        // 12 * 7 + 3 = 87 days before today, matching the wheels.
        start.add(Calendar.DAY_OF_MONTH, -(12 * 7 + 3));
        assertEquals(start.get(Calendar.YEAR) + "/" + (start.get(Calendar.MONTH) + 1) + "/" + start.get(Calendar.DAY_OF_MONTH),
                prefs().getString("prdate", null));
        assertEquals(12, prefs().getInt("prterm", 0));
    }

    @Test
    public void tooLongPregnancyIsRefused_leavingWithChangesAsks() {
        Activity setup = openSetup(fromMainScreen(), true).get();
        // 300 days, about 42.9 weeks, which the setup refuses with preg_error1.
        pickDateDaysAgo(setup, 300);
        Shadows.shadowOf(setup).clickMenuItem(R.id.ok_config);
        idle();
        assertEquals(setup.getString(R.string.preg_error1), ShadowToast.getTextOfLatestToast());
        assertFalse(setup.isFinishing());
        // Nothing is written while the date is refused.
        assertFalse(prefs().contains("prdate"));

        // leaving with an unsaved change asks first
        setup.onBackPressed();
        idle();
        // The prompt appears because the date was changed and not saved.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertNotNull(ask);
        assertFalse(setup.isFinishing());
        ((android.app.AlertDialog) ask).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming the prompt finishes the setup without saving the date.
        assertTrue(setup.isFinishing());
        assertFalse(prefs().contains("prdate"));
    }

    @Test
    public void decliningTheLicenceCancelsTheSetup() {
        // Declining finishes the setup inside openSetup, before anything is stored, so even the
        // licence flag appolicy is absent.
        Activity setup = openSetup(fromMainScreen(), false).get();
        assertTrue(setup.isFinishing());
        assertFalse(prefs().contains("appolicy"));
        assertFalse(prefs().contains("prdate"));
    }
}
