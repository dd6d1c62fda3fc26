/*
 * Completes the controller chain by resolving payment methods, opening hours, user tiers,
 * enter/exit messages and users by integer id, on top of the menu and location lookups it
 * inherits. Each method treats id 0 as no record and returns null. Any other id is passed, with
 * the context cast to Realm, to the model's findOrCreate, so a context that is not a Realm throws
 * ClassCastException.
 */
package com.evdelix.fastpass.model.controller;

import com.evdelix.fastpass.model.FPEnterExitMessage;
import com.evdelix.fastpass.model.FPLocationOpeningHours;
import com.evdelix.fastpass.model.FPPaymentMethod;
import com.evdelix.fastpass.model.user.FPUser;
import com.evdelix.fastpass.model.user.FPUserTier;

import app.customer.CustomerModel;
import app.customer.tier.TierCallback;
import app.info.Info;
import app.order.notice.OrderNoticeTarget;
import app.payment.PaymentMethod;

import io.realm.Realm;

public class FPDataController extends MenuDataController {

    @Override
    public PaymentMethod findModel(Object ctx, int methodId) {
        // Zero is checked before the cast, so a zero id returns null whatever ctx is.
        if(methodId == 0) {
            return null;
        } else {
            return FPPaymentMethod.findOrCreateById((Realm)ctx, methodId);
        }
    }

    @Override
    public Info getScheduleSource(Object realm, int scheduleId) {
        return scheduleId == 0 ? null : FPLocationOpeningHours.findOrCreate((Realm)realm, scheduleId);
    }

    @Override
    public TierCallback getPromoSource(Object realm, int tierId) {
        return tierId == 0 ? null : FPUserTier.findOrCreate((Realm)realm, tierId);
    }

    @Override
    public OrderNoticeTarget getFeedSource(Object realm, int messageId) {
        return messageId == 0 ? null : FPEnterExitMessage.findOrCreate((Realm)realm, messageId);
    }

    @Override
    public CustomerModel getCustomerSource(Object realm, int userId) {
        return userId == 0 ? null : FPUser.findOrCreate((Realm)realm, userId);
    }
}
