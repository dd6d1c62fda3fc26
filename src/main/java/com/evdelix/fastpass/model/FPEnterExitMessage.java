/*
 * Stores an entry or exit message for a location in Realm and shows it to the user. findOrCreate
 * finds a message by messageId or creates one, and applyFields refreshes its text and repeat
 * delay. bind records when the message was displayed, and isActive compares the time since then
 * with the display duration. showForLocation fills placeholders and, like showVisitNoSession, ends
 * in showNotification. That method shows an in-app banner and, unless notifications are turned
 * off, a system notification. The short-named accessors read and write the stored fields directly.
 */
package com.evdelix.fastpass.model;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Color;

import androidx.core.app.NotificationCompat;

import app.location.detail.LocationDetail;
import app.order.notice.OrderNoticeFields;
import app.order.notice.OrderNoticeTarget;
import app.log.Logger;
import app.prefs.Prefs;

import com.evdelix.fastpass.BannerHost;
import com.evdelix.fastpass.FPApplication;
import com.evdelix.fastpass.location.VisitSync;
import com.evdelix.fastpass.util.deeplink.DeeplinkHandler;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.internal.RealmObjectProxy;
import io.realm.o0;

import nz.co.skycity.R;

public class FPEnterExitMessage extends RealmObject implements OrderNoticeTarget, o0 {
    /**
     * Must run inside a Realm write transaction, because createObject needs one; an existing
     * message with the same messageId is returned unchanged.
     */
    public static FPEnterExitMessage findOrCreate(Realm realm, int id){
        RealmQuery<FPEnterExitMessage> query = realm.where(FPEnterExitMessage.class);
        query.equalTo("messageId", id);
        FPEnterExitMessage message = query.findFirst();
        if(message == null) {
            message = realm.createObject(FPEnterExitMessage.class);
            message.X4(id);
        }
        return message;
    }

    public static void showVisitNoSession(FPLocation location, Context context) {
        // The location title fills the visit_no_session string; the banner interval is 6000,
        // against 3000 for showForLocation.
        String text = context.getResources().getString(R.string.visit_no_session, location.getTitle());
        showNotification(text, 6000, context);
    }

    // Shows the text as an in-app banner and, when allowed, as a system notification
    private static void showNotification(String text, long interval, Context context){
        // Without a state holder the banner is skipped, but the system notification below still
        // goes out.
        BannerHost stateHost = FPApplication.getApp(context).getStateHolder();
        if(stateHost != null) {
            stateHost.showBanner(text, interval);
        }

        // An unset allow_notifications preference counts as allowed; turning it off blocks only
        // the system notification, not the banner above.
        if(!Prefs.getBooleanOrDefault("allow_notifications", true)){
            Logger.debug("Notifications Blocked");
            return;
        }

        // Tapping the notification opens the ShowHome deep link, and setAutoCancel removes the
        // notification on that tap.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, DeeplinkHandler.createIntent(context,
                DeeplinkHandler.DeeplinkActions.ShowHome), 0);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setContentTitle(context.getString(R.string.app_name));
        mBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
        mBuilder.setColor(Color.BLACK);
        mBuilder.setContentText(text);
        mBuilder.setChannelId("fastpass-visit");
        mBuilder.setAutoCancel(true);
        mBuilder.setContentIntent(pendingIntent);
        mBuilder.setSmallIcon(R.drawable.notification);
        final NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle(mBuilder);
        style.bigText(text);
        // The fixed id 32 makes each new notification replace the previous one instead of
        // stacking.
        notificationManager.notify(32, style.build());
    }

    /**
     * Lookup key used by findOrCreate.
     */
    private int messageId;
    private String text;
    private FPLocation location;
    /**
     * displayDuration and displayedAt are compared in isActive; bind sets displayedAt from
     * System.currentTimeMillis.
     */
    private long displayDuration;
    private long displayedAt;

    public FPEnterExitMessage() {
        // Realm proxy instances get their object context injected here; a plain new instance stays
        // unmanaged and skips this.
        if(this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public int v7() {
        return messageId;
    }

    @Override
    public void X4(int value) {
        this.messageId = value;
    }

    @Override
    public String Y0() {
        return text;
    }

    @Override
    public void O4(String value) {
        this.text = value;
    }

    @Override
    public FPLocation c() {
        return location;
    }

    @Override
    public void d(FPLocation location) {
        this.location = location;
    }

    @Override
    public long E5() {
        return displayDuration;
    }

    @Override
    public void d1(long displayDuration) {
        this.displayDuration = displayDuration;
    }

    @Override
    public long F5() {
        return displayedAt;
    }

    @Override
    public void e7(long displayedAt) {
        this.displayedAt = displayedAt;
    }

    /**
     * realmModel must be a Realm, or the cast throws. executeTransaction opens its own write
     * transaction, so this must not be called while that Realm is already in one.
     */
    @Override
    public void bind(Object realmModel){
        Logger.debug("On Message Displayed");
        Realm realm = (Realm) realmModel;
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                final long currentTime = System.currentTimeMillis();
                e7(currentTime);
            }
        });
    }

    // Fills the {TABCODE} and {LOCATION} placeholders before showing the message
    public void showForLocation(FPLocation location, Context context) {
        String newText = Y0();
        if(location != null) {
            // {TABCODE} is replaced only when a latest visit exists for the location; otherwise
            // the placeholder stays in the text as written.
            if (newText.contains("{TABCODE}")) {
                FPVisit visit = VisitSync.findLatestVisit(location, Realm.getDefaultInstance());
                if (visit != null) {
                    newText = newText.replace("{TABCODE}", visit.U());
                }
            }
            // String.replace swaps every occurrence, so a text naming the location twice gets the
            // title in both places.
            newText = newText.replace("{LOCATION}", location.getTitle());
        }
        // With a null location neither placeholder is filled.
        showNotification(newText, 3000, context);
    }

    @Override
    public boolean isActive() {
        // Example: with displayedAt 1,000,000 and displayDuration 60,000, this is false at
        // 1,050,000 (50,000 elapsed) and true at 1,070,000. A message never displayed has
        // displayedAt 0 and so counts as active.
        return System.currentTimeMillis() - F5() > E5();
    }

    @Override
    public void setLocation(LocationDetail detail) {
        // Only FPLocation details can be attached; any other LocationDetail makes the cast throw
        // ClassCastException.
        this.d((FPLocation) detail);
    }

    @Override
    public void applyFields(OrderNoticeFields fields) {
        // The stored text and duration are passed as the defaults. The duration goes in as an int
        // and the result widens back to long for displayDuration.
        O4(fields.message.getOrDefault(Y0()));
        d1(fields.repeatDelay.getOrDefault((int) E5()));
    }
}
