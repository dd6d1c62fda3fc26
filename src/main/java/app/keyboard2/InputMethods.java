/*
 * Static helpers that look up the system input method manager from a view's context and ask it to
 * show the soft keyboard for that view, requesting focus first.
 */
package app.keyboard2;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 输入法
 */
public class InputMethods {

    /**
     * 获取输入法管理器
     *
     * @param context 上下文
     * @return {@link InputMethodManager}
     */
    public static InputMethodManager getInputMethodManager(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * 显示键盘
     *
     * @param view 当前焦点输入框
     */
    public static void showKeyboard(View view) {
        // Focus is requested before the manager calls so that showSoftInput targets a view that
        // currently holds input focus.
        view.requestFocus();

        // 显示键盘
        InputMethodManager inputMethodManager = InputMethods.getInputMethodManager(view.getContext());

        // 切换软键盘显示状态
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        // 为当前视图显示软键盘
        inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

}
