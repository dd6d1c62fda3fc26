/*
 * Zero-argument function that builds a BooleanPref keyed "toastsEnabledv2" with default false;
 * ToastLogger's lazy invokes it on first access.
 */
package com.evdelix.fastpass.util;

import app.prefs.Prefs.BooleanPref;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ToastSettingsFactory extends Lambda<BooleanPref> implements Function0<BooleanPref>
{
    public static final ToastSettingsFactory INSTANCE = new ToastSettingsFactory();

    ToastSettingsFactory()
    {
        super(0);
    }

    @Override
    public final BooleanPref invoke()
    {
        return new BooleanPref("toastsEnabledv2", false);
    }
}
