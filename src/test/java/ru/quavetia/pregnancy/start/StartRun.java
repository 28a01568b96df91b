package ru.quavetia.pregnancy.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import java.time.Duration;
import java.util.Arrays;
import com.google.android.material.navigation.NavigationView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import ru.quavetia.pregnancy.calendar.CalendarTestSupport;

/** The run behind StartApp (not a test: surefire picks no class of this name). */
@RunWith(RobolectricTestRunner.class)
public class StartRun {

    @Test
    public void start() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        // a device has a calendar provider with a local calendar; no permission is granted: the app asks
        CalendarTestSupport.setUpDevice();
        String joined = System.getProperty("start.args", "");
        String[] args = joined.isEmpty() ? new String[0] : joined.split("\u0001");
        Intent intent;
        if (args.length == 0) {
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        } else {
            String name = args[0].startsWith(".") ? context.getPackageName() + args[0] : args[0];
            intent = new Intent().setComponent(new ComponentName(context, name));
            for (int i = 1; i < args.length; i++) {
                putExtra(intent, args[i]);
            }
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // what the screen posts for its first moments (e.g. the launcher's setup, 1 ms after create)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        System.out.println("== " + cls.getName() + (activity.isFinishing() ? " (finishing)" : ""));
        System.out.println("title: " + activity.getTitle());
        View root = activity.getWindow().getDecorView();
        print(root);
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next == null) {
            System.out.println("starts next: nothing");
        }
        for (; next != null; next = shadowOf(activity).getNextStartedActivity()) {
            System.out.println("starts next: " + describe(next));
        }
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof NavigationView) {
            printMenu(((NavigationView) view).getMenu());
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println("text: " + text.toString().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }

    private static void printMenu(Menu menu) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.isVisible()) {
                System.out.println("drawer item: " + item.getTitle());
                if (item.hasSubMenu()) {
                    printMenu(item.getSubMenu());
                }
            }
        }
    }

    private static String describe(Intent intent) {
        StringBuilder s = new StringBuilder(intent.getComponent() != null
                ? intent.getComponent().getClassName() : String.valueOf(intent.getAction()));
        if (intent.getData() != null) {
            s.append(" data=").append(intent.getData());
        }
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                s.append(' ').append(key).append('=')
                        .append(value instanceof Object[] ? Arrays.toString((Object[]) value) : value);
            }
        }
        return s.toString();
    }

    private static void putExtra(Intent intent, String arg) {
        int eq = arg.indexOf('=');
        String key = arg.substring(0, eq), value = arg.substring(eq + 1);
        int colon = key.indexOf(':');
        String type = colon < 0 ? "string" : key.substring(colon + 1);
        key = colon < 0 ? key : key.substring(0, colon);
        switch (type) {
            case "int": intent.putExtra(key, Integer.parseInt(value)); break;
            case "long": intent.putExtra(key, Long.parseLong(value)); break;
            case "bool": intent.putExtra(key, Boolean.parseBoolean(value)); break;
            default: intent.putExtra(key, value);
        }
    }
}
