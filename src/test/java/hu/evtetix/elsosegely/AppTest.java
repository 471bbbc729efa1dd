/*
 * Base for Robolectric tests that run the whole app against a local server serving
 * stubs/server/data with the build's API credentials. The server starts before and stops after
 * each test, and helpers launch LauncherActivity, follow it into MainActivity, pump the main
 * looper and reach the bottom navigation, the navigation controller and the fragment on screen.
 */
package hu.evtetix.elsosegely;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import backend.BackendStandIn;

import java.io.File;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Starts the back-end stand-in around each test and drives the app from LauncherActivity. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * JUnit makes a new test instance for each test method, so every test gets its own server.
     */
    protected final BackendStandIn server =
            new BackendStandIn(new File("stubs/server/data"), BuildConfig.apiUsername, BuildConfig.apiPassword);

    @Before public void startServer() throws Exception {
        server.start();
        // Robolectric's player plays only sounds it has been told about; here it takes any.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }
    @After public void stopServer() throws Exception { server.stop(); }

    /** Points the API host at a closed port on this machine, as when the back end cannot be reached. */
    protected void backEndUnreachable() throws Exception {
        // Port 0 picks a free local port; try-with-resources closes the socket before any request,
        // so HTTP traffic sent through the JVM proxy settings to that port is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
    }

    /**
     * Runs the tasks queued on Robolectric's main looper.
     */
    protected static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    /**
     * Polls for up to 15 seconds, idling the looper between 5 ms sleeps so results that background
     * threads post to the main thread get handled; a final idle runs whatever the change queued. A
     * timeout fails the test with an AssertionError naming what.
     */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            idle();
            try { Thread.sleep(5); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        idle();
    }

    protected static LauncherActivity launch(Intent intent) {
        // setup drives the activity through create, start and resume and makes it visible.
        return Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
    }

    /** Launches, waits until the launcher starts MainActivity, and opens it with that intent. */
    protected static MainActivity start(Intent intent) {
        LauncherActivity launcher = launch(intent);
        // A one-element array lets the lambda keep the intent it read, since
        // getNextStartedActivity removes it from the queue.
        Intent[] next = new Intent[1];
        waitFor("MainActivity", () -> (next[0] = shadowOf(launcher).getNextStartedActivity()) != null);
        return open(next[0]);
    }

    protected static MainActivity open(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return main;
    }

    protected static NavController nav(MainActivity main) {
        return NavHostFragment.findNavController(main.getSupportFragmentManager().findFragmentById(R.id.nav_host));
    }

    protected static void tab(MainActivity main, int item) {
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(item);
        idle();
    }

    /** Opens "More" from the bottom navigation and gives its row at index. */
    protected static View more(MainActivity main, int index) {
        tab(main, R.id.more);
        return ((LinearLayout) current(main).getView().findViewById(R.id.tovabbiak)).getChildAt(index);
    }

    protected static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    protected static Fragment current(MainActivity main) {
        // The destination on screen lives in the child fragment manager of the nav_host fragment,
        // which is queried by the same id.
        return main.getSupportFragmentManager().findFragmentById(R.id.nav_host)
                .getChildFragmentManager().findFragmentById(R.id.nav_host);
    }
}
