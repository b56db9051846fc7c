package com.bravitra.agplove53.y2014.daejeonbus;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravitra.agplove53.y2014.daejeonbus.database.BusDatabase;
import com.bravitra.agplove53.y2014.daejeonbus.database.InfoDatabase;
import com.bravitra.agplove53.y2014.daejeonbus.vo.BaseVo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.time.LocalTime;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import standin.DaejeonBusServer;

/** Shared steps of the tests: wait for background tasks, start the app as the launcher does, read screens. */
public final class TestUtil {

    private TestUtil() {
    }

    /** Runs the main looper until the condition holds (background tasks post their results to it). */
    public static void idleUntil(BooleanSupplier condition) {
        // A twenty-second ceiling. A condition that never holds fails the test with AssertionError
        // instead of hanging it.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // idle() runs only the tasks already posted to the main looper. Background threads run
            // in real time, hence the short sleep before trying again.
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
        // Cleared so this test's application opens the databases anew and nothing carries over
        // from earlier tests.
        InfoDatabase.infoInstance = null;
        BusDatabase.busInstance = null;
        ActivityController<InitActivity> controller = Robolectric.buildActivity(InitActivity.class).setup();
        // InitActivity finishes itself once the data is loaded.
        idleUntil(() -> controller.get().isFinishing());
        return controller.get();
    }

    /** Starts the stand-in server as the app's proxy, its clock at 08:00. */
    public static DaejeonBusServer startServer() throws IOException {
        DaejeonBusServer server = DaejeonBusServer.startAsProxy();
        // The tests' expected bus positions are worked out for 08:00.
        server.time = LocalTime.of(8, 0);
        return server;
    }

    /** Stops the server and clears the proxy that startAsProxy set. */
    public static void stopServer(DaejeonBusServer server) {
        server.stop();
        // Without this, later code would still send its HTTP calls to the stopped server.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** Sets Robolectric's paused clock, "now" for code that reads it (month from 1). */
    public static void setNow(int year, int month, int day, int hour, int minute) {
        Calendar now = Calendar.getInstance();
        // Calendar months count from 0, hence month - 1. Seconds are set to 0, but the
        // milliseconds keep those of the current time.
        now.set(year, month - 1, day, hour, minute, 0);
        // Fails the test if the clock refuses the new time.
        assertTrue(SystemClock.setCurrentTimeMillis(now.getTimeInMillis()));
    }

    /** The texts of the shown, non-empty TextViews under view, each followed by a space. */
    public static String text(View view) {
        if (view instanceof TextView) {
            // Only VISIBLE counts, so INVISIBLE and GONE views both give "". Each text is followed
            // by one space.
            return view.getVisibility() == View.VISIBLE && ((TextView) view).length() > 0 ? ((TextView) view).getText() + " " : "";
        }
        String text = "";
        // The condition ends the loop at once for a view that is not a group and for a group that
        // is not visible.
        for (int i = 0; view instanceof ViewGroup && view.getVisibility() == View.VISIBLE && i < ((ViewGroup) view).getChildCount(); i++) {
            text += text(((ViewGroup) view).getChildAt(i));
        }
        return text;
    }

    /** Opens MetroStationReal on the metro station stationId. */
    public static ActivityController<MetroStationReal> openMetroStation(String stationId) {
        BaseVo station = InfoDatabase.getInstance(RuntimeEnvironment.getApplication()).getStationIdPk(1, "000", stationId, "");
        // The cast selects the Parcelable overload of putExtra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MetroStationReal.class).putExtra("VO", (Parcelable) station);
        return Robolectric.buildActivity(MetroStationReal.class, intent).setup();
    }
}
