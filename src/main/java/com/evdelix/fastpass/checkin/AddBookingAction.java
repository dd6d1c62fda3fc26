/*
 * Kotlin function reference bound to a StaysHomePresenter: invoking it with no arguments calls
 * onAddBookingPressed on that presenter and returns Unit, so it can serve as a click handler.
 */
package com.evdelix.fastpass.checkin;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

final class AddBookingAction extends FunctionReferenceImpl implements Function0 {

  AddBookingAction(StaysHomePresenter receiver) {
    super(0, receiver, StaysHomePresenter.class, "onAddBookingPressed", "onAddBookingPressed()V", 0);
  }

  public final void callReceiver() {
    ((StaysHomePresenter) this.receiver).onAddBookingPressed();
  }

  @Override public Unit invoke() {
    callReceiver();
    return Unit.INSTANCE;
  }
}
