/*
 * Robolectric tests for the launcher's start-up sync against the local server. The first run loads
 * data into Realm and downloads files, later runs skip the data sync while the server's version is
 * unchanged, failures are retried on the next launch, and an unreachable back end stops only the
 * first run. The last test opens a push notification and checks that MainActivity shows its body.
 */
package hu.evtetix.elsosegely;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OneSignal;

import hu.evtetix.elsosegely.core.MyApplication;
import hu.evtetix.elsosegely.helpers.PreferenceHelper;
import hu.evtetix.elsosegely.models.Option;
import hu.evtetix.elsosegely.modules.defibrillatorkereso.models.Defibrillator;
import hu.evtetix.elsosegely.modules.dia.models.Dia;
import hu.evtetix.elsosegely.modules.dia.models.DiaValasz;
import hu.evtetix.elsosegely.modules.helyzetek.models.Helyzet;
import hu.evtetix.elsosegely.modules.korhazkereso.models.Korhaz;
import hu.evtetix.elsosegely.modules.tesztek.models.Setting;
import hu.evtetix.elsosegely.modules.tesztek.models.TesztKerdes;
import hu.evtetix.elsosegely.modules.tesztek.models.TesztValasz;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class LauncherActivityTest extends AppTest {
    /**
     * Files the sync must leave non-empty in the app's files directory.
     */
    private static final String[] FILES = {"eges.png", "eszmeletlenseg.png", "verzes.png", "hutes.png", "d1.png", "metronom.wav"};

    /**
     * Rows of the given Realm type in the shared MyApplication.realm.
     */
    private static int count(Class<? extends io.realm.RealmObject> type) {
        return MyApplication.realm.where(type).findAll().size();
    }

    private static File file(String name) {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
    }

    @Test public void firstRunSyncsDataAndFilesThenListsTheSituations() {
        MainActivity main = start(null);
        // Expected row counts after one full data sync, followed by the stored version option "1".
        assertEquals(3, count(Helyzet.class));
        assertEquals(7, count(Dia.class));
        assertEquals(12, count(DiaValasz.class));
        assertEquals(3, count(Korhaz.class));
        assertEquals(2, count(Defibrillator.class));
        assertEquals(3, count(TesztKerdes.class));
        assertEquals(8, count(TesztValasz.class));
        assertEquals(1, count(Setting.class));
        assertEquals("1", MyApplication.realm.where(Option.class).equalTo("name", "version").findFirst().getValue());
        // The situation's image path is rewritten to the local copy in the files directory.
        assertEquals(file("eges.png").getPath(),
                MyApplication.realm.where(Helyzet.class).equalTo("id", 1L).findFirst().getApp_image());
        // Downloads may finish after MainActivity has opened, so each file is waited for rather
        // than checked at once.
        for (String name : FILES) waitFor(name, () -> file(name).length() > 0);
        LinearLayout list = main.findViewById(R.id.helyzetek);
        assertEquals(3, list.getChildCount());
        assertEquals("Vérzés", ((TextView) list.getChildAt(2).findViewById(R.id.title)).getText().toString());
    }

    @Test public void aFailedDataSyncIsRetriedAndTheSameVersionSyncsFilesOnlyButANewOneTheDataAgain() {
        // Only the first sync_data call fails; the first launch stores no situations and the
        // second, retrying, stores all three.
        server.answerOnce("/api/sync_data", 500, "{}");
        start(null);
        assertEquals(0, count(Helyzet.class));
        start(null);
        assertEquals(3, count(Helyzet.class));
        int before = server.getRequests().size();
        start(null);
        // Requests of the third launch alone: options comes first, then sync_files with a non-zero
        // last_modify, and no data sync since the version matches the stored one.
        List<String> second = server.getRequests().subList(before, server.getRequests().size());
        assertEquals("/api/options", second.get(0));
        assertTrue(second.get(1).startsWith("/api/sync_files?last_modify="));
        assertFalse(second.get(1).endsWith("=0"));
        assertFalse(second.contains("/api/sync_data"));

        MyApplication.realm.beginTransaction();
        // A local edit is made before the server moves to version 2; the new data sync must
        // overwrite it with the server's text and store the new version.
        MyApplication.realm.where(Helyzet.class).findFirst().setSzoveg("régi");
        MyApplication.realm.commitTransaction();
        server.setVersion("2");
        start(null);
        assertTrue(server.getRequests().contains("/api/sync_data"));
        assertEquals("Égés", MyApplication.realm.where(Helyzet.class).equalTo("id", 1L).findFirst().getSzoveg());
        assertEquals("2", MyApplication.realm.where(Option.class).equalTo("name", "version").findFirst().getValue());
    }

    @Test public void firstRunWithoutTheBackEndShowsTheSyncErrorAndCloses() throws Exception {
        backEndUnreachable();
        LauncherActivity launcher = launch(null);
        // The popup appears asynchronously, so it is polled for.
        waitFor("error popup", () -> ShadowDialog.getLatestDialog() != null);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals(launcher.getString(R.string.sync_error),
                ((TextView) popup.findViewById(android.R.id.message)).getText().toString());
        // The launcher stays open until OK is pressed, then finishes without starting
        // MainActivity.
        assertFalse(launcher.isFinishing());
        ((android.support.v7.app.AlertDialog) popup).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(launcher.isFinishing());
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    private static long lastModify() {
        // Reads last_modify straight from default preferences, 0 when never stored.
        return PreferenceHelper.INSTANCE.newInstance(RuntimeEnvironment.getApplication()).getLong("last_modify", 0L);
    }

    @Test public void aFailedDownloadOrWriteIsAskedForAgainAndALaterFullBatchCountsAsSynced() {
        // One file download fails, so last_modify stays 0 after the first launch.
        server.answerOnce("/uploads/helyzetek/eszmeletlenseg.png", 500, "{}");
        start(null);
        assertEquals(0L, lastModify());
        // Replacing eges.png with a directory makes writing that file fail on the next launch, so
        // last_modify stays 0 again.
        assertTrue(file("eges.png").delete() && file("eges.png").mkdir());
        start(null);
        assertEquals(0L, lastModify());
        // With the directory removed the third launch writes every file, and only then does
        // last_modify become positive.
        assertTrue(file("eges.png").delete());
        start(null);
        for (String name : FILES) assertTrue(name, file(name).length() > 0);
        assertTrue(lastModify() > 0);
    }

    @Test public void laterRunWithoutTheBackEndOpensWithTheStoredData() throws Exception {
        start(null);
        // After a full first sync, a sync_files body without files, an options error and an
        // unreachable back end each still let the app open with the stored situations.
        server.answerOnce("/api/sync_files", 200, "{}");
        start(null);
        server.answerOnce("/api/options", 500, "{\"error\":\"Szerverhiba\"}");
        start(null);
        backEndUnreachable();
        MainActivity main = start(null);
        assertEquals(3, ((LinearLayout) main.findViewById(R.id.helyzetek)).getChildCount());
    }

    @Test public void openedPushNotificationReopensTheLauncherAndMainShowsIt() {
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.notification = new OSNotification();
        result.notification.payload = new OSNotificationPayload();
        result.notification.payload.title = "Figyelem";
        result.notification.payload.body = "Új elsősegély-tananyag érhető el.";
        result.action = new OSNotificationAction();
        // An Opened action on a payload with title and body, handed to the handler OneSignal
        // holds, the one MyApplication registered.
        result.action.type = OSNotificationAction.ActionType.Opened;
        OneSignal.getNotificationOpenedHandler().notificationOpened(result);

        // The handler must start LauncherActivity; that intent then runs through the launcher into
        // MainActivity, which must show the body in a dialog.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), intent.getComponent().getClassName());
        start(intent);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals("Új elsősegély-tananyag érhető el.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
