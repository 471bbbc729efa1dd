/*
 * Robolectric tests for the hospital and defibrillator finders, reached through More and its
 * finders menu, with fixes fed in through Robolectric's LocationManager shadow. They check that
 * one fix puts the nearest place's name and address on screen, draws a red user marker and a green
 * place marker, points the camera at the user and unregisters the listener, and they cover the
 * permission request, coarse-only permission, a fix before the map is ready, the GPS fallback and
 * the alert when no provider is on.
 */
package hu.evtetix.elsosegely;

import static android.location.LocationManager.GPS_PROVIDER;
import static android.location.LocationManager.NETWORK_PROVIDER;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.MarkerOptions;

import hu.evtetix.elsosegely.core.MyApplication;
import hu.evtetix.elsosegely.modules.defibrillatorkereso.DefibrillatorKeresoFragment;
import hu.evtetix.elsosegely.modules.korhazkereso.KorhazKeresoFragment;
import hu.evtetix.elsosegely.modules.korhazkereso.models.Korhaz;
import hu.evtetix.elsosegely.modules.tovabbiak.KeresoFragment;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

public class FindersTest extends AppTest {
    /**
     * Hospital finder first, then defibrillator; the per-index name arrays in the tests follow
     * this order.
     */
    private static final int[] FINDERS = {R.id.search_hosp, R.id.search_def};

    /**
     * Shadows the application's LocationManager with the master location switch on and each
     * provider set as asked; the shadow is returned to feed fixes and inspect listeners.
     */
    private static ShadowLocationManager locations(boolean network, boolean gps) {
        ShadowLocationManager shadow = shadowOf((LocationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
        shadow.setLocationEnabled(true);
        shadow.setProviderEnabled(NETWORK_PROVIDER, network);
        shadow.setProviderEnabled(GPS_PROVIDER, gps);
        return shadow;
    }

    private static void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * A fix with only provider, latitude and longitude set; the provider decides which registered
     * listeners simulateLocation delivers it to.
     */
    private static Location at(String provider, double lat, double lng) {
        Location location = new Location(provider);
        location.setLatitude(lat);
        location.setLongitude(lng);
        return location;
    }

    /** More → finders menu → the given finder; with run false the finder's transaction and callbacks wait on the looper. */
    private static MainActivity fromMenu(int finder, boolean run) {
        // start runs the launcher's full sync before MainActivity opens, so the finders search
        // synced data.
        MainActivity main = start(null);
        more(main, 0).performClick();
        idle();
        main.findViewById(finder).performClick();
        // With run false, work posted by the click stays queued so a test can step through it one
        // task at a time.
        if (run) idle();
        return main;
    }

    private static GoogleMap map(MainActivity main) {
        Fragment finder = current(main);
        // getMMap gives the finder's map, which stays null until the map is ready; the tests read
        // that null as not yet started.
        return finder instanceof KorhazKeresoFragment
                ? ((KorhazKeresoFragment) finder).getMMap() : ((DefibrillatorKeresoFragment) finder).getMMap();
    }

    /** The user's red marker, the place's green one, and the camera on the user zoomed from the distance. */
    private static void assertMap(MainActivity main, Location user, double lat, double lng, float zoom) {
        // Exactly two markers are expected, the user's at index 0 and the place's at index 1; hue
        // 0 is red and 120 green.
        List<MarkerOptions> markers = map(main).getMarkers();
        assertEquals(2, markers.size());
        assertEquals(0f, markers.get(0).getIcon().getHue(), 0);
        assertEquals(user.getLatitude(), markers.get(0).getPosition().latitude, 0);
        assertEquals(120f, markers.get(1).getIcon().getHue(), 0);
        assertEquals(lat, markers.get(1).getPosition().latitude, 0);
        assertEquals(lng, markers.get(1).getPosition().longitude, 0);
        // Only the camera's longitude is compared with the user's, and the zoom must match
        // exactly.
        assertEquals(zoom, map(main).getCameraUpdate().getZoom(), 0);
        assertEquals(user.getLongitude(), map(main).getCameraUpdate().getTarget().longitude, 0);
    }

    @Test public void hospitalFinderShowsTheNearestHospitalOnTheMap() {
        grant();
        ShadowLocationManager locations = locations(true, true);
        MainActivity main = fromMenu(R.id.search_hosp, true);
        assertNotNull(map(main));
        // Once the map is ready, a hospital whose remaining fields are empty strings is written to
        // Realm; the nearest result must still be the Szeged hospital, so such a row neither wins
        // nor breaks the search.
        MyApplication.realm.beginTransaction();
        MyApplication.realm.copyToRealmOrUpdate(new Korhaz(9, "Koordináták nélkül", "", "", "", "", "", ""));
        MyApplication.realm.commitTransaction();
        Location user = at(NETWORK_PROVIDER, 46.30, 20.10);
        locations.simulateLocation(user);
        idle();
        assertEquals("Szegedi Klinikai Központ", text(main, R.id.debib_search_title));
        assertEquals("Csongrád-Csanád Szeged, 6725 Szeged, Semmelweis u. 6.\n+36 62 555 0102",
                text(main, R.id.debib_search_address));
        assertMap(main, user, 46.2467, 20.1450, 11); // 6.9 km: radius 1.5 km
        // After one fix the finder has removed its network listener.
        assertTrue(locations.getLocationUpdateListeners(NETWORK_PROVIDER).isEmpty());
    }

    @Test public void defibrillatorFinderFromTheSlideAnswerTogglesThePhotoAndTheMap() {
        grant();
        ShadowLocationManager locations = locations(true, true);
        MainActivity main = start(null);
        // The photo d1.png downloads in the background after launch; waiting until it has content
        // gives the finder an image to switch to.
        File photo = new File(main.getFilesDir(), "d1.png");
        waitFor("photo", () -> photo.length() > 0);
        tab(main, R.id.revive);
        ViewGroup answers = main.findViewById(R.id.actions);
        // Clicks the revive screen's answer with that text, opening the defibrillator finder from
        // there instead of from the menu.
        for (int i = 0; i < answers.getChildCount(); i++)
            if (((TextView) answers.getChildAt(i)).getText().toString().equals("defibrillátor keresése"))
                answers.getChildAt(i).performClick();
        idle();
        assertTrue(current(main) instanceof DefibrillatorKeresoFragment);
        Location user = at(NETWORK_PROVIDER, 47.50, 19.05);
        locations.simulateLocation(user);
        idle();
        assertEquals("Nyugati pályaudvar, váróterem, 0-24", text(main, R.id.debib_search_title));
        assertEquals("1062 Budapest, Teréz krt. 55.\n+36 1 555 0201", text(main, R.id.debib_search_address));
        assertMap(main, user, 47.5105, 19.0566, 13); // 1.3 km: radius 280 m

        // The toggle starts on show_image with the map visible; each click swaps the image and the
        // map fragment's view between VISIBLE and GONE and flips the label between show_map and
        // show_image.
        TextView toggle = main.findViewById(R.id.show_map_or_image);
        View image = main.findViewById(R.id.defibrillatorkereso_kep_url);
        Fragment mapFragment = current(main).getChildFragmentManager().findFragmentById(R.id.map);
        assertEquals(View.VISIBLE, toggle.getVisibility());
        assertEquals(main.getString(R.string.show_image), toggle.getText().toString());
        toggle.performClick();
        idle();
        assertEquals(View.VISIBLE, image.getVisibility());
        assertEquals(main.getString(R.string.show_map), toggle.getText().toString());
        assertEquals(View.GONE, mapFragment.getView().getVisibility());
        toggle.performClick();
        idle();
        assertEquals(View.GONE, image.getVisibility());
        assertEquals(main.getString(R.string.show_image), toggle.getText().toString());
        assertEquals(View.VISIBLE, mapFragment.getView().getVisibility());
    }

    @Test public void withoutPermissionEachFinderAsksForFineLocationAndStartsOnceGranted() {
        ShadowLocationManager locations = locations(true, true);
        for (int finder : FINDERS) {
            // Denied again on every pass because the previous pass granted it.
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            MainActivity main = fromMenu(finder, true);
            PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
            // Only the low 16 bits are compared with 100, so bits the activity may add above them
            // for a fragment's request do not matter.
            assertEquals(100, request.requestCode & 0xffff);
            assertArrayEquals(new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, request.requestedPermissions);
            // Without permission the finder must neither build the map nor register any location
            // listener.
            assertNull(map(main));
            assertTrue(locations.getLocationUpdateListeners().isEmpty());
            grant();
            // The result goes to the activity, which must pass it on to the finder; afterwards the
            // map exists and exactly one network listener is registered.
            main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[] {PackageManager.PERMISSION_GRANTED});
            idle();
            assertNotNull(map(main));
            assertEquals(1, locations.getLocationUpdateListeners(NETWORK_PROVIDER).size());
            nav(main).navigateUp();
            idle();
        }
    }

    @Test public void withCoarseLocationAloneEachFinderStillTakesTheFix() {
        // Only coarse permission is granted, yet each finder must still take the fix and show the
        // expected name.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager locations = locations(true, true);
        String[] names = {"Szent János Kórház", "Nyugati pályaudvar, váróterem, 0-24"};
        for (int i = 0; i < FINDERS.length; i++) {
            MainActivity main = fromMenu(FINDERS[i], true);
            locations.simulateLocation(at(NETWORK_PROVIDER, 47.51, 19.03));
            idle();
            assertEquals(names[i], text(main, R.id.debib_search_title));
        }
    }

    @Test public void aFixBeforeTheMapIsReadyStillPicksTheNearestPlace() {
        grant();
        ShadowLocationManager locations = locations(true, true);
        String[] names = {"Szent János Kórház", "Nyugati pályaudvar, váróterem, 0-24"};
        for (int i = 0; i < FINDERS.length; i++) {
            // Tasks run one at a time until a network listener exists, stopping before the map is
            // ready.
            MainActivity main = fromMenu(FINDERS[i], false);
            while (locations.getLocationUpdateListeners(NETWORK_PROVIDER).isEmpty())
                shadowOf(Looper.getMainLooper()).runOneTask();
            assertNull(map(main));
            Location user = at(NETWORK_PROVIDER, 47.51, 19.03);
            // The fix goes straight to the first listener while the map is still null; the
            // expected outcome needs the finder to keep that fix and use it once the map is ready.
            locations.getLocationUpdateListeners(NETWORK_PROVIDER).get(0).onLocationChanged(user);
            idle();
            assertEquals(names[i], text(main, R.id.debib_search_title));
            assertEquals(2, map(main).getMarkers().size());
            assertTrue(locations.getLocationUpdateListeners(NETWORK_PROVIDER).isEmpty());
        }
    }

    @Test public void withTheNetworkOffTheGpsFixIsUsed() {
        grant();
        // Network is off and GPS on, so the fix is given on GPS_PROVIDER.
        ShadowLocationManager locations = locations(false, true);
        String[] names = {"Szegedi Klinikai Központ", "Városháza, portaszolgálat, H-P 8-18"};
        for (int i = 0; i < FINDERS.length; i++) {
            MainActivity main = fromMenu(FINDERS[i], true);
            Location user = at(GPS_PROVIDER, 46.25, 20.15);
            locations.simulateLocation(user);
            idle();
            assertEquals(names[i], text(main, R.id.debib_search_title));
            assertEquals(2, map(main).getMarkers().size());
            assertTrue(locations.getLocationUpdateListeners(GPS_PROVIDER).isEmpty());
            // For the defibrillator found here the map/image toggle must be hidden.
            if (i == 1) assertEquals(View.GONE, main.findViewById(R.id.show_map_or_image).getVisibility());
        }
    }

    @Test public void withBothProvidersOffTheAlertShowsOnceAndItsOkGoesBack() {
        grant();
        ShadowLocationManager locations = locations(false, false);
        for (int finder : FINDERS) {
            // Shown dialogs pile up across passes, so the count before each finder is the
            // baseline.
            int before = ShadowDialog.getShownDialogs().size();
            MainActivity main = fromMenu(finder, true);
            // Turning GPS on and off again makes the shadow report a provider change while both
            // stay off; the finder must then show its alert exactly once.
            locations.setProviderEnabled(GPS_PROVIDER, true);
            locations.setProviderEnabled(GPS_PROVIDER, false);
            idle();
            assertEquals(before + 1, ShadowDialog.getShownDialogs().size());
            AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(main.getString(R.string.search_error_description),
                    ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
            // OK on the alert must return to the finders menu with no location listener left.
            alert.getButton(Dialog.BUTTON_POSITIVE).performClick();
            idle();
            assertTrue(current(main) instanceof KeresoFragment);
            assertTrue(locations.getLocationUpdateListeners().isEmpty());
        }
    }
}
