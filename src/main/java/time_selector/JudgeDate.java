/*
 * Strict date check. Non-lenient parsing must succeed and consume the whole text, so an impossible
 * day or trailing characters fail, and null text returns false.
 */
package time_selector;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;

/**判断字符串是否是按给定格式的日期*/
public class JudgeDate {
	public static boolean isDate(String text, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setLenient(false);
		ParsePosition pos = new ParsePosition(0);
		return text != null && format.parse(text, pos) != null && pos.getIndex() == text.length();
	}
}
