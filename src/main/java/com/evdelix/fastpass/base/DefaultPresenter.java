/*
 * A presenter with no behaviour beyond BasePresenter, typed to the generic MvpView.
 */
package com.evdelix.fastpass.base;

import app.mvp.BasePresenter;
import app.mvp.MvpView;

public final class DefaultPresenter extends BasePresenter<MvpView> {
}
