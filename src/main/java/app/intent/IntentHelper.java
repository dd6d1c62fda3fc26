package app.intent;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Holds helpful methods for application use
 */
public class IntentHelper
{
    /**
     * Create an Intent that will open a dialer with the given phone number entered
     * @param phone dialer text
     * @return Intent to start activity
     */
    private static Intent dialIntent(final String phone)
    {
        Intent result = new Intent(Intent.ACTION_DIAL);
        // The number is appended as given. For example, "5550100" becomes "tel:5550100".
        String text = "tel:" + phone;
        result.setData(Uri.parse(text));
        return result;
    }

    /**
     * Navigate to the given address using a default browser for the operating system
     * @param url address of the web browser to open
     * @param context used for Android UI requirements
     * @return true if there was a compatible application to open the Web Page, false otherwise
     */
    public static boolean openUrl(String url, final Context context)
    {
        if(!url.startsWith("http://") && !url.startsWith("https://"))
        {
            url = "http://" + url;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // When nothing resolves, startActivity would throw ActivityNotFoundException, so false is
        // returned instead.
        if (intent.resolveActivity(context.getPackageManager()) == null)
        {
            return false;
        }
        else
        {
            // Only a resolved activity that is exported is started. Otherwise false is returned
            // without launching.
            if(intent.resolveActivityInfo(context.getPackageManager(), intent.getFlags()).exported)
            {
                context.startActivity(intent);
                return true;
            }
            return false;
        }
    }

    /**
     * Start an intent to compose an email with the email application
     * @param context the context to launch the intent
     * @param emailAddr the recipient of the email
     * @param subject the subject line
     */
    public static void composeEmail(final Context context, final String emailAddr, final String subject)
    {
        // The outer class can call the private EmailComposer constructor.
        EmailComposer composer = new EmailComposer();
        composer.addRecipient(emailAddr);
        composer.setSubject(subject);
        composer.send(context);
    }

    /**
     * Open an android dialer with the given number
     * @param context the calling context that started the dialer
     * @param number the phone number to dial
     */
    public static void dial(final Context context, final String number)
    {
        context.startActivity(dialIntent(number));
    }

    /**
     * provides a wrapper for String parameters
     * to an Intent(Intent.ACTION_SENDTO) with a "mailto:" uri for starting an activity
     */
    public static class EmailComposer
    {
        private Intent intent;

        private EmailComposer()
        {
            this.intent = new Intent(Intent.ACTION_SENDTO);
            this.intent.setType("message/rfc822");
            this.intent.setData(Uri.parse("mailto:"));
        }

        /**
         * Send the composer intent through a chooser
         * @param context the context from which the intent is sent
         */
        public void send(final Context context)
        {
            // A null title gives the chooser its default title, and the user picks the handling
            // app.
            context.startActivity(Intent.createChooser(intent, null));
        }

        public EmailComposer addRecipient(final String addr)
        {
            // EXTRA_EMAIL takes an array. Each call replaces the recipient list with this single
            // address.
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{addr});
            return this;
        }

        public EmailComposer setSubject(final String subject)
        {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            return this;
        }
    }
}
