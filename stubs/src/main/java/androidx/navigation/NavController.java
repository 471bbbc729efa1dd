// Stand-in for androidx.navigation: navigates a host fragment's child fragments along a graph read
// from an XML resource; the child back stack (entries named by destination id) is the nav state.
package androidx.navigation;

import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class NavController {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private final Fragment host;
    private final Map<Integer, String> classes = new HashMap<>();
    private int startDestination;

    public NavController(Fragment host, int graphId) {
        this.host = host;
        try (XmlResourceParser parser = host.getResources().getXml(graphId)) {
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) continue;
                if ("navigation".equals(parser.getName())) {
                    for (int i = 0; i < parser.getAttributeCount(); i++)
                        if ("startDestination".equals(parser.getAttributeName(i)))
                            startDestination = parser.getAttributeResourceValue(i, 0);
                } else if ("fragment".equals(parser.getName())) {
                    // Only the navigation element's startDestination and each fragment's id and
                    // class name are read; actions, arguments and nested graphs are ignored.
                    classes.put(parser.getAttributeResourceValue(ANDROID_NS, "id", 0), parser.getAttributeValue(ANDROID_NS, "name"));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read navigation graph", e);
        }
    }

    public void navigateToStart() {
        host.getChildFragmentManager().beginTransaction()
                .replace(host.getId(), instantiate(startDestination, null))
                .commit();
    }

    public void navigate(int destId) {
        navigate(destId, null, null);
    }

    public void navigate(int destId, Bundle args) {
        navigate(destId, args, null);
    }

    /**
     * Only destination ids declared as fragment elements are accepted here, while the library's
     * navigate also resolves action ids from the graph.
     */
    public void navigate(int destId, Bundle args, NavOptions options) {
        FragmentManager fm = host.getChildFragmentManager();
        Fragment fragment = instantiate(destId, args);
        if (options != null && options.getPopUpTo() != 0) popUpTo(fm, options.getPopUpTo(), options.isPopUpToInclusive());
        fm.beginTransaction()
                .replace(host.getId(), fragment)
                .addToBackStack(String.valueOf(destId))
                .commit();
    }

    public boolean navigateUp() {
        FragmentManager fm = host.getChildFragmentManager();
        if (fm.getBackStackEntryCount() == 0) return false;
        fm.popBackStack();
        return true;
    }

    public NavDestination getCurrentDestination() {
        FragmentManager fm = host.getChildFragmentManager();
        int count = fm.getBackStackEntryCount();
        // The destination carries only its id, read back from the top back stack entry's name,
        // unlike the library's, which also holds label and graph data.
        return new NavDestination(count == 0 ? startDestination : Integer.parseInt(fm.getBackStackEntryAt(count - 1).getName()));
    }

    private void popUpTo(FragmentManager fm, int destId, boolean inclusive) {
        int index = fm.getBackStackEntryCount() - 1;
        while (index >= 0 && !String.valueOf(destId).equals(fm.getBackStackEntryAt(index).getName())) index--;
        int flags = inclusive ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0;
        if (index < 0) {
            // The start destination is the root, below every back stack entry.
            if (destId != startDestination || fm.getBackStackEntryCount() == 0) return;
            index = 0;
            flags = FragmentManager.POP_BACK_STACK_INCLUSIVE;
        }
        fm.popBackStackImmediate(fm.getBackStackEntryAt(index).getId(), flags);
    }

    private Fragment instantiate(int destId, Bundle args) {
        String className = classes.get(destId);
        if (className == null) throw new IllegalArgumentException("Unknown navigation destination " + destId);
        return Fragment.instantiate(host.requireContext(), className, args);
    }
}
