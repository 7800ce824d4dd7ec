package time_selector;

public interface WheelAdapter 
{
	/**
	 * 获取项行数总数
	 */
	int getItemsCount();
	
	/**
	 * 获取项对象目录 
	 * @return for a given index: the item, or null
	 * for padding,索引号为负数或大于项目总数
	 */
	String getItem(int index);
	
	/**
	 * 获取其它项长度值
	 * @return the maximum length of an item, or -1 if
	 * no any additional item length limits 
	 */
	int getMaximumLength();
}
