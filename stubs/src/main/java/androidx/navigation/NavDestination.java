// Stand-in for androidx.navigation: a destination of the graph, known by its id.
package androidx.navigation;

public class NavDestination {
    private final int id;

    public NavDestination(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
