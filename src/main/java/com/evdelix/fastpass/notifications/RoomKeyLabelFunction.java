/*
 * Maps an active key to its room number. notifyKeysChanged passes the single shared INSTANCE as
 * the transform when it joins keys into its snapshot string.
 */
package com.evdelix.fastpass.notifications;

import com.evdelix.fastpass.model.keyless.ActiveKey;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class RoomKeyLabelFunction extends Lambda<CharSequence> implements Function1<ActiveKey, CharSequence> {
  public static final RoomKeyLabelFunction INSTANCE = new RoomKeyLabelFunction();
  
  RoomKeyLabelFunction() {
    super(1);
  }
  
  @Override
  public final CharSequence invoke(ActiveKey paramKeyedObject) {
    return paramKeyedObject.getRoomNumber();
  }
}
