/*
 * Declares a one-method contract reporting whether an implementer handles back presses.
 */
package app.navigation;

public interface BackPressAware {
	boolean handlesBackPress();
}
