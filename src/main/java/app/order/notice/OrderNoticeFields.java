/*
 * Holds the message and repeat delay fields that OrderNoticeParser updates from JSON.
 */
package app.order.notice;

import app.model.FlagStore;

public class OrderNoticeFields extends FlagStore {
    public final StringField message = new StringField("message");
    public final IntField repeatDelay = new IntField("repeatDelay");
}
