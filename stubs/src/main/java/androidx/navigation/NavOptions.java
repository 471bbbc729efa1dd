// Stand-in for androidx.navigation: options of one navigate call (only popUpTo).
package androidx.navigation;

public class NavOptions {
    private final int popUpTo;
    private final boolean popUpToInclusive;

    NavOptions(int popUpTo, boolean popUpToInclusive) {
        this.popUpTo = popUpTo;
        this.popUpToInclusive = popUpToInclusive;
    }

    public int getPopUpTo() {
        return popUpTo;
    }

    public boolean isPopUpToInclusive() {
        return popUpToInclusive;
    }

    /**
     * Only popUpTo is kept; the library builder also sets single-top and animation options.
     */
    public static class Builder {
        private int popUpTo;
        private boolean inclusive;

        public Builder setPopUpTo(int destinationId, boolean inclusive) {
            this.popUpTo = destinationId;
            this.inclusive = inclusive;
            return this;
        }

        public NavOptions build() {
            return new NavOptions(popUpTo, inclusive);
        }
    }
}
