/*
 * Read access to a user's email, mobile number, names, birth date and image URLs, plus updateFrom
 * to refresh them from UserFields.
 */
package app.user.model;

import java.util.Date;

public interface UserProfile<D extends UserFields> {

    String getEmail();
    String getMobileNumber();
    Date getDob();
    String getFirstName();
    String getLastName();
    void updateFrom(D userFields);
    String getFullName();

    String getImageUrl();

    String getImageThumbUrl();
}
