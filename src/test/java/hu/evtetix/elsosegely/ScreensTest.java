/*
 * Exercises the app's screens through MainActivity: back handling, ads, the situations list and
 * its slides, diagnostics, the resuscitation sound, the emergency call, and the More list with its
 * links. Each test starts the activity and moves around with tab, click, answer and onBackPressed,
 * idling after each step so navigation has settled before the checks. Results come from what
 * Robolectric records, such as the last HTML loaded into a WebView, started activities, permission
 * requests and media player states, plus the screen names the app's tracker logged.
 */
package hu.evtetix.elsosegely;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior.ASSERT;

import android.Manifest;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import hu.evtetix.elsosegely.core.MyApplication;
import hu.evtetix.elsosegely.modules.defibrillatorkereso.DefibrillatorKeresoFragment;
import hu.evtetix.elsosegely.modules.dia.DiaFragment;
import hu.evtetix.elsosegely.modules.diagnosztika.DiagnosztikaFragment;
import hu.evtetix.elsosegely.modules.helyzetek.HelyzetekFragment;
import hu.evtetix.elsosegely.modules.korhazkereso.KorhazKeresoFragment;
import hu.evtetix.elsosegely.modules.segelyhivo.SegelyhivoFragment;
import hu.evtetix.elsosegely.modules.tesztek.TesztekFragment;
import hu.evtetix.elsosegely.modules.tesztek.models.Setting;
import hu.evtetix.elsosegely.modules.tovabbiak.SugoFragment;
import hu.evtetix.elsosegely.modules.tovabbiak.WriteUsFragment;
import hu.evtetix.elsosegely.modules.ujraelesztes.UjraelesztesFragment;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class ScreensTest extends AppTest {
    private static String page(View root, int webView) {
        // Returns the HTML last passed to loadDataWithBaseURL; a WebView that never received such
        // a call gives null here and then a NullPointerException.
        return shadowOf((WebView) root.findViewById(webView)).getLastLoadDataWithBaseURL().data;
    }

    private static List<Map<String, String>> hits(MainActivity main) {
        return ((MyApplication) main.getApplication()).getDefaultTracker().getHits();
    }

    private static String lastScreen(MainActivity main) {
        List<Map<String, String>> hits = hits(main);
        // &cd is the screen-name field of a hit, and the last hit is the newest; an empty hit list
        // throws IndexOutOfBoundsException.
        return hits.get(hits.size() - 1).get("&cd");
    }

    private static TextView answer(MainActivity main, int index) {
        // Answers are the children of R.id.actions in the shown fragment, indexed in the order the
        // slide lays them out.
        return (TextView) ((LinearLayout) current(main).getView().findViewById(R.id.actions)).getChildAt(index);
    }

    private static void click(View view) {
        view.performClick();
        // Idling after each click lets the resulting screen change finish before the caller
        // asserts.
        idle();
    }

    @Test public void backIsIgnoredOnTheSituationsRootAndGoesBackElsewhere() {
        MainActivity main = start(null);
        main.onBackPressed();
        idle();
        // Back on the situations root must neither finish the activity nor change the screen.
        assertFalse(main.isFinishing());
        assertTrue(current(main) instanceof HelyzetekFragment);
        tab(main, R.id.more);
        tab(main, R.id.emergency);
        // Going to more and then to emergency, one back press lands on situations rather than
        // more, at the helyzetekFragment destination.
        main.onBackPressed();
        idle();
        assertTrue(current(main) instanceof HelyzetekFragment);
        assertEquals(R.id.helyzetekFragment, nav(main).getCurrentDestination().getId());
    }

    @Test public void bannerAndAnInterstitialAtMostOnceInSevenDays() {
        // requested is static, so it is cleared first; otherwise requests made in earlier tests
        // would be counted.
        InterstitialAd.requested.clear();
        MainActivity main = start(null);
        AdView banner = (AdView) ((ViewGroup) main.findViewById(R.id.bannerplace)).getChildAt(0);
        assertEquals(main.getResources().getStringArray(R.array.banner)[0], banner.getAdUnitId());
        assertEquals(1, InterstitialAd.requested.size());
        // A second launch right after the first must not request another interstitial.
        open(null);
        assertEquals(1, InterstitialAd.requested.size());
        // Worked window: the stored time under interstitial is moved to 8 days ago, past the 7-day
        // limit, so the next launch requests one more, 2 in all.
        PreferenceManager.getDefaultSharedPreferences(main).edit()
                .putLong("interstitial", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(8)).apply();
        open(null);
        assertEquals(2, InterstitialAd.requested.size());
    }

    @Test public void situationsListOpensTheSlideWithTitleAndScreenName() {
        start(null);
        // Waits until the first situation's icon file exists in the files dir with some content,
        // so the rows of the fresh activity below can show a bitmap.
        waitFor("icons", () -> new File(RuntimeEnvironment.getApplication().getFilesDir(), "eszmeletlenseg.png").length() > 0);
        MainActivity main = open(null);
        View screen = current(main).getView();
        assertTrue(page(screen, R.id.notice).contains(main.getString(R.string.NOTICE)));
        View row = ((LinearLayout) screen.findViewById(R.id.helyzetek)).getChildAt(0);
        assertEquals("Eszméletlenség", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertNotNull(((BitmapDrawable) ((ImageView) row.findViewById(R.id.icon)).getDrawable()).getBitmap());
        click(row);
        // The first situation row opens slide 202 through the diaId argument; the header keeps the
        // situations title, and the tracker logs the row's path.
        assertEquals(202L, current(main).getArguments().getLong("diaId"));
        assertEquals(main.getString(R.string.helyzetek_title), ((TextView) main.findViewById(R.id.pagetitle)).getText());
        assertEquals("/Android/helyzetek/eszmeletlenseg", lastScreen(main));
        click(answer(main, 1));
        // The slide's second answer leads to slide 204, with the title passed on in the pagetitle
        // argument.
        assertEquals(204L, current(main).getArguments().getLong("diaId"));
        assertEquals(main.getString(R.string.helyzetek_title), current(main).getArguments().getString("pagetitle"));
        tab(main, R.id.situations);
        // dontknow on the situations screen leads to the diagnostics screen.
        click(current(main).getView().findViewById(R.id.dontknow));
        assertTrue(current(main) instanceof DiagnosztikaFragment);
    }

    @Test public void slideShowsItsContentAndAnswersInOrder() {
        MainActivity main = start(null);
        click(((LinearLayout) main.findViewById(R.id.helyzetek)).getChildAt(1));
        View slide = current(main).getView();
        assertEquals("Égés", ((TextView) slide.findViewById(R.id.title)).getText());
        assertTrue(page(slide, R.id.content).contains("Hűtse az égett felületet"));
        // The burns slide shows its image and hides the notice, which the diagnostics slide below
        // does show.
        assertEquals(View.VISIBLE, slide.findViewById(R.id.image).getVisibility());
        assertEquals(View.GONE, slide.findViewById(R.id.notice).getVisibility());
        assertEquals("mentőhívás", answer(main, 0).getText());
        assertEquals("vissza a helyzetekhez", answer(main, 1).getText());
        // An answer can lead to a fixed screen instead of a slide: here the first one opens
        // SegelyhivoFragment and is tracked as /Android/mentohivas.
        click(answer(main, 0));
        assertTrue(current(main) instanceof SegelyhivoFragment);
        assertEquals("/Android/mentohivas", lastScreen(main));
    }

    @Test public void diagnosticsAnswersLeadToTheNextSlideAndTheFixedScreens() {
        MainActivity main = start(null);
        tab(main, R.id.diagnostic);
        View slide = current(main).getView();
        assertEquals("Diagnosztika", ((TextView) slide.findViewById(R.id.title)).getText());
        assertEquals(View.VISIBLE, slide.findViewById(R.id.notice).getVisibility());
        // The three diagnostics answers are, in order: resuscitation, a further slide, and the
        // situations list.
        assertEquals(3, ((LinearLayout) slide.findViewById(R.id.actions)).getChildCount());
        click(answer(main, 1));
        assertEquals(177L, current(main).getArguments().getLong("diaId"));
        // The notice flag is passed on to the next slide in its arguments.
        assertTrue(current(main).getArguments().getBoolean("notice"));
        main.onBackPressed();
        idle();
        click(answer(main, 2));
        assertTrue(current(main) instanceof HelyzetekFragment);
        // The situations list reached from a slide is its own destination, diaHelyzetekFragment,
        // not the tab's helyzetekFragment.
        assertEquals(R.id.diaHelyzetekFragment, nav(main).getCurrentDestination().getId());
        tab(main, R.id.diagnostic);
        click(answer(main, 0));
        assertTrue(current(main) instanceof UjraelesztesFragment);
        // The first answer on the resuscitation screen opens the defibrillator finder.
        click(answer(main, 0));
        assertTrue(current(main) instanceof DefibrillatorKeresoFragment);
    }

    @Test public void resuscitationLoopsItsSoundUntilTheViewGoes() {
        MainActivity main = start(null);
        MediaPlayer[] player = new MediaPlayer[1];
        // The listener keeps the player the resuscitation screen creates, so its state can be read
        // later.
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = created);
        tab(main, R.id.revive);
        View slide = current(main).getView();
        assertEquals("Újraélesztés", ((TextView) slide.findViewById(R.id.title)).getText());
        assertEquals(2, ((LinearLayout) slide.findViewById(R.id.actions)).getChildCount());
        // The sound loops and plays while the screen shows; leaving the screen must take the
        // player to END.
        assertTrue(player[0].isLooping());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player[0]).getState());
        tab(main, R.id.situations);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player[0]).getState());
        // A sound that cannot be opened leaves the slide silent; a call out of order would throw.
        ShadowMediaPlayer.addException(DataSource.toDataSource(main.getFilesDir() + "/metronom.wav"), new IOException());
        // ASSERT is set on every player created from now on, so a call in the wrong state after
        // the failed open fails the test instead of being ignored.
        ShadowMediaPlayer.setCreateListener((created, shadow) -> shadow.setInvalidStateBehavior(ASSERT));
        tab(main, R.id.revive);
        assertEquals("Újraélesztés", ((TextView) current(main).getView().findViewById(R.id.title)).getText());
        // Leaving the screen again checks that tearing down after a failed open also raises
        // nothing.
        tab(main, R.id.situations);
    }

    @Test public void emergencyCallAsksForThePermissionThenDialsTheStoredNumber() {
        MainActivity main = start(null);
        tab(main, R.id.emergency);
        View screen = current(main).getView();
        assertTrue(page(screen, R.id.whatToDo).contains(main.getString(R.string.segelyhivo_content)));
        click(screen.findViewById(R.id.callhelp));
        // Without CALL_PHONE, the first tap only asks for it with request code 42, which
        // Robolectric records as a started permission activity.
        assertEquals(42, shadowOf(main).getLastRequestedPermission().requestCode);
        assertTrue(shadowOf(main).getNextStartedActivity().getAction().endsWith("REQUEST_PERMISSIONS"));
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // After the grant the same tap starts ACTION_CALL with the number stored in Setting, here
        // 112.
        click(screen.findViewById(R.id.callhelp));
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:112", call.getDataString());

        MyApplication.realm.beginTransaction();
        MyApplication.realm.where(Setting.class).findFirst().setTelszam("");
        MyApplication.realm.commitTransaction();
        // The screen is left and opened again so it reads the changed setting; with an empty
        // number the tap starts no activity.
        tab(main, R.id.situations);
        tab(main, R.id.emergency);
        click(current(main).getView().findViewById(R.id.callhelp));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test public void moreListsNineEntriesThatOpenTheirScreens() {
        MainActivity main = start(null);
        LinearLayout entries = (LinearLayout) more(main, 0).getParent();
        assertEquals(9, entries.getChildCount());
        for (int i = 0; i < 9; i++) {
            View row = entries.getChildAt(i);
            // The expected titles rely on the resource ids from R.string.more_1 onward being
            // consecutive.
            assertEquals(main.getString(R.string.more_1 + i), ((TextView) row.findViewById(R.id.title)).getText());
            assertNotNull(((BitmapDrawable) ((ImageView) row.findViewById(R.id.icon)).getDrawable()).getBitmap());
        }
        // Rows 1, 2, 5 and 8 are paired by index with these screens; the last one opened, row 8,
        // is the help page checked next.
        int[] rows = {1, 2, 5, 8};
        Class<?>[] screens = {DiagnosztikaFragment.class, TesztekFragment.class, WriteUsFragment.class, SugoFragment.class};
        for (int i = 0; i < rows.length; i++) {
            click(more(main, rows[i]));
            assertEquals(screens[i], current(main).getClass());
        }
        // The help HTML must contain 3.0 and, later in the page, 10011; (?s) lets .* span line
        // breaks.
        assertTrue(page(current(main).getView(), R.id.help_content).matches("(?s).*3\\.0.*10011.*"));

        click(more(main, 0));
        View finders = current(main).getView();
        assertTrue(page(finders, R.id.korhaz).contains(main.getString(R.string.hospital_search)));
        assertTrue(page(finders, R.id.defibrillator).contains(main.getString(R.string.defib_search)));
        assertTrue(page(finders, R.id.kereso_leiras).contains(main.getString(R.string.search_description)));
        click(finders.findViewById(R.id.search_hosp));
        // The finder page's hospital button opens KorhazKeresoFragment; back returns to the finder
        // page, whose other button opens the defibrillator finder.
        assertTrue(current(main) instanceof KorhazKeresoFragment);
        main.onBackPressed();
        idle();
        click(current(main).getView().findViewById(R.id.search_def));
        assertTrue(current(main) instanceof DefibrillatorKeresoFragment);
    }

    @Test public void moreOpensTheLinksStoreAndShareAndTracksThem() {
        MainActivity main = start(null);
        click(more(main, 3));
        // Rows 3 and 4 open outside links and are tracked under link_ screen names; only part of
        // each started URL is checked.
        assertEquals("/Android/link_kamaszpanasz", lastScreen(main));
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().contains("elsosegely-video"));
        click(more(main, 4));
        assertEquals("/Android/link_webbeteg", lastScreen(main));
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().contains("veszhelyzet"));

        // checkActivities(true) makes startActivity throw for an intent that nothing resolves;
        // only the web store address is registered, so the rating row must end up starting that
        // address.
        shadowOf(main.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + main.getPackageName()));
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        click(more(main, 6));
        assertEquals("/Android/link_market_ertekeles", lastScreen(main));
        assertEquals(web.getData(), shadowOf(main).getNextStartedActivity().getData());

        // Checks are turned off again so the share chooser can start; the intent it wraps carries
        // the same store address as its text.
        shadowOf(main.getApplication()).checkActivities(false);
        click(more(main, 7));
        assertEquals("/Android/megosztas", lastScreen(main));
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(web.getDataString(), share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
