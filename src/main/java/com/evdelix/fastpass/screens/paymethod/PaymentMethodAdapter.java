/*
 * Feeds a list of payment methods into a RecyclerView, one PaymentMethodItemView per row, and
 * marks the row whose id matches the selected method. When the held selection fails
 * RealmUtils.isValid, it is replaced during binding by the default method looked up in the default
 * Realm.
 */
package com.evdelix.fastpass.screens.paymethod;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evdelix.fastpass.model.FPPaymentMethod;
import com.evdelix.fastpass.util.RealmUtils;

import app.core.recycler.ViewHolderWrapper;

import io.realm.Realm;

import java.util.List;

class PaymentMethodAdapter extends RecyclerView.Adapter {

    private final PaymentMethodItemView.PaymentMethodItemListener listener;
    private FPPaymentMethod selectedMethod;
    /**
     * Held by reference, not copied; the fragment passes live RealmResults, so count and rows
     * follow the results once notifyDataSetChanged is called.
     */
    private List<FPPaymentMethod> methods;

    public PaymentMethodAdapter(FPPaymentMethod selectedMethod, List<FPPaymentMethod> methods, PaymentMethodItemView.PaymentMethodItemListener listener) {
        // Stable ids come from getItemId, so each row is keyed by the method's id rather than its
        // position.
        setHasStableIds(true);
        this.listener = listener;
        this.selectedMethod = selectedMethod;
        this.methods = methods;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolderWrapper(new PaymentMethodItemView(parent.getContext(), listener));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PaymentMethodItemView methodView = (PaymentMethodItemView) ViewHolderWrapper.getWrappedView(holder);

        // Checked on every bind, so the default lookup runs on the first bind after the held
        // selection stops passing isValid.
        if (!RealmUtils.isValid(selectedMethod)) {
            selectedMethod = FPPaymentMethod.findDefault(Realm.getDefaultInstance());
        }

        FPPaymentMethod method = methods.get(position);
        // The selection is matched by id, and only position 0 gets the top line.
        // Without any default method the row is still bound, just not as selected.
        methodView.bind(method, selectedMethod != null && method.getId() == selectedMethod.getId(), position == 0);
    }

    @Override
    public int getItemCount() {
        return methods.size();
    }

    @Override
    public long getItemId(int position) {
        return methods.get(position).getId();
    }
}
