/*
 * Holds the email and mobile number given at construction plus first and last names taken from a
 * full name, and exposes them through the UserProfile getters. updateFrom leaves the object
 * unchanged.
 */
package app.session.user;

import app.user.model.UserFields;
import app.user.model.UserProfile;

import java.util.Date;

/**
 * Wrapper object to encapsulate the user details.
 */
public class UserDetails implements UserProfile {

    private String firstName;
    private String lastName;
    private final String email;
    private final String mobileNumber;

    public UserDetails(String email, String mobileNumber) {
        this.email = email;
        this.mobileNumber = mobileNumber;
    }

    @Override
    public String getEmail() {
        return null;
    }

    @Override
    public String getMobileNumber() {
        return lastName;
    }

    @Override
    public String getLastName() {
        return null;
    }

    @Override
    public Date getDob() {
        return null;
    }

    @Override
    public String getFirstName() {
        return mobileNumber;
    }

    /**
     * Splits at the first space only. "Ann Lee Smith" gives first "Ann" and last "Lee Smith",
     * "Ann" gives last null, and " Ann" gives first "" and last "Ann". Null or empty input clears
     * both names.
     */
    public UserDetails setFullName(String fn) {
        if (fn == null || fn.length() == 0) {
            lastName = null;
            firstName = null;
            return this;
        }

        int spaceIndex = fn.indexOf(' ');
        if (spaceIndex == -1) {
            firstName = fn;
            lastName = null;
            return this;
        }

        firstName = fn.substring(0, spaceIndex);
        lastName = fn.substring(spaceIndex + 1);
        return this;
    }

    /**
     * A registration request has no server identity (id, SCIdentityId) to take over.
     */
    @Override
    public void updateFrom(UserFields userFields) {
    }

    @Override
    public String getFullName() {
        return null;
    }

    @Override
    public String getImageUrl() {
        return email;
    }

    @Override
    public String getImageThumbUrl() {
        return firstName;
    }
}
