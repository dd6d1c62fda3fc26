package app.keyboard2;

/**
 * 软键盘状况监测接口
 *
 * <p>用于在软键盘出现/消失时执行动作</p>
 */
public interface KeyboardListener {

    /**
     * Keyboard changed
     *
     * @param up       键盘是否弹出（可见高度低于屏幕高度的 70%）
     * @param height   键盘高度（最大视图高度减去可见高度）
     * @param bodySize 可见内容高度
     */
    void onKeyboardChanged(boolean up, int height, int bodySize);

}
