/*
 * Starts activities for result on behalf of any ActivityPresenter, settling request codes, enter
 * and exit animations and shared-element options before the launch. Implementers such as fragments
 * forward their interface methods to the static helpers in ActivityPresentationKt and pass
 * themselves in. The helpers then call back into the presenter for the host context, the default
 * request code, the blocking state, the option bundle and the transition override. Short forms
 * like presentIntent and presentClass funnel into presentIntentWithOptions, where the blocked
 * check runs first and the pending transition is overridden only after startActivityForResult. A
 * return of -1 means nothing was started; otherwise the request code used is returned.
 */
package app.ui.host;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.util.AttrIds;
import app.util.Logger;
import app.ui.transition.SharedElementBundler;
import app.ui.transition.SharedElementsSource;

import kotlin.jvm.JvmClassMappingKt;
import kotlin.reflect.KClass;

public interface ActivityPresenter extends SharedElementBundler {

    int presentIntent(Intent intent, int animation);

    Context getHostContext();

    int presentClass(KClass<? extends Activity> clazz, Bundle bundle, int animation);

    /**
     * Supplies the request code whenever a default-argument mask asks for it to be filled in.
     */
    int getDefaultRequestCode();

    /**
     * When true, presentIntentWithOptions logs an error and returns -1 without starting anything.
     */
    boolean isPresentationBlocked();

    void overridePendingTransition(int enterAnim, int exitAnim);

    int presentClassWithOptions(KClass<? extends Activity> clazz, Bundle bundle, int requestCode,
                                Integer enterAnim, Integer exitAnim,
                                SharedElementsSource fromSharedElements, Bundle options);

    void startActivityForResult(Intent intent, int requestCode);

    void startActivityForResult(Intent intent, int requestCode, Bundle bundle);

    int presentIntentWithOptions(Intent intent, int requestCode,
                                 Integer enterAnim, Integer exitAnim,
                                 SharedElementsSource fromSharedElements, Bundle bundle);


    final class ActivityPresentationKt {

        public static int presentIntent(ActivityPresenter presenter, Intent intent, int animation) {
            // Mask 58 sets bits 2, 8, 16 and 32: the 0 request code becomes
            // getDefaultRequestCode(), the exit animation and source become null, and options come
            // from buildBundle(null); only the enter animation keeps the given value. Example:
            // presentIntent(intent, 0) passes enter 0, so exit falls back to attrSecondary, but
            // enterAnimResolved is 0 and no transition override happens.
            return presentIntentWithOptionsDefault(presenter, intent, 0, animation, null, null, null, 58, null);
        }

        public static int presentIntentWithOptions(ActivityPresenter presenter,
                                                   Intent intent,
                                                   int requestCode,
                                                   Integer enterAnim, Integer exitAnim,
                                                   SharedElementsSource fromSharedElements,
                                                   Bundle options) {

            // Do not present activity if the host is blocked.
            if (presenter.isPresentationBlocked()) {
                // The component may be null when the intent names no explicit class, so the log
                // then shows null in place of a class name.
                ComponentName component = intent.getComponent();
                Logger.INSTANCE.logError(presenter.getClass().getSimpleName() + " is trying to present an " +
                        (component != null ? component.getClassName() : null) + ", but shouldn't be..");
                // -1 tells callers that no activity was started.
                return -1;
            }

            // A missing animation falls back to the secondary one when the other is given.
            Integer exitAnimOrFallback = exitAnim != null ? exitAnim :
                    enterAnim != null ? Integer.valueOf(AttrIds.attrSecondary) : null;
            // Unboxing happens here; when both animations are null each resolves to 0, which later
            // skips the transition override entirely.
            int exitAnimResolved = exitAnimOrFallback != null ? exitAnimOrFallback : 0;

            Integer enterAnimOrFallback = enterAnim != null ? enterAnim :
                    exitAnim != null ? Integer.valueOf(AttrIds.attrSecondary) : null;
            int enterAnimResolved = enterAnimOrFallback != null ? enterAnimOrFallback : 0;

            // Start without the system animation when the exit animation is the primary one.
            if (exitAnimResolved == AttrIds.attrPrimary) {
                // The flag has to be on the intent before startActivityForResult, because it is
                // read when the activity is launched.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            }

            // Present Intent.
            if (fromSharedElements != null && options != null) {
                // Options are passed only when a shared-element source exists too; a bundle built
                // from a null source, as the short forms produce, is dropped here.
                presenter.startActivityForResult(intent, requestCode, options);
            } else {
                presenter.startActivityForResult(intent, requestCode);
            }

            // overridePendingTransition has to follow the start call to affect this launch; a
            // resolved enter of 0 leaves the default transition in place.
            if (enterAnimResolved != 0) {
                if (enterAnimResolved == AttrIds.attrPrimary) {
                    // An enter animation equal to attrPrimary turns off both animations instead of
                    // passing the constant on as an animation.
                    presenter.overridePendingTransition(0, 0);
                } else {
                    presenter.overridePendingTransition(enterAnimResolved, exitAnimResolved);
                }
            }

            // Returns the request code actually used, so callers can match it in their result
            // callback.
            return requestCode;
        }

        public static int presentClass(ActivityPresenter presenter, KClass<? extends Activity> clazz, Bundle bundle, int animation) {
            // The target is the Java class behind the Kotlin class reference.
            Intent intent = new Intent(presenter.getHostContext(), JvmClassMappingKt.getJavaClass(clazz));
            // The caller's simple class name goes under ParentActivity before the bundle is
            // merged, so a bundle key with the same name replaces it.
            intent.putExtra("ParentActivity", presenter.getClass().getSimpleName());
            if (bundle != null) intent.putExtras(bundle);
            // Goes back through the presenter, so an override of presentIntent still applies.
            return presenter.presentIntent(intent, animation);
        }

        public static int presentClassWithOptions(ActivityPresenter presenter,
                                                  KClass<? extends Activity> clazz, Bundle bundle,
                                                  int requestCode, Integer enterAnim,
                                                  Integer exitAnim, SharedElementsSource fromSharedElements,
                                                  Bundle options) {
            Context context = presenter.getHostContext();
            // A null host context, as with a fragment not attached to an activity, yields -1
            // without building an intent.
            if (context != null) {
                Intent intent = new Intent(context, JvmClassMappingKt.getJavaClass(clazz));
                intent.putExtra("ParentActivity", presenter.getClass().getSimpleName());
                // The bundle is merged without a null check here, so callers pass one;
                // presentClassWithOptionsDefault substitutes an empty Bundle when mask bit 2 is
                // set.
                intent.putExtras(bundle);
                return presenter.presentIntentWithOptions(intent, requestCode, enterAnim,
                        exitAnim, fromSharedElements, options);
            } else {
                return -1;
            }
        }

        // Arguments whose bit is set in mask are replaced by their defaults.
        public static int presentIntentWithOptionsDefault(ActivityPresenter presenter, Intent intent, int requestCode,
                                                          Integer enterAnim, Integer exitAnim,
                                                          SharedElementsSource fromSharedElements, Bundle options,
                                                          int mask, Object superCall) {
            // A non-null superCall is rejected with UnsupportedOperationException before any
            // argument is resolved.
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: presentActivity");
            }
            // Bit 2 maps to the request code, 4 and 8 to the enter and exit animations, 16 to the
            // source and 32 to the options.
            int resolvedRequestCode = (mask & 2) != 0 ? presenter.getDefaultRequestCode() : requestCode;
            Integer resolvedEnterAnim = (mask & 4) != 0 ? null : enterAnim;
            Integer resolvedExitAnim = (mask & 8) != 0 ? null : exitAnim;
            SharedElementsSource resolvedSource;
            if ((mask & 0x10) != 0) {
                resolvedSource = null;
            } else {
                resolvedSource = fromSharedElements;
            }
            return presenter.presentIntentWithOptions(intent, resolvedRequestCode, resolvedEnterAnim, resolvedExitAnim,
                    resolvedSource, (mask & 0x20) != 0 ? presenter.buildBundle(resolvedSource) : options);
        }

        // Arguments whose bit is set in mask are replaced by their defaults.
        public static int presentClassDefault(ActivityPresenter presenter, KClass clazz, Bundle bundle, int animation,
                                              int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: presentActivity");
            }
            // Bit 2 swaps in an empty Bundle and bit 4 an animation of 0; for example, mask 6
            // presents with no extras and an enter animation of 0.
            return presenter.presentClass(clazz, (mask & 2) != 0 ? new Bundle() : bundle, (mask & 4) != 0 ? 0 : animation);
        }

        // Arguments whose bit is set in mask are replaced by their defaults.
        public static int presentClassWithOptionsDefault(ActivityPresenter presenter, KClass clazz, Bundle bundle,
                                                         int requestCode, Integer enterAnim, Integer exitAnim,
                                                         SharedElementsSource fromSharedElements, Bundle options,
                                                         int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: presentActivity");
            }
            // The bits sit one place higher than in presentIntentWithOptionsDefault because of the
            // extra bundle argument: 2 is the bundle, 4 the request code, 8 and 16 the animations,
            // 32 the source and 64 the options.
            Bundle resolvedBundle = (mask & 2) != 0 ? new Bundle() : bundle;
            int resolvedRequestCode = (mask & 4) != 0 ? presenter.getDefaultRequestCode() : requestCode;
            SharedElementsSource resolvedSource = null;
            Integer resolvedEnterAnim = (mask & 8) != 0 ? null : enterAnim;
            Integer resolvedExitAnim = (mask & 0x10) != 0 ? null : exitAnim;
            if ((mask & 0x20) == 0) {
                resolvedSource = fromSharedElements;
            }
            // As in the intent variant, bit 64 builds options from the resolved source, which is
            // null when bit 32 is set.
            return presenter.presentClassWithOptions(clazz, resolvedBundle, resolvedRequestCode, resolvedEnterAnim,
                    resolvedExitAnim, resolvedSource, (mask & 0x40) != 0 ? presenter.buildBundle(resolvedSource) : options);
        }

    }

}
