package ru.quavetia.pregnancy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Runs the launcher the way a user meets it: start, policy dialog, pregnancy setup. */
public final class MainSupport {
    private MainSupport() {
    }

    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("main_gpreg", Context.MODE_PRIVATE);
    }

    /** The next activity `from` started for a result with the given class, skipping others (permission requests). */
    public static ShadowActivity.IntentForResult started(Activity from, Class<?> cls) {
        ShadowActivity.IntentForResult r;
        while ((r = Shadows.shadowOf(from).getNextStartedActivityForResult()) != null) {
            if (r.intent.getComponent() != null && r.intent.getComponent().getClassName().equals(cls.getName())) return r;
        }
        return null;
    }

    public static void answer(Activity to, ShadowActivity.IntentForResult request, Activity from) {
        Shadows.shadowOf(to).receiveResult(request.intent, Shadows.shadowOf(from).getResultCode(),
                Shadows.shadowOf(from).getResultIntent());
    }

    /** First start: the launcher opens the setup, whose policy dialog is accepted and whose date is set weeksAgo weeks back. */
    public static ViewMainActivity firstStart(int weeksAgo) {
        return firstStartHost(weeksAgo).get();
    }

    /** The same first start, returning the launcher's controller (to pause, resume or recreate it). */
    public static ActivityController<ViewMainActivity> firstStartHost(int weeksAgo) {
        ActivityController<ViewMainActivity> host = Robolectric.buildActivity(ViewMainActivity.class).setup();
        ViewMainActivity main = host.get();
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        ShadowActivity.IntentForResult setupRequest = started(main, ConfigPregActivity.class);
        assertNotNull(setupRequest);
        assertEquals(2, setupRequest.requestCode);
        assertEquals(0, setupRequest.intent.getIntExtra("typeParent", -1));
        ConfigPregActivity setup = Robolectric.buildActivity(ConfigPregActivity.class, setupRequest.intent).setup().get();
        ShadowActivity.IntentForResult policyRequest = started(setup, StartDialog.class);
        StartDialog policy = Robolectric.buildActivity(StartDialog.class, policyRequest.intent).setup().get();
        policy.findViewById(R.id.buttonok).performClick();
        answer(setup, policyRequest, policy);
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, -7 * weeksAgo);
        DatePicker picker = setup.findViewById(R.id.date_picker);
        picker.updateDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
        Shadows.shadowOf(setup).clickMenuItem(R.id.ok_config);
        answer(main, setupRequest, setup);
        return host;
    }

    /** Picks a drawer item (the screens started so far cleared first) and returns what it started for a result. */
    static ShadowActivity.IntentForResult pick(Activity screen, int navView, int item) {
        Shadows.shadowOf(screen).clearNextStartedActivities();
        ((NavigationView) screen.findViewById(navView)).getMenu().performIdentifierAction(item, 0);
        return Shadows.shadowOf(screen).getNextStartedActivityForResult();
    }

    /** The texts shown under root, in order (a RecyclerView is laid out first so its rows exist). */
    static List<String> texts(View root) {
        if (root instanceof androidx.recyclerview.widget.RecyclerView) {
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 5000);
        }
        List<String> out = new ArrayList<String>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    static String article() {
        return Shadows.shadowOf(ArticleFragment.webView).getLastLoadDataWithBaseURL().data;
    }
}
