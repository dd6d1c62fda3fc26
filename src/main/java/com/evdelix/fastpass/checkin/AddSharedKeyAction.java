/*
 * Kotlin function reference bound to a StaysHomePresenter: invoking it with no arguments calls
 * onAddSharedKeyPressed on that presenter and returns Unit, so it can serve as a click handler.
 */
package com.evdelix.fastpass.checkin;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

final class AddSharedKeyAction extends FunctionReferenceImpl implements Function0 {

  AddSharedKeyAction(StaysHomePresenter receiver) {
    super(0, receiver, StaysHomePresenter.class, "onAddSharedKeyPressed", "onAddSharedKeyPressed()V", 0);
  }

  public final void callReceiver() {
    ((StaysHomePresenter) this.receiver).onAddSharedKeyPressed();
  }

  @Override public Unit invoke() {
    callReceiver();
    return Unit.INSTANCE;
  }
}
