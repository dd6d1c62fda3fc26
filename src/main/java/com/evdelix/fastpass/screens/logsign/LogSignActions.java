/*
 * Callbacks that a host activity provides so the login and sign-up screens can navigate, submit
 * credentials, read form fields, and toggle progress or error display.
 */
package com.evdelix.fastpass.screens.logsign;

interface LogSignActions {

    class FormData {
        String email;
        String password;
        String firstName;
        String lastName;
    }

    void goBack();

    void submitCredentials(String email, String token);

    FormData getFormData();

    void showLogin();

    void showProgress();

    void showSignUp();

    void hideProgress();

    void showError();
}
