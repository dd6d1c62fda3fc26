/*
 * Sends user identity and named app events to Firebase Analytics. Each AnalyticsEvent pairs an
 * event name with an ordered list of parameter keys. logEvent matches the caller's values to those
 * keys by position and sends them as strings in a Bundle. setUserProperties attaches the user's
 * id, email and names to the analytics identity.
 */
package com.evdelix.fastpass.location;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.evdelix.fastpass.model.user.FPUser;

import kotlin.collections.ArraysKt;

public final class AnalyticsTracker {
    /**
     * Taken once in the constructor; every call after that goes to this single instance.
     */
    private FirebaseAnalytics analytics;

    public AnalyticsTracker(Context context) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        this.analytics = firebaseAnalytics;
    }

    public final void setUserProperties(FPUser user) {
        // The numeric id is turned into text with String.valueOf, so 42 becomes "42".
        analytics.setUserId(String.valueOf(user.getUserIdValue()));
        analytics.setUserProperty("Email", user.getEmail());
        analytics.setUserProperty("First_Name", user.getFirstName());
        analytics.setUserProperty("Last_Name", user.getLastName());
    }

    /**
     * Values bind to keys by position. For example, logEvent(SIGN_IN_FAILED, "timeout", 500) sends
     * Reason="timeout" and Code="500". Null or missing values are left out, not sent empty, and
     * values beyond the key list are ignored.
     */
    public final void logEvent(AnalyticsEvent event, Object... paramValues){
        Bundle params = new Bundle();
        int i = 0;
        for (String str : event.getExtraKeys()) {
            int tIndex = i;
            i++;
            // getOrNull returns null for an index past the end of paramValues, so passing fewer
            // values than keys is allowed.
            Object value = ArraysKt.getOrNull(paramValues, tIndex);
            if (value != null) {
                // Every value is sent through toString, so numbers and booleans arrive as strings,
                // for example true becomes "true".
                params.putString(str, value.toString());
            }
        }
        this.analytics.logEvent(event.getEventName(), params);
    }

    /**
     * The names and keys are the exact strings reported to Analytics, so renaming one changes the
     * reported data. Events declared without keys are logged with an empty bundle.
     */
    public enum AnalyticsEvent {
        ONBOARDING_SKIP("Onboarding_Skip_Pressed"),
        ONBOARDING_SIGN_IN("Onboarding_Sign_In_Pressed"),
        ONBOARDING_SIGN_UP("Onboarding_Sign_Up_Pressed"),

        SIGN_IN_FAILED("Sign_In_Failed", "Reason", "Code"),
        SIGN_IN_FORGOT("Sign_In_Forgot_Password_Request", "Email_Hash"),
        SIGN_IN_SUCCESS("Sign_In_Signed_In"),

        SIGN_UP_FAILED("Sign_Up_Failed", "Reason", "Code"),
        SIGN_UP_COMPLETE("Sign_Up_Signed_Up"),

        VERIFIED_COMPLETE("Sign_Up_Email_Verification_Completed"),

        NOTIFICATIONS("Sign_Up_Initial_Notification_Choice", "Enabled"),
        LOGGED_OUT_FOR_REQUIRED("Setup_Logged_Out_Required_Not_Completed"),
        PHOTO_FROM_CAMERA("Setup_Set_Photo_Camera"),
        PHOTO_FROM_GALLERY("Setup_Set_Photo_Gallery"),
        CARD_SCANNED("Setup_Card_Scanned"),
        CARD_ADDED("Setup_Card_Added"),
        CARD_REMOVED("Setup_Card_Removed"),
        CARD_EDITED("Setup_Card_Edited"),

        PROFILE_EDITED("Profile_Edited"),
        PROFILE_PASSWORD("Profile_Password_Changed"),
        LOGGED_OUT("Profile_Logged_Out"),

        HOME_ORDER_PRESSED("Home_Order_Banner_Clicked"),
        HOME_TAB_PRESSED("Home_Tab_Banner_Clicked"),
        HOME_TAB_REQUESTED("Home_Tab_Information_Requested"),
        /**
         * Takes two values in order: the location, then the tile.
         */
        HOME_FEATURE_SUFFIX("Home_Tile_Opened", "Location", "Tile"),
        HOME_LOCATION_CHANGED("Home_Location_Changed", "Location"),

        ORDER_CURRENT("Order_Current_Order_Banner_Pressed"),
        ORDER_FUTURE("Order_Future_Order_Banner_Pressed"),
        ORDER_LOCATION("Order_Location_Changed"),

        ORDER_CART_CLEAR("Order_Cart_Cleared"),
        ORDER_CART_REMOVE("Order_Item_Removed_From_Cart"),
        ORDER_CHECKOUT_ATTEMPT("Order_Checkout_Cart_Pressed"),
        ORDER_REORDERED("Order_Past_Order_ReOrdered"),

        TAB_OPENED("Tab_Current_Tab_Opened"),
        TAB_PAYED("Tab_User_Attempted_To_Close_Tab"),

        SETTINGS_LEARN("Settings_Learn_About_The_App_Pressed"),
        SETTINGS_HELP("Settings_Help_Pressed"),
        SETTINGS_FEEDBACK("Settings_Feedback_Pressed"),
        SETTINGS_CONTACT("Settings_Contact_Us_Pressed"),
        SETTINGS_TERMSANDCONDITIONS("Settings_Terms_And_Conditions_Pressed"),

        MY_PREMIER_OPENED("MyPremier_Opened");

        private final String eventName;
        private final String[] extraKeys;

        /**
         * Because extraKeys is varargs, an event declared with only a name gets an empty array,
         * not null.
         */
        AnalyticsEvent(String eventName, String... extraKeys) {
            this.eventName = eventName;
            this.extraKeys = extraKeys;
        }

        public final String[] getExtraKeys() {
            return this.extraKeys;
        }

        public final String getEventName() {
            return this.eventName;
        }
    }
}
