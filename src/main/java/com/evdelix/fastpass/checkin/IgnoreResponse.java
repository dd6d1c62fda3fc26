/*
 * Singleton callback that takes a Response and does nothing with it. StaysPresenter passes it to
 * reloadDoors when that reload's outcome is not needed.
 */
package com.evdelix.fastpass.checkin;

import com.evdelix.fastpass.api.Response;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class IgnoreResponse extends Lambda<Unit> implements Function1<Response, Unit> {

  public static final IgnoreResponse INSTANCE = new IgnoreResponse();

  IgnoreResponse() {
    super(1);
  }

  public final void onResponse(Response it) {
    // intentionally empty
  }

  @Override
  public Unit invoke(Response it) {
    onResponse(it);
    return Unit.INSTANCE;
  }
}
