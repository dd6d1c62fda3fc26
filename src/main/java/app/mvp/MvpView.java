/*
 * Marker type with no methods; it bounds the view types that presenters attach to.
 */
package app.mvp;

public interface MvpView {
}
