/*
 * Support-fragment base that drives a lazily built presenter, read through getPresenter2, from the
 * fragment lifecycle. onViewCreated attaches the fragment as the view and onDestroyView detaches
 * it, so one presenter can serve several view instances. onDestroy destroys the presenter.
 * Hidden-state changes, pause and resume all map onto the presenter's pause and resume.
 */
package app.mvp;

import android.os.Bundle;
import android.view.View;

import app.ui.host.PresenterFragment;

import kotlin.Lazy;
import kotlin.LazyKt;

import java.util.HashMap;

public abstract class BaseMvpSupportFragment<V extends MvpView, P extends Presenter<V>> extends PresenterFragment implements MvpView {
   private HashMap viewCache;
   /**
    * Kotlin lazy holder, synchronized by default; it invokes createPresenter once, on the first
    * getPresenter2 call.
    */
   private final Lazy presenter2$delegate;

   protected abstract P createPresenter();

   protected V asView() {
      return (V)this;
   }

   protected final P getPresenter2() {
      return (P)this.presenter2$delegate.getValue();
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      this.getPresenter2().destroy();
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      // Only the view reference is dropped here; the presenter itself is destroyed later, in
      // onDestroy.
      this.getPresenter2().detach();
      this.clearCachedViews();
   }

   @Override
   public void onHiddenChanged(boolean hidden) {
      super.onHiddenChanged(hidden);
      // Pause can run twice when a hidden fragment is then paused, once from each callback.
      if(hidden) {
         this.getPresenter2().pause();
      } else {
         this.getPresenter2().resume();
      }

   }

   @Override
   public void onPause() {
      super.onPause();
      this.getPresenter2().pause();
   }

   @Override
   public void onResume() {
      super.onResume();
      this.getPresenter2().resume();
   }

   @Override
   public void clearCachedViews() {
      HashMap cache = this.viewCache;
      if(cache != null) {
         cache.clear();
      }

   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      P presenter = this.getPresenter2();
      this.asView();
      // The fragment itself is passed as V, so a subclass is expected to implement V.
      presenter.attach((V)this);
   }

   public BaseMvpSupportFragment() {
      this.presenter2$delegate = LazyKt.lazy(new kotlin.jvm.functions.Function0<P>() {
         @Override
         public final P invoke() {
            return BaseMvpSupportFragment.this.createPresenter();
         }
      });
   }
}
