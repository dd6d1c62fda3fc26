/*
 * Lets child fragments show or hide the host screen's back button.
 */
package com.evdelix.fastpass.screens.profile;

public interface ProfileView {
    void setBackButtonVisible(Boolean visible);
}
