/*
 * Validates a guest name and email, then sends a key invitation for the booking through
 * KeylessService. The process-wide SessionHold blocks new submissions until the reply arrives.
 * Results reach the attached ShareEmailView as validation flags, loading state and the shared
 * address.
 */
package com.evdelix.fastpass.screens.sharekey;

import com.evdelix.fastpass.api.Response;
import com.evdelix.fastpass.location.KeylessService;
import com.evdelix.fastpass.model.keyless.Booking;

import app.util.SessionHold;
import app.util.SpannableKt;
import app.mvp.BasePresenter;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ShareKeyEmailPresenter extends BasePresenter<ShareEmailView> {

    /**
     * Static accessor used by the response callback to reach the currently attached view, which
     * may be null.
     */
    public static final ShareEmailView viewOf(ShareKeyEmailPresenter presenter) {
        return presenter.getView();
    }

    public final void submitShare(String name, String email) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(email, "email");
        SessionHold hold = SessionHold.INSTANCE;
        // While another request holds the session, a submit returns silently: nothing is sent and
        // no validation errors are shown.
        if(hold.isHeld()) {
            return;
        }
        boolean nameInvalid;
        // The rule is length only. "A" fails, while "Al" and even two spaces pass.
        if(name.length() < 2) {
            nameInvalid = true;
        } else {
            nameInvalid = false;
        }
        final boolean emailInvalid = !SpannableKt.isValidEmail(email);
        ShareEmailView view = getView();
        if (view != null) {
            // Both flags are reported even when they are false, so errors shown earlier are
            // cleared when the input is corrected.
            view.showInvalid(nameInvalid, emailInvalid);
        }
        if (!nameInvalid && !emailInvalid) {
            ShareEmailView loadingView = getView();
            if (loadingView != null) {
                loadingView.setLoading(true);
            }
            // Acquired only after validation passes, and released only in the callback. If the
            // callback never runs, every later submitShare returns at the isHeld check.
            hold.acquire();
            class ShareResponseCallback extends Lambda<Unit> implements Function1<Response, Unit> {
                ShareResponseCallback() {
                    super(1);
                }

                public final void onShareResponse(Response response) {
                    Intrinsics.checkNotNullParameter(response, "response");
                    // The hold is released before the view check, so it is freed even if the
                    // screen has detached. The response is not inspected, and notifyShared follows
                    // any reply.
                    SessionHold.INSTANCE.release();
                    ShareEmailView view = viewOf(ShareKeyEmailPresenter.this);
                    if (view != null) {
                        view.setLoading(false);
                        view.notifyShared(email);
                    }
                }

                @Override
                public Unit invoke(Response o) {
                    onShareResponse((Response) o);
                    return Unit.INSTANCE;
                }
            }

            this.keyManager.inviteGuest(this.booking, name, email, new ShareResponseCallback());
        }
    }

    public ShareKeyEmailPresenter(Booking booking, KeylessService keyManager) {
        Intrinsics.checkNotNullParameter(booking, "booking");
        Intrinsics.checkNotNullParameter(keyManager, "keyManager");
        this.booking = booking;
        this.keyManager = keyManager;
    }

    private final Booking booking;
    private final KeylessService keyManager;
}
