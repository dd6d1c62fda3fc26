/*
 * Presenter contract driven by its host: attach and detach bind the view, while resume, pause and
 * destroy follow the host's lifecycle.
 */
package app.mvp;

public interface Presenter<V extends MvpView> {

   void resume();

   void pause();

   void destroy();

   void detach();

   void attach(V view);

   /**
    * These helpers have empty bodies, so the calls forwarded from BasePresenter have no effect.
    */
   public final class PresenterLifecycle {
      public static <V extends MvpView> void destroy(Presenter<V> presenter) {
      }

      public static <V extends MvpView> void pause(Presenter<V> presenter) {
      }

      public static <V extends MvpView> void resume(Presenter<V> presenter) {
      }
   }
}
