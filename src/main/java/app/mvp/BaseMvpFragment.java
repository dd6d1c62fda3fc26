/*
 * Dialog-fragment base that binds a lazily created presenter to the fragment's view. The presenter
 * is attached in onViewCreated and detached in onDestroyView, so the same instance can be attached
 * to each new view. It lives until onDestroy destroys it. Hiding or pausing the fragment pauses
 * the presenter, and showing or resuming it resumes the presenter.
 */
package app.mvp;

import android.os.Bundle;
import android.view.View;

import app.ui.host.CenteredDialogFragment;

import kotlin.Lazy;
import kotlin.LazyKt;

import java.util.HashMap;

public abstract class BaseMvpFragment<V extends MvpView, P extends Presenter<V>> extends CenteredDialogFragment implements MvpView {
   private HashMap viewCache;
   private final Lazy presenter$delegate;

   protected abstract P createPresenter();

   protected V asView() {
      return (V)this;
   }

   protected final P getPresenter() {
      return (P)this.presenter$delegate.getValue();
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      this.getPresenter().destroy();
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      // The presenter keeps living after the view is gone; only its view reference is cleared
      // here.
      this.getPresenter().detach();
      this.clearCachedViews();
   }

   @Override
   public void onHiddenChanged(boolean hidden) {
      super.onHiddenChanged(hidden);
      // Both hiding and onPause call pause, so a fragment that is hidden and then paused sends
      // pause twice.
      if(hidden) {
         this.getPresenter().pause();
      } else {
         this.getPresenter().resume();
      }

   }

   @Override
   public void onPause() {
      super.onPause();
      this.getPresenter().pause();
   }

   @Override
   public void onResume() {
      super.onResume();
      this.getPresenter().resume();
   }

   @Override
   public void clearCachedViews() {
      HashMap cache = this.viewCache;
      // Does nothing while no cache map has been created.
      if(cache != null) {
         cache.clear();
      }

   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      P presenter = this.getPresenter();
      this.asView();
      presenter.attach((V)this);
   }

   public BaseMvpFragment() {
      // createPresenter runs on the first getPresenter call, and the result is reused afterwards.
      this.presenter$delegate = LazyKt.lazy(new kotlin.jvm.functions.Function0<P>() {
         @Override
         public final P invoke() {
            return BaseMvpFragment.this.createPresenter();
         }
      });
   }
}
