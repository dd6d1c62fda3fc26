/*
 * Base fragment that builds its view from a content view set by subclasses, launches activities
 * through the shared ActivityPresentationKt helpers and routes runtime permission results to a
 * lazily created PermissionHelper. onCreateView calls the onCreateContent hook first, so a
 * subclass sets its layout there and gets it back as the fragment view; onDestroyView drops it
 * again. Request codes and shared-element option bundles come from the hosting BaseActivity when
 * there is one, with fixed fallbacks otherwise. Permission requests and their results go through
 * the same helper instance, which is created on first use with this fragment as its provider.
 */
package app.ui.host;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.util.SafeCast;
import app.permission.PermissionHelper;
import app.ui.transition.SharedElementBundler;
import app.ui.transition.SharedElementsFactory;
import app.ui.transition.SharedElementsSource;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

import java.util.HashMap;
import java.util.List;

public class PresenterFragment extends Fragment
        implements PermissionHelper.PermissionProvider, ActivityHost, ActivityPresenter, SharedElementBundler {

    private View contentView;

    private HashMap cachedViews;

    /**
     * Created on the first getPresenter() call and kept afterwards, so requests and results share
     * one instance.
     */
    private final Lazy<PermissionHelper> presenter = LazyKt.lazy(new PresenterFactory());

    @Override
    public int presentIntent(Intent intent, int animation) {
        // Passes this fragment as the presenter, so the helper calls back into the overrides below
        // for the context, blocking state and transitions.
        return ActivityPresenter.ActivityPresentationKt.presentIntent(this, intent, animation);
    }

    @Override
    public int presentClass(KClass<? extends Activity> clazz, Bundle bundle, int animation) {
        return ActivityPresenter.ActivityPresentationKt.presentClass(this, clazz, bundle, animation);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Subclasses call setContentView or setContentLayout here; without either, the default
        // fragment view is used.
        onCreateContent(savedInstanceState);

        return contentView == null ? super.onCreateView(inflater, container, savedInstanceState) : contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that a later onCreateView does not return a view from the destroyed hierarchy
        // unless onCreateContent sets one again.
        contentView = null;
        clearCachedViews();
    }

    public SharedElementsSource getPresentationOptions() {
        // Shared elements come from this fragment's current view, or from the content view before
        // one exists.
        return SharedElementsFactory.fromView(getView());
    }

    @Override
    public Bundle buildBundle(SharedElementsSource simpleSource) {
        // The source argument is ignored and getPresentationOptions() is used instead; without a
        // BaseActivity host the result is null.
        BaseActivity baseActivity = getHostActivity();
        if (baseActivity != null) {
            return baseActivity.buildBundle(getPresentationOptions());
        } else {
            return null;
        }
    }

    @Override
    public int getDefaultRequestCode() {
        BaseActivity baseActivity = getHostActivity();
        if (baseActivity != null) {
            return baseActivity.getDefaultRequestCode();
        } else {
            // 1 is the fallback when no BaseActivity host is found.
            return 1;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the results so that requests made through requestPermissionsWithCallback get
        // their answer.
        getPresenter().onPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public int getRequestCode() {
        return PermissionHelper.PermissionProvider.PermissionProviderHelper.getRequestCode(this);
    }

    public final void setContentView(View view) {
        contentView = view;
    }

    public final void setContentLayout(int layoutResId) {
        Context context = getActivity();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflation needs the fragment attached, because requireContext throws
        // IllegalStateException otherwise; the FrameLayout only supplies layout parameters.
        contentView = inflater.inflate(layoutResId, new FrameLayout(requireContext()), false);
    }

    public final void requestPermissionsWithCallback(
            String[] permissions,
            Function2<? super Boolean, ? super List<String>, Unit> callback) {
        getPresenter().requestPermissions2(permissions, callback);
    }

    public void clearCachedViews() {
        if (cachedViews != null) {
            cachedViews.clear();
        }
    }

    public final void performTransaction(Function2<? super FragmentTransaction, ? super Fragment, Unit> callback) {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // The callback gets the open transaction and this fragment, and commit runs as soon as
            // it returns; without a fragment manager the callback is never called.
            callback.invoke(fragmentTransaction, this);
            fragmentTransaction.commit();
        }
    }

    public void onCreateContent(Bundle savedInstanceState) {
    }

    @Override
    public View getView() {
        View view = super.getView();
        return view == null ? contentView : view;
    }

    @Override
    public View getContentView() {
        return getView();
    }

    public final BaseActivity getHostActivity() {
        Activity activity = getActivity();
        return (BaseActivity) SafeCast.castOrNull(activity, Reflection.getOrCreateKotlinClass(BaseActivity.class));
    }

    @Override
    public boolean isPresentationBlocked() {
        // Presentation is not blocked here, so presentIntentWithOptions proceeds unless a subclass
        // overrides this.
        return false;
    }

    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        Activity activity = getActivity();
        if (activity != null) {
            // A detached fragment skips the override, which leaves the system transition.
            activity.overridePendingTransition(enterAnim, exitAnim);
        }
    }

    @Override
    public int presentClassWithOptions(KClass<? extends Activity> clazz, Bundle bundle, int requestCode,
                                       Integer enterAnim, Integer exitAnim,
                                       SharedElementsSource fromSharedElements, Bundle options) {
        return ActivityPresenter.ActivityPresentationKt.presentClassWithOptions(this, clazz, bundle, requestCode,
                enterAnim, exitAnim, fromSharedElements, options);
    }

    @Override
    public int presentIntentWithOptions(Intent intent, int requestCode, Integer enterAnim, Integer exitAnim,
                                        SharedElementsSource fromSharedElements, Bundle bundle) {
        return ActivityPresenter.ActivityPresentationKt.presentIntentWithOptions(this, intent, requestCode,
                enterAnim, exitAnim, fromSharedElements, bundle);
    }

    public FragmentActivity getPermissionActivity() {
        return getActivity();
    }

    @Override
    public Context getHostContext() {
        // Null while detached, which makes presentClassWithOptions return -1.
        return getActivity();
    }

    public final PermissionHelper getPresenter() {
        return presenter.getValue();
    }

    private class PresenterFactory extends Lambda<PermissionHelper> implements Function0<PermissionHelper> {

        PresenterFactory() {
            super(0);
        }

        @Override
        public final PermissionHelper invoke() {
            // The helper receives this fragment as its permission provider.
            return new PermissionHelper(PresenterFragment.this);
        }

    }
}
