/*
 * A response holder with code, msg and an Info giving an order's id, money and description as
 * strings.
 */
package norrator;

public class top_up_data {
    public Info info;
    public String code;
    public String msg;
    public class Info{
        public String orderbase_id;
        public String orderbase_money;
        public String orderbase_dec;
    }
}
