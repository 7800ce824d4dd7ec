package time_selector;

/**轮子滚动窗口状态监听*/
public interface OnWheelChangedListener {
	/**
	 * 轮子状态改变监听事件
	 * wheel 轮子视图
	 * oldValue 参照数值
	 * newValue 新值
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
