/*
 * Combines permission handling, activity presentation, shared-element transitions and a
 * keyboard-visibility overlay in one AppCompatActivity. Presentation calls forward to
 * ActivityPresenter.ActivityPresentationKt with this activity as the host. Permission results go
 * first to the lazily built PermissionHelper and then to the PermissionManager singleton. Every
 * setContentView overload calls onContentReady after the superclass sets the content, so
 * subclasses get one hook whichever overload is used. The active flag is cleared on both resume
 * and pause, and isPresentationBlocked reports it.
 */
package app.ui.host

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.FragmentTransaction
import app.util.IdRes
import app.keyboard.KeyboardObserver
import app.keyboard.KeyboardVisibilityView
import app.permission.PermissionHelper
import app.permission2.PermissionManager
import app.ui.transition.SharedElementBundler
import app.ui.transition.SharedElementsSource
import d.g.c.view.layout.DimensionResolver
import d.g.c.view.layout.LayoutParamsKt
import android.app.Activity
import android.content.Intent
import kotlin.reflect.KClass

/**
 * Base activity implementation for helpers.
 */
open class BaseActivity : AppCompatActivity(), PermissionHelper.PermissionProvider, ActivityHost,
    ActivityPresenter, SharedElementBundler {
    /**
     * Created on first access, so an activity that never touches permissions never builds one.
     */
    val helper: PermissionHelper by lazy { PermissionHelper(this) }

    private var active = false
    /**
     * Next request code to hand out; it starts at 1 and is only ever incremented.
     */
    private var requestCounter = 1

    override fun getActivity(): BaseActivity = this

    override fun getHostContext(): Context = this

    /**
     * Post-increment returns the current value before advancing: the first call gives 1, the next
     * gives 2, and so on.
     */
    override fun getDefaultRequestCode(): Int = requestCounter++

    override fun buildBundle(source: SharedElementsSource?): Bundle? {
        // With no source there are no shared elements, so no options bundle is built and callers
        // get null.
        if (source == null) return null
        val sharedElements = source.sharedElements.toTypedArray()
        // The source's views are spread into the vararg scene-transition call, and the options are
        // turned into a Bundle for launching an activity.
        return ActivityOptionsCompat.makeSceneTransitionAnimation(this, *sharedElements).toBundle()
    }

    protected open fun onContentReady() {
    }

    /**
     * Falls back to a fresh empty Bundle when the intent or its extras are missing, so callers
     * never receive null.
     */
    protected fun getIntentExtras(): Bundle =
        intent?.extras ?: Bundle()

    override fun getContext(): BaseActivity = this

    override fun getRequestCode(): Int =
        PermissionHelper.PermissionProvider.PermissionProviderHelper.getRequestCode(this)

    override fun presentIntent(intent: Intent?, animation: Int): Int =
        ActivityPresenter.ActivityPresentationKt.presentIntent(this, intent, animation)

    override fun presentClass(clazz: KClass<out Activity>?, bundle: Bundle?, animation: Int): Int =
        ActivityPresenter.ActivityPresentationKt.presentClass(this, clazz, bundle, animation)

    override fun presentClassWithOptions(
        clazz: KClass<out Activity>?, bundle: Bundle?, requestCode: Int, enterAnim: Int?, exitAnim: Int?,
        fromSharedElements: SharedElementsSource?, options: Bundle?
    ): Int = ActivityPresenter.ActivityPresentationKt.presentClassWithOptions(
        this, clazz, bundle, requestCode, enterAnim, exitAnim, fromSharedElements, options)

    override fun presentIntentWithOptions(
        intent: Intent?, requestCode: Int, enterAnim: Int?, exitAnim: Int?,
        fromSharedElements: SharedElementsSource?, options: Bundle?
    ): Int = ActivityPresenter.ActivityPresentationKt.presentIntentWithOptions(
        this, intent, requestCode, enterAnim, exitAnim, fromSharedElements, options)

    override fun getContentView(): ViewGroup = findViewById(android.R.id.content)

    open fun setActive(active: Boolean) {
        this.active = active
    }

    /**
     * True only after a subclass or caller sets it through setActive; onResume and onPause both
     * reset it to false.
     */
    override fun isPresentationBlocked(): Boolean = active

    override fun setContentView(view: View?) {
        super.setContentView(view)
        onContentReady()
    }

    override fun setContentView(view: View?, params: ViewGroup.LayoutParams?) {
        super.setContentView(view, params)
        onContentReady()
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        onContentReady()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Results go first to the superclass, then to the helper, then to the global manager, and
        // each receives the same arrays.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        helper.onPermissionsResult(requestCode, permissions, grantResults)
        PermissionManager.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }

    /**
     * Runs block on a new transaction and commits it afterwards, returning the block's result; the
     * block must not commit the transaction itself, because a second commit throws.
     */
    inline fun <T> inTransaction(block: FragmentTransaction.() -> T): T {
        val transaction = supportFragmentManager.beginTransaction()
        val result = transaction.block()
        transaction.commit()
        return result
    }

    override fun onResume() {
        // The flag is cleared before the superclass resumes, so the activity is never reported as
        // blocked once it is resumed.
        setActive(false)
        super.onResume()
    }

    override fun onPause() {
        setActive(false)
        super.onPause()
    }

    fun getOrCreateOverlay(): KeyboardObserver {
        // Reuses an existing overlay found by IdRes.viewIdTertiary; otherwise it creates a
        // KeyboardVisibilityView sized to fill the content root.
        var target = findViewById<KeyboardVisibilityView>(IdRes.viewIdTertiary)
        if (target == null) {
            target = KeyboardVisibilityView(this, null, 0)
            val content = findViewById<ViewGroup>(android.R.id.content)
            // If android.R.id.content is missing, the new view is returned without being attached.
            content?.addView(target, LayoutParamsKt.fill(DimensionResolver.INSTANCE.matchParentParams()))
        }

        return target
    }
}
