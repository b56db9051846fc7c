/*
 * Walks the app from its launcher entry through each activity that a screen starts, then replays
 * typed queries on the last screen. One screen counter is shared by every show call, so the saved
 * PNGs sort in visit order across both phases. start drives both loops and calls show after each
 * wait. show prints the texts and renders the PNG. printTexts and firstEdit both walk the view
 * tree depth first, in child order.
 */
package com.bravitra.agplove53.y2014.daejeonbus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import standin.DaejeonBusServer;

/**
 * The start command (README): launches the manifest's launcher activity under Robolectric, follows
 * each activity it starts, prints each screen's visible texts and saves it as a PNG under
 * target/screens/. -Dqueries=a,b types each query into the first text field of the last screen.
 * The stand-in for the Daejeon bus servers (stubs/) answers the app's calls.
 * Run only by `mvn -B test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Pre-incremented in show, so the first screen is numbered 01. It is never reset, so the query
     * screens continue the numbering after the launch screens.
     */
    private int screens;

    @Test
    public void start() throws Exception {
        // Started before any activity is built, so the first network call of the launcher activity
        // already goes through the proxy.
        DaejeonBusServer.startAsProxy();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Takes the first activity that resolves for the launcher intent; get(0) throws if none
        // does.
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
        // Makes the intent explicit. The loop reads getComponent, which would be null for an
        // intent that has only a package and category.
        launch.setClassName(app, launcher.activityInfo.name);

        Activity activity = null;
        // Ends when a screen started no further activity. activity then still holds the last one
        // built, which the query phase types into.
        while (launch != null) {
            Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, launch).setup().get();
            Activity current = activity;
            long end = System.currentTimeMillis() + 3000;
            // Idles for at most three seconds, or less if the activity finishes itself, as a
            // screen that only forwards to the next one does.
            TestUtil.idleUntil(() -> current.isFinishing() || System.currentTimeMillis() > end);
            show(activity, "");
            // Pops the intent the activity queued, so each started activity is followed once. Null
            // ends the walk.
            launch = shadowOf(activity).getNextStartedActivity();
        }

        String queries = System.getProperty("queries", "");
        // The default "" splits into a single empty string, which the check below skips. Empty
        // items such as the middle one in "a,,b" are skipped too.
        for (String query : queries.split(",")) {
            if (query.isEmpty()) {
                continue;
            }
            // Always the same first field: each query replaces the previous text, not appending to
            // it.
            firstEdit(activity.getWindow().getDecorView()).setText(query);
            long end = System.currentTimeMillis() + 1000;
            // No condition to wait for, so the looper simply idles for a fixed second to let any
            // search triggered by the text change settle.
            TestUtil.idleUntil(() -> System.currentTimeMillis() > end);
            show(activity, " \"" + query + "\"");
        }
    }

    private void show(Activity activity, String typed) throws Exception {
        View root = activity.getWindow().getDecorView();
        // For example, the third screen shown, if it is a MainActivity, becomes "03-MainActivity"
        // in both the printed header and the PNG name.
        String name = String.format("%02d-%s", ++screens, activity.getClass().getSimpleName());
        System.out.println("== " + name + typed);
        printTexts(root);

        File dir = new File("target/screens");
        dir.mkdirs();
        // Sized from the decor view after setup has laid it out. The view draws itself into this
        // bitmap through the Canvas on the next line.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so Android ignores the quality argument for this format.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void printTexts(View view) {
        // isShown also checks every ancestor, so a hidden container skips its whole subtree.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() == 0) {
                // Empty fields fall back to their hint. getHint can be null, which the next check
                // covers.
                text = ((TextView) view).getHint();
            }
            if (text != null && text.length() > 0) {
                System.out.println("   " + text);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Pre-order search: a container's children are tried in order, and the first EditText found
     * deepest-first wins. Returns null when the tree has none.
     */
    private static EditText firstEdit(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = firstEdit(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
