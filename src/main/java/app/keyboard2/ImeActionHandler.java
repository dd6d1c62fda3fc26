package app.keyboard2;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import app.core.recycler.ViewHelper;

/**
 * 输入法动作处理器
 */
public class ImeActionHandler extends EditorInfo implements TextView.OnEditorActionListener {

    /**
     * Fires only when the editor reports this action id; every other action id is ignored.
     */
    private final int actionId;
    private final Runnable action;
    private final View view;
    /**
     * Link next focus 链接下个焦点
     *
     * @param currentEditText 当前焦点输入框
     * @param nextEditText    下个输入框
     */
    public static void linkNextFocus(EditText currentEditText, EditText nextEditText) {
        // The forward-focus link resolves the next field by id, so a field whose id is 0 is given
        // a generated id first.
        int viewId = nextEditText.getId();

        if (viewId == 0) {
            viewId = ViewHelper.generateViewId();
            nextEditText.setId(viewId);
        }

        currentEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        currentEditText.setNextFocusForwardId(viewId);
    }

    /**
     * Bind enter click 绑定输入框的回车
     *
     * @param editText  输入框
     * @param clickView 点击视图
     */
    public static void bindEnterClick(EditText editText, View clickView) {
        // No runnable is given, so a matching action only clicks clickView.
        ImeActionHandler handler = new ImeActionHandler(EditorInfo.IME_ACTION_DONE, clickView, null);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editText.setOnEditorActionListener(handler);
    }

    private ImeActionHandler(int actionId, View view, Runnable action) {
        this.actionId = actionId;
        this.action = action;
        this.view = view;
    }

    /**
     * Performs an action on an editor action listener 在编辑器动作侦听器上执行动作
     *
     * @param v       视图
     * @param actionId 动作ID
     * @param event    事件
     * @return boolean
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        if (actionId == this.actionId) {

            // The runnable, when set, runs before the view click.
            if (this.action != null) {
                this.action.run();
            }

            if (this.view != null) {
                this.view.callOnClick();
            }
        }

        // Returns false, so the action is reported as not consumed and the editor still applies
        // its default handling.
        return false;
    }

}
