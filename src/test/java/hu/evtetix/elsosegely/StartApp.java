package hu.evtetix.elsosegely;

import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;

/** The README's start command (mvn test -Dtest=StartApp): starts the app against the back-end stand-in. */
public class StartApp extends AppTest {
    @Test public void start() {
        MainActivity main = start(null);
        System.out.println("Landed on " + main.getClass().getSimpleName() + ", screen "
                + current(main).getClass().getSimpleName());
        LinearLayout situations = main.findViewById(R.id.helyzetek);
        for (int i = 0; i < situations.getChildCount(); i++) {
            System.out.println("  " + ((TextView) situations.getChildAt(i).findViewById(R.id.title)).getText());
        }
    }
}
