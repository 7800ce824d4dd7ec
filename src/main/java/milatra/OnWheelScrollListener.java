package milatra;

/**轮子滚动视图滚动状态监听*/
public interface OnWheelScrollListener
{
	/**滚动开始监听 */
	void onScrollingStarted(WheelView wheel);
	
	/**滚动结束监听 */
	void onScrollingFinished(WheelView wheel);
}
