/*
 * The contract the presenter calls: device name, shared section visibility, loading state and
 * closing the screen.
 */
package com.evdelix.fastpass.screens.keyinfo;

import app.mvp.MvpView;

public interface KeyInfoView2 extends MvpView {

   void setDeviceName(String deviceName);

   void setSharedVisible(boolean visible);

   void setLoading(boolean loading);

   void close();
}
