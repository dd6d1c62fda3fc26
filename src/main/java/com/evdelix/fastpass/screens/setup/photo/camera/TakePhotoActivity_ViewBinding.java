/*
 * Connects the camera screen's switch, flash, capture and close views to TakePhotoActivity's
 * handlers. Each uses ButterKnife's debouncing click listener, so a fast double tap does not fire
 * a handler twice. findRequiredView fails when an id is missing from the bound view, so the layout
 * must contain all four. unbind does nothing, so the listeners stay attached as long as the views
 * live.
 */
package com.evdelix.fastpass.screens.setup.photo.camera;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import nz.co.skycity.R;

public class TakePhotoActivity_ViewBinding implements Unbinder {
  public TakePhotoActivity_ViewBinding(final TakePhotoActivity target, View source) {
    View view;
    view = Utils.findRequiredView(source, R.id.camera_switch, "method 'onSwitchPressed'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSwitchPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.camera_flash, "method 'onFlashPressed'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFlashPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.camera_capture, "method 'onCapturePressed'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCapturePressed();
      }
    });
    // The close button goes through onBackPressed, so it behaves the same as the system back key.
    view = Utils.findRequiredView(source, R.id.camera_close, "method 'onBackPressed'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed();
      }
    });
  }

  @Override
  public void unbind() {
  }
}
