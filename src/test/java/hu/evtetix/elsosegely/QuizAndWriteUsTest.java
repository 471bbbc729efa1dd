/*
 * Drives the quiz and the write-us form, both opened from rows of the More list through the shared
 * main field. Dialogs are found through Robolectric's record of shown dialogs, and closeDialogs
 * reads and closes every one still showing, so each check starts with none open. The form tests
 * read what the back end recorded through server, then reach the error paths with a back end that
 * refuses the credentials and then with none reachable.
 */
package hu.evtetix.elsosegely;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import backend.BackendStandIn;

import hu.evtetix.elsosegely.core.MyApplication;
import hu.evtetix.elsosegely.modules.tesztek.TesztekFragment;
import hu.evtetix.elsosegely.modules.tesztek.models.Setting;
import hu.evtetix.elsosegely.modules.tovabbiak.TovabbiakFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class QuizAndWriteUsTest extends AppTest {
    /**
     * Set by openMore or start; every helper that reads views goes through it, so one of those
     * must run first.
     */
    private MainActivity main;

    /** Starts the app, opens "More" from the bottom navigation and taps its row at index. */
    private void openMore(int index) {
        main = start(null);
        more(main, index).performClick();
        idle();
    }

    /**
     * Reads the view with android.R.id.message; a dialog without that view gives null here and
     * then a NullPointerException.
     */
    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * ShadowDialog keeps dialogs that have already been closed, so the copy drops those no longer
     * showing; a check such as open().size() == 2 then counts only dialogs on screen.
     */
    private static List<Dialog> open() {
        List<Dialog> open = new ArrayList<>(ShadowDialog.getShownDialogs());
        open.removeIf(d -> !d.isShowing());
        return open;
    }

    /** Returns the texts of the open dialogs, oldest first, and closes them with OK. */
    private static List<String> closeDialogs() {
        List<String> texts = new ArrayList<>();
        for (Dialog d : open()) {
            texts.add(message(d));
            d.findViewById(android.R.id.button1).performClick();
        }
        idle();
        return texts;
    }

    /**
     * The question text is checked first, so a wrong order fails here; a choice that matches no
     * button clicks nothing, and pressing next then meets the no-answer path.
     */
    private void answer(String question, String choice) {
        assertEquals(question, text(main, R.id.question));
        RadioGroup answers = main.findViewById(R.id.answers);
        for (int i = 0; i < answers.getChildCount(); i++) {
            RadioButton button = (RadioButton) answers.getChildAt(i);
            // The loop does not stop at the first match; if two buttons had the same text, both
            // would be clicked and the group would keep the last one checked.
            if (button.getText().toString().equals(choice)) button.performClick();
        }
        main.findViewById(R.id.next).performClick();
        idle();
    }

    @Test public void quizAsksInIdOrderAndShowsTheScoreAndTheWrongAnswers() {
        openMore(2);
        assertTrue(current(main) instanceof TesztekFragment);
        assertEquals(Color.parseColor("#F2F2F2"),
                ((ColorDrawable) main.findViewById(R.id.testpage_layout).getBackground()).getColor());
        assertEquals(new PorterDuffColorFilter(Color.parseColor("#C62828"), PorterDuff.Mode.SRC_ATOP),
                main.findViewById(R.id.next).getBackground().getColorFilter());
        assertEquals(16, ((BitmapDrawable) ((ImageView) main.findViewById(R.id.sponsor)).getDrawable()).getBitmap().getWidth());
        assertEquals("Támogató: Példa Alapítvány", text(main, R.id.footerText));
        RadioGroup answers = main.findViewById(R.id.answers);
        assertEquals(3, answers.getChildCount());
        assertEquals("15", ((RadioButton) answers.getChildAt(0)).getText().toString());

        // Pressing next with nothing picked must show only the no-answer dialog and stay on the
        // first question, which the next answer call checks.
        main.findViewById(R.id.next).performClick();
        idle();
        assertEquals(List.of(main.getString(R.string.tesztek_no_answer)), closeDialogs());

        answer("1. Hány mellkaskompressziót végez két befúvás előtt?", "30");
        answer("2. Mi az egységes európai segélyhívó szám?", "911");
        // The second question offers two choices, so the group's buttons change with each question
        // rather than keeping the first question's three.
        assertEquals(2, answers.getChildCount());
        answer("3. Meddig hűtse az égett bőrfelületet?", "10-20 percig");

        // Worked score: 30 and 10-20 percig are right and 911 is wrong, so 2 of 3, about 66.7%,
        // shows as 67%; only the wrong question is listed, with the given and the right answer.
        String result = "Eredménye: 67%\n\n2. Mi az egységes európai segélyhívó szám?\n\nAz Ön válasza:\n911\n\n"
                + "Helyes válasz:\n112";
        assertEquals(result, text(main, R.id.result).trim());
        // The view made again, as on coming back to the quiz, shows the score once.
        Fragment quiz = current(main);
        // Detach then attach destroys and rebuilds the fragment's view while keeping the same
        // fragment; commitNow runs this at once, so the next line reads the new view.
        quiz.getFragmentManager().beginTransaction().detach(quiz).attach(quiz).commitNow();
        // The same text must come back: rebuilding the view must not append the score a second
        // time.
        assertEquals(result, text(main, R.id.result).trim());
        for (int id : new int[] {R.id.question, R.id.answers, R.id.info, R.id.next}) {
            assertEquals(View.GONE, main.findViewById(id).getVisibility());
        }
    }

    @Test public void quizOpensWithItsOwnColoursWhenTheSettingHasNone() {
        main = start(null);
        Setting setting = MyApplication.realm.where(Setting.class).findFirst();
        // Realm allows changes to a managed object only inside a write transaction; without one
        // the setters would throw.
        MyApplication.realm.beginTransaction();
        setting.setTesztkod1(null);
        setting.setTesztkod2("");
        MyApplication.realm.commitTransaction();
        more(main, 2).performClick();
        idle();
        assertEquals("1. Hány mellkaskompressziót végez két befúvás előtt?", text(main, R.id.question));
        assertEquals("Támogató: Példa Alapítvány", text(main, R.id.footerText));
    }

    private void fill(String email) {
        ((EditText) main.findViewById(R.id.helyzet)).setText("Darázscsípés");
        ((EditText) main.findViewById(R.id.javaslat)).setText("Legyen több kép");
        ((EditText) main.findViewById(R.id.email)).setText(email);
        main.findViewById(R.id.send).performClick();
    }

    @Test public void writeUsPostsTheMessageThenThanksAndGoesBack() {
        openMore(5);
        View footer = main.findViewById(R.id.footer);
        // The footer hides while the suggestion field has focus and shows again once focus leaves;
        // both directions are checked.
        main.findViewById(R.id.javaslat).requestFocus();
        assertEquals(View.GONE, footer.getVisibility());
        main.findViewById(R.id.javaslat).clearFocus();
        assertEquals(View.VISIBLE, footer.getVisibility());

        main.findViewById(R.id.no).performClick();
        fill("anna@example.com");
        // waitFor polls instead of a single idle, because the reply comes back over a real HTTP
        // call; exactly one dialog, the thanks, is expected.
        waitFor("thank you", () -> open().size() == 1);
        List<JsonObject> messages = server.getMessages();
        assertEquals(1, messages.size());
        JsonObject sent = messages.get(0);
        assertFalse(sent.get("hasznos").getAsBoolean());
        assertEquals("Darázscsípés", sent.get("helyzet").getAsString());
        assertEquals("Legyen több kép", sent.get("javaslat").getAsString());
        assertEquals("anna@example.com", sent.get("email").getAsString());
        assertEquals(Build.MODEL + " Android " + Build.VERSION.RELEASE, sent.get("device").getAsString());
        assertEquals(List.of(main.getString(R.string.thank_you_message)), closeDialogs());
        assertTrue(current(main) instanceof TovabbiakFragment);
    }

    @Test public void writeUsRejectsABadEmailAndReportsARefusedOrFailedPost() throws Exception {
        openMore(5);
        fill("anna@");
        idle();
        assertEquals(List.of(main.getString(R.string.email_error)), closeDialogs());
        assertTrue(server.getRequests().stream().noneMatch(r -> r.contains("send_message")));

        server.stop();
        // This back end has the same data but expects the credentials x and y, so requests that
        // carry other credentials get 401 with the error text asserted below.
        BackendStandIn refusing = new BackendStandIn(new File("stubs/server/data"), "x", "y");
        refusing.start();
        try {
            fill("anna@example.com");
            waitFor("refused", () -> open().size() == 2);
            // A refused post shows two dialogs, oldest first: the server's error text, then the
            // general send error.
            assertEquals(List.of("Hibás azonosítás", main.getString(R.string.send_error)), closeDialogs());
        } finally {
            refusing.stop();
        }
        // With no back end reachable, only the general send error shows and no server text comes
        // before it.
        backEndUnreachable();
        fill("anna@example.com");
        waitFor("failed", () -> open().size() == 1);
        assertEquals(List.of(main.getString(R.string.send_error)), closeDialogs());
    }
}
