package time_selector;

/**滚轮视图滚动状态监听*/
public interface OnWheelScrollListener
{
	/**
	 * 滚动开始监听
	 * wheel 轮视图
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * 滚动结束监听
	 * wheel 轮视图
	 */
	void onScrollingFinished(WheelView wheel);
}
