/*
 * Activity base that ties a presenter to the activity lifecycle. The presenter is built lazily by
 * createPresenter on first access. It is attached with this activity as its view in
 * onContentReady, paused and resumed along with the activity, and detached and then destroyed in
 * onDestroy.
 */
package app.mvp;

import app.ui.host.BaseActivity;

import kotlin.Lazy;
import kotlin.LazyKt;

public abstract class BaseMvpActivity<V extends MvpView, P extends Presenter<V>> extends BaseActivity implements MvpView {
   /**
    * Kotlin lazy holder, synchronized by default, so createPresenter runs at most once per
    * activity.
    */
   private final Lazy presenter$delegate;

   protected abstract P createPresenter();

   protected V asView() {
      return (V)this;
   }

   protected final P getPresenter() {
      return (P)this.presenter$delegate.getValue();
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      // Detach comes before destroy, so the presenter drops its view reference before its own
      // teardown.
      this.getPresenter().detach();
      this.getPresenter().destroy();
   }

   @Override
   protected void onPause() {
      super.onPause();
      this.getPresenter().pause();
   }

   @Override
   protected void onResume() {
      super.onResume();
      this.getPresenter().resume();
   }

   @Override
   protected void onStop() {
      super.onStop();
   }

   @Override
   protected void onContentReady() {
      super.onContentReady();
      P presenter = this.getPresenter();
      this.asView();
      // The activity itself is passed as V, so a subclass is expected to implement its view
      // interface V.
      presenter.attach((V)this);
   }

   public BaseMvpActivity() {
      this.presenter$delegate = LazyKt.lazy(new kotlin.jvm.functions.Function0<P>() {
         @Override
         public final P invoke() {
            return BaseMvpActivity.this.createPresenter();
         }
      });
   }
}
