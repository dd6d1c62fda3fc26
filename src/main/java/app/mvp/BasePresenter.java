/*
 * Presenter base that stores the attached view and forwards resume, pause and destroy to the
 * PresenterLifecycle helpers.
 */
package app.mvp;

public abstract class BasePresenter<V extends MvpView> implements Presenter<V> {
   private V view;

   @Override
   public void resume() {
      PresenterLifecycle.resume(this);
   }

   @Override
   public void pause() {
      PresenterLifecycle.pause(this);
   }

   @Override
   public void destroy() {
      PresenterLifecycle.destroy(this);
   }

   @Override
   public void detach() {
      this.view = null;
   }

   @Override
   public void attach(V view) {
      this.view = view;
   }

   /**
    * Returns null before attach and after detach, so callers must check it.
    */
   protected final V getView() {
      return this.view;
   }
}
