package ru.quavetia.pregnancy.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the app under Robolectric as Android would, and prints what the screen shows and which activity
 * it starts next. No arguments: the manifest's launcher activity. Else a class name (relative to the app's
 * package when it starts with a dot) and extras as key=value, key:int=1, key:long=1, key:bool=true.
 * README: `mvn -B -q test-compile exec:exec@start -Dstart="..."`.
 */
public final class StartApp {

    private StartApp() {
    }

    public static void main(String[] args) {
        System.setProperty("start.args", String.join("\u0001", args));
        Result result = new JUnitCore().run(StartRun.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("FAILED: " + failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
