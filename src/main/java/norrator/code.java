/*
 * A minimal response holder with only code and msg strings and no payload.
 */
package norrator;

public class code {
    public String code;
    public String msg;
}
