package app.logging;

public final class AppLogger extends Logger {
    /**
     * One shared logger; its settings and listener apply to every caller.
     */
    public static final AppLogger instance = new AppLogger();
    /** The same logger, under the name the Java callers use */
    public static final AppLogger INSTANCE = instance;
}
