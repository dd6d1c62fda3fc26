/*
 * Static helpers for text views and edit texts: report text changes, bind an IME action to a
 * view's click, and set color, font, focus order and text from resources. The onAction and
 * setNextFocus overloads delegate to one another. Each one sets the IME options before it wires up
 * the listener or the focus target.
 */
package app.ui.text;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import d.g.c.view.ViewKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;

public final class TextViewExtensionsKt {

  public static final void addTextChangedListener(TextView textView, Function1<? super String, Unit> block) {
    Intrinsics.checkNotNullParameter(textView, "$this$addTextChangedListener");
    Intrinsics.checkNotNullParameter(block, "block");
    // Each call adds another watcher and earlier ones stay attached, so calling this twice runs
    // both blocks on every change.
    textView.addTextChangedListener(new TextWatcherAdapter(block));
  }

  public static final void onAction(EditText editText, int actionId, View view) {
    Intrinsics.checkNotNullParameter(editText, "$this$onAction");
    Intrinsics.checkNotNullParameter(view, "view");
    // The IME option and the listener use the same id, so the keyboard shows that action and
    // pressing it clicks the view.
    editText.setImeOptions(actionId);
    // This replaces any earlier editor action listener; the block is null, so only the view's
    // click runs.
    editText.setOnEditorActionListener(new EditorActionListener(actionId, null, view));
  }

  public static final void onAction(EditText editText, View view) {
    Intrinsics.checkNotNullParameter(editText, "$this$onAction");
    Intrinsics.checkNotNullParameter(view, "view");
    // Uses IME_ACTION_DONE as the default action.
    onAction(editText, EditorInfo.IME_ACTION_DONE, view);
  }

  public static final void colorRes(TextView textView, int resId) {
    Intrinsics.checkNotNullParameter(textView, "$this$colorRes");
    // Resource id 0 skips the lookup and sets color 0, which as an ARGB int is fully transparent.
    textView.setTextColor(resId != 0 ? ContextCompat.getColor(textView.getContext(), resId) : 0);
  }

  public static final void setFont(TextView textView, int resId) {
    Intrinsics.checkNotNullParameter(textView, "$this$setFont");
    textView.setTypeface(ResourcesCompat.getFont(textView.getContext(), resId));
  }

  public static final void setNextFocus(EditText editText, int id) {
    Intrinsics.checkNotNullParameter(editText, "$this$setNextFocus");
    editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
    editText.setNextFocusForwardId(id);
  }

  public static final void setNextFocus(EditText editText, View view) {
    Intrinsics.checkNotNullParameter(editText, "$this$setNextFocus");
    Intrinsics.checkNotNullParameter(view, "view");
    // Forwards to the id-based overload, using the id that ViewKt.ensureViewId returns for the
    // view.
    setNextFocus(editText, ViewKt.ensureViewId(view));
  }

  public static final void setText(TextView textView, int resId, Object... formatArgs) {
    Intrinsics.checkNotNullParameter(textView, "$this$setText");
    Intrinsics.checkNotNullParameter(formatArgs, "formatArgs");
    // The format arguments are copied into a new array and then formatted; for example, a resource
    // "%1$d items" with argument 3 gives "3 items".
    String string = textView.getResources().getString(resId, Arrays.copyOf(formatArgs, formatArgs.length));
    Intrinsics.checkNotNullExpressionValue(string, "this.resources.getString(resId, *formatArgs)");
    textView.setText(string);
  }

  public static final void textRes(TextView textView, int stringResId) {
    Intrinsics.checkNotNullParameter(textView, "$this$textRes");
    // A zero id clears the text, because setText(0) would fail to find a resource.
    if (stringResId == 0) {
      textView.setText("");
    } else {
      textView.setText(stringResId);
    }
  }
}
