/*
 * Listener a dialog host implements to receive positive and negative clicks with the dialog's
 * request tag.
 */
package com.evdelix.fastpass.components;

public interface DialogCallback {

    void onPositiveClick(int requestTag);

    void onNegativeClick(int requestTag);


    final class DefaultCallback {
        public static void notifyDefault(DialogCallback dialogCallback, int requestTag) {
        }
    }
}
