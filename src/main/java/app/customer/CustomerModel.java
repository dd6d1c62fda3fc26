package app.customer;

import app.user.model.UserProfile;

/**
 * Identity of a customer
 */
public interface CustomerModel extends UserProfile<CustomerState> {


}
