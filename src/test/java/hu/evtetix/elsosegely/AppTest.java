package hu.evtetix.elsosegely;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import backend.BackendStandIn;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the back-end stand-in around each test and drives the app from LauncherActivity. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected final BackendStandIn server =
            new BackendStandIn(new File("stubs/server/data"), BuildConfig.apiUsername, BuildConfig.apiPassword);

    @Before public void startServer() throws Exception { server.start(); }
    @After public void stopServer() throws Exception { server.stop(); }

    protected static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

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
        return Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
    }

    /** Launches, waits until the launcher starts MainActivity, and opens it with that intent. */
    protected static MainActivity start(Intent intent) {
        LauncherActivity launcher = launch(intent);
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

    protected static Fragment current(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.nav_host)
                .getChildFragmentManager().findFragmentById(R.id.nav_host);
    }
}
