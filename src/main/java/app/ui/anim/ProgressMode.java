/*
 * Two enum constants naming determinate and indeterminate progress.
 */
package app.ui.anim;

public enum ProgressMode {
    DETERMINATE,
    INDETERMINATE
}
