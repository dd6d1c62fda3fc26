/*
 * A shared transaction step that adds a new AddStayFragment to the container view and returns the
 * same transaction. Being a Kotlin one-argument function, it can be passed to inTransaction.
 */
package com.evdelix.fastpass.screens.addstay;

import androidx.fragment.app.FragmentTransaction;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class FragmentInitializer extends Lambda<FragmentTransaction> implements Function1<FragmentTransaction, FragmentTransaction> {
    /**
     * One instance is shared, but each invocation still creates a fresh fragment.
     */
    public static final FragmentInitializer INSTANCE = new FragmentInitializer();

    FragmentInitializer() {
        // Arity 1 tells Kotlin's Lambda base that this takes one argument, matching Function1.
        super(1);
    }

    public final FragmentTransaction addFragment(FragmentTransaction transaction) {
        transaction.add(nz.co.skycity.R.id.container, new AddStayFragment());
        return transaction;
    }

    @Override
    public FragmentTransaction invoke(FragmentTransaction transaction) {
        FragmentTransaction addFragment = addFragment(transaction);
        return addFragment;
    }
}
