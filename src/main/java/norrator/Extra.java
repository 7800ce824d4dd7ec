/*
 * Holds a business picture and a name as two public strings, with no behaviour.
 */
package norrator;

public class Extra {
    public String business_pic;
    public String business_name;
}
