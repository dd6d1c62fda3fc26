/*
 * Kotlin function reference bound to a StaysPresenter: invoking it calls onAddStayPressed and
 * returns Unit, so StaysFragment can use it as the add-stay click handler.
 */
package com.evdelix.fastpass.checkin;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

final class AddStayAction extends FunctionReferenceImpl implements Function0 {

  AddStayAction(StaysPresenter receiver) {
    super(0, receiver, StaysPresenter.class, "onAddStayPressed", "onAddStayPressed()V", 0);
  }

  public final void callReceiver() {
    ((StaysPresenter) this.receiver).onAddStayPressed();
  }

  @Override public Unit invoke() {
    callReceiver();
    return Unit.INSTANCE;
  }
}
