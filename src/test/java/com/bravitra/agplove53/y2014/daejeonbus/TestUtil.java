package com.bravitra.agplove53.y2014.daejeonbus;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bravitra.agplove53.y2014.daejeonbus.database.BusDatabase;
import com.bravitra.agplove53.y2014.daejeonbus.database.InfoDatabase;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/** Shared steps of the tests: wait for background tasks, and start the app as the launcher does. */
public final class TestUtil {

    private TestUtil() {
    }

    /** Runs the main looper until the condition holds (background tasks post their results to it). */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts InitActivity on a new database and waits until it has loaded the data and finished. */
    public static InitActivity startApp() {
        InfoDatabase.infoInstance = null;
        BusDatabase.busInstance = null;
        ActivityController<InitActivity> controller = Robolectric.buildActivity(InitActivity.class).setup();
        idleUntil(() -> controller.get().isFinishing());
        return controller.get();
    }
}
