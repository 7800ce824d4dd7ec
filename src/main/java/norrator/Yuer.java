/*
 * A plain response holder with code, money and msg strings, filled by field assignment.
 */
package norrator;

public class Yuer {
    public String code;
    public String money;
    public String msg;
}
