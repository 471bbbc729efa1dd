/*
 * Checks that the app starts under MyApplication on HelyzetekFragment, that the bottom navigation
 * shows labels, and that selecting each navigation item shows its own fragment. The items and
 * screens arrays are paired by index, so entry i of one must match entry i of the other.
 */
package hu.evtetix.elsosegely;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.bottomnavigation.LabelVisibilityMode;
import android.support.design.widget.BottomNavigationView;

import hu.evtetix.elsosegely.core.MyApplication;
import hu.evtetix.elsosegely.modules.diagnosztika.DiagnosztikaFragment;
import hu.evtetix.elsosegely.modules.helyzetek.HelyzetekFragment;
import hu.evtetix.elsosegely.modules.segelyhivo.SegelyhivoFragment;
import hu.evtetix.elsosegely.modules.tovabbiak.TovabbiakFragment;
import hu.evtetix.elsosegely.modules.ujraelesztes.UjraelesztesFragment;

import org.junit.Test;

public class MainActivityTest extends AppTest {
    @Test public void opensOnSituationsAndEachTabOpensItsScreen() {
        MainActivity main = open(null);
        assertTrue(main.getApplication() instanceof MyApplication);
        assertTrue(current(main) instanceof HelyzetekFragment);
        BottomNavigationView tabs = main.findViewById(R.id.navigation);
        assertEquals(LabelVisibilityMode.LABEL_VISIBILITY_LABELED, tabs.getLabelVisibilityMode());
        // R.id.situations comes last so the loop first moves away from the starting screen;
        // checking it first would pass without anything being selected.
        int[] items = {R.id.diagnostic, R.id.revive, R.id.emergency, R.id.more, R.id.situations};
        Class<?>[] screens = {DiagnosztikaFragment.class, UjraelesztesFragment.class, SegelyhivoFragment.class,
                TovabbiakFragment.class, HelyzetekFragment.class};
        for (int i = 0; i < items.length; i++) {
            tabs.setSelectedItemId(items[i]);
            // The class is read only after idle(), so any pending work from the selection has run
            // first.
            idle();
            assertEquals(screens[i], current(main).getClass());
        }
    }
}
