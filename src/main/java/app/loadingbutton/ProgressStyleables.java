package app.loadingbutton;

public final class ProgressStyleables {
    /**
     * Position in this array is the index used when reading the styled TypedArray.
     */
    public static final int[] attrs = {2130968958, 2130969064, 2130969427, 2130969428, 2130969429, 2130969446};
    public static final int[] backgroundAttrs = {2130969247};
}
