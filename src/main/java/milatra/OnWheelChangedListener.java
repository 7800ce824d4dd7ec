package milatra;

/**轮子滚动窗口状态监听 */
public interface OnWheelChangedListener {
	/**
	 * 轮子状态改变监听
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
