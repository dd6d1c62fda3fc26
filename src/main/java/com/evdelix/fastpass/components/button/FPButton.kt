/*
 * Draws a themed button as a FrameLayout: a rounded-rectangle background, a label that fills the
 * frame, and a hidden centred progress spinner. The view's string tag picks the starting colours
 * before the children are added. After that, the tags "line", "goldFilled" and "goldUnfilled"
 * restyle the background that was already set. Every public setter returns the button so calls can
 * be chained. setLoading swaps the label for the spinner without changing the button's size.
 */
package com.evdelix.fastpass.components.button

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.annotation.StringRes
import app.ui.attr.Attributes
import d.g.c.view.drawable.RoundRectDrawable
import d.g.c.view.layout.DimensionResolver
import d.g.c.view.layout.GravityKt.alignCenter
import d.g.c.view.layout.LayoutParamsKt.fill
import d.g.c.view.layout.LayoutParamsKt.size
import d.g.c.view.ViewKt.pxToDp
import d.g.c.view.ViewKt.setInvisible
import d.g.c.view.ViewKt.setVisible
import app.ui.text.TextViewExtensionsKt.textRes
import com.evdelix.fastpass.components.FPTextView
import com.evdelix.fastpass.util.ColorPalette
import com.evdelix.fastpass.util.FontRegistry
import com.evdelix.fastpass.util.fade
import com.evdelix.fastpass.util.getTextAttr
import nz.co.skycity.R

/**
 * <h2>Component</h2>
 * Themed button
 * <h3>Attributes</h3>
 * Standard `setText` attribute is supported to set the initial text.
 *
 * @param context Context
 * @param attrs Attributes
 * @param defStyleAttr Defs
 */
class FPButton @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs) {

    private val progressBar = ProgressBar(context)
    private val label = FPTextView(context)

    init {
        // The tag here is whatever the View constructor read from android:tag. A missing or
        // non-string tag becomes "", which keeps the charcoal background and white text.
        val tag = if (getTag() != null && getTag() is String) getTag() as String else ""

        var color = ColorPalette.charcoalColor
        var textColor = Color.WHITE

        // "green" changes only the background; "grey" uses a light grey background with charcoal
        // text. Any other tag keeps the defaults.
        when (tag) {
            "green" -> color = ColorPalette.greenColor
            "grey" -> {
                color = ColorPalette.greyLightColor
                textColor = ColorPalette.charcoalColor
            }
        }

        val attributesBuilder = Attributes.builder(attrs, context)
        // The corner radius is registered under R.attr.cornerRadius with 4f, then read back as an
        // int and passed through pxToDp.
        attributesBuilder.putDimension(R.attr.cornerRadius, 4f)
        val attributes = attributesBuilder.build()

        val background = RoundRectDrawable(color)
        background.setCornerRadius(pxToDp(attributes.getInt(R.attr.cornerRadius)))
        setBackground(background)

        // Progress
        progressBar.visibility = View.GONE
        // Tinted white to match the default text. applyColor retints the spinner later for outline
        // styles.
        progressBar.indeterminateDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN)
        val progressParams = DimensionResolver.INSTANCE.frameParams()
        // The spinner is 30 by 30 and centred. It is added before the label, so the label is drawn
        // above it in the frame.
        size(progressParams, 30, 30)
        alignCenter(progressParams)
        addView(progressBar, progressParams)

        // Text
        label.textSize = 12f
        label.gravity = Gravity.CENTER
        label.setTextColor(textColor)
        label.typeface = FontRegistry.boldFont
        label.isAllCaps = true
        // The starting text comes from the layout attributes through getTextAttr.
        label.setText(label.getTextAttr(attrs))
        val labelParams = DimensionResolver.INSTANCE.frameParams()
        fill(labelParams)
        addView(label, labelParams)

        // Runs after setBackground because every branch casts the background to RoundRectDrawable.
        // Before that point the cast would give null and only the text colour would change.
        when (tag) {
            "line" -> applyLineStyle()
            "goldFilled" -> setGoldStyle(true)
            "goldUnfilled" -> setGoldStyle(false)
        }
    }

    /**
     * Gives a charcoal outline with charcoal text and a charcoal spinner.
     */
    private fun applyLineStyle(): FPButton {
        val color = ColorPalette.charcoalColor
        applyColor(color)
        return this
    }

    fun setCornerRadius(radius: Float): FPButton {
        (background as? RoundRectDrawable)?.setCornerRadius(radius)
        return this
    }

    fun setAnimated(value: Boolean): FPButton {
        this.fade(value)
        return this
    }

    fun setLoading(value: Boolean): FPButton {
        // true makes the label invisible (it keeps its layout space) and shows the spinner; false
        // reverses both.
        setInvisible(label, value)
        setVisible(progressBar, value)
        return this
    }

    fun setText(@StringRes textRes: Int): FPButton {
        textRes(label, textRes)
        return this
    }

    fun setText(text: String): FPButton {
        label.text = text
        return this
    }

    fun setGoldStyle(fillStyle: Boolean): FPButton {
        val background = background as? RoundRectDrawable
        background?.apply {
            // true gives a solid gold fill with white text; false gives a 1-wide gold stroke with
            // gold text.
            if (fillStyle) fill() else stroke(1)
            setColor2(ColorPalette.goldColor)
        }

        label.setTextColor(if (fillStyle) Color.WHITE else ColorPalette.goldColor)
        return this
    }

    /**
     * Only the background colour changes; the text colour and fill or stroke mode stay as they
     * were.
     */
    fun setGreenStyle(): FPButton {
        val background = background as? RoundRectDrawable
        background?.setColor2(ColorPalette.greenColor)
        return this
    }

    fun setGreyStyle(): FPButton {
        val background = background as? RoundRectDrawable
        background?.setColor2(ColorPalette.greyLightColor)
        label.setTextColor(ColorPalette.charcoalColor)
        return this
    }

    /**
     * Always switches to a 1-wide stroke and puts the text and spinner in the same colour. For
     * example, charcoal gives the "line" look.
     */
    fun applyColor(color: Int): FPButton {
        (background as? RoundRectDrawable)?.apply {
            setColor2(color)
            stroke(1)
        }

        label.setTextColor(color)
        progressBar.indeterminateDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN)
        return this
    }
}
