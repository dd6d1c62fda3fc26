/*
 * Declares one method that returns an integer display order for an implementing object.
 */
package app.menu.display;

public interface DisplayOrdered {
	int getDisplayOrder();
}
