package com.evdelix.fastpass.screens.paymethod;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evdelix.fastpass.model.FPPaymentMethod;
import com.evdelix.fastpass.util.RealmUtils;

import app.core.recycler.ViewHolderWrapper;

import io.realm.w;

import java.util.List;

class PaymentMethodAdapter extends RecyclerView.f_2 {

    private final PaymentMethodItemView.PaymentMethodItemListener listener;
    private FPPaymentMethod selectedMethod;
    private List<FPPaymentMethod> methods;

    public PaymentMethodAdapter(FPPaymentMethod selectedMethod, List<FPPaymentMethod> methods, PaymentMethodItemView.PaymentMethodItemListener listener) {
        z(true);
        this.listener = listener;
        this.selectedMethod = selectedMethod;
        this.methods = methods;
    }

    @Override
    public RecyclerView.c0 s(ViewGroup parent, int viewType) {
        return new ViewHolderWrapper(new PaymentMethodItemView(parent.getContext(), listener));
    }

    @Override
    public void q(RecyclerView.c0 holder, int position) {
        PaymentMethodItemView methodView = (PaymentMethodItemView) ViewHolderWrapper.getWrappedView(holder);

        // If the stored selection is no longer valid, the current default is fetched again.
        if (!RealmUtils.isValid(selectedMethod)) {
            selectedMethod = FPPaymentMethod.findDefault(w.K0());

            // Without any default method the row is left as it was and not bound.
            if (selectedMethod == null) {
                return;
            }
        }

        FPPaymentMethod method = methods.get(position);
        // The selection is matched by id, and only position 0 gets the top line.
        methodView.bind(method, method.getId() == selectedMethod.getId(), position == 0);
    }

    @Override
    public int j() {
        return methods.size();
    }

    @Override
    public long k(int position) {
        // Row ids are the payment method ids, so they follow the item and not its position.
        return methods.get(position).getId();
    }
}
