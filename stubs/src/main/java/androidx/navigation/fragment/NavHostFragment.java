// Stand-in for androidx.navigation's NavHostFragment, over support-library fragments: hosts the
// graph's destinations as child fragments in a container that carries this fragment's own id.
package androidx.navigation.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.navigation.NavController;

public class NavHostFragment extends Fragment {
    private int graphId;
    private NavController navController;

    public static NavController findNavController(Fragment fragment) {
        // Only parent fragments are searched here, not the view tree the library also checks.
        for (Fragment f = fragment; f != null; f = f.getParentFragment())
            if (f instanceof NavHostFragment) return ((NavHostFragment) f).navController;
        throw new IllegalStateException("Fragment " + fragment + " does not have a NavController set");
    }

    @Override
    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(context, attrs, savedInstanceState);
        for (int i = 0; i < attrs.getAttributeCount(); i++)
            if ("navGraph".equals(attrs.getAttributeName(i))) graphId = attrs.getAttributeResourceValue(i, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        navController = new NavController(this, graphId);
        if (savedInstanceState == null) {
            // Becomes the primary navigation fragment unconditionally, whereas the library does so
            // only when defaultNavHost is set.
            requireFragmentManager().beginTransaction().setPrimaryNavigationFragment(this).commit();
            navController.navigateToStart();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        frame.setId(getId());
        return frame;
    }
}
