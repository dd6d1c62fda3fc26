package com.evdelix.fastpass.screens.logsign;

/**
 * Actions the log-in and sign-up screens call on their host activity.
 */
interface LogSignActions {

    /**
     * Mutable holder; fields are set directly with no checks here.
     */
    class SignUpDetails {
        String email;
        String password;
        String firstName;
        String lastName;
    }

    void goBack();

    void logIn(String email, String password);

    SignUpDetails getSignUpDetails();

    void showLogIn();

    void showSignUp();

    void showTermsAndConditions();

    void showForgotPassword();

    void finishLogSign();
}
