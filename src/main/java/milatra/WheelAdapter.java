package milatra;

public interface WheelAdapter 
{
	/**
	 * 获取项行数总数
	 */
	int getItemsCount();
	
	/**
	 * @返回一个给定索引:项目，或空的填充（索引号为负数或大于项目总数）
	 */
	String getItem(int index);
	
	/**
	 * @返回的项的最大长度，或-1，如果
	 * no any additional item length limits 
	 */
	int getMaximumLength();
}
