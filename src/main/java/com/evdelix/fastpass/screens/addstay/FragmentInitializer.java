package com.evdelix.fastpass.screens.addstay;

import androidx.fragment.app.w;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * A stateless Function1, so one shared INSTANCE is enough. super(1) gives the lambda's arity.
 */
final class FragmentInitializer extends Lambda implements Function1<w, w> {
    public static final FragmentInitializer INSTANCE = new FragmentInitializer();

    FragmentInitializer() {
        super(1);
    }

    public final w addFragment(w transaction) {
        transaction.b(nz.co.skycity.R.id.container, new AddStayFragment());
        return transaction;
    }

    @Override
    public w invoke(w transaction) {
        w addFragment = addFragment(transaction);
        return addFragment;
    }
}
