/*
 * Presenter for the host activity; adds nothing to BasePresenter.
 */
package com.evdelix.fastpass.screens.addstay;

import app.mvp.BasePresenter;
import app.mvp.MvpView;

public final class AddStayPresenter extends BasePresenter<MvpView> {
}
