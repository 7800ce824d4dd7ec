/*
 * An order holder whose orderbase_dec is typed as login_2.Info, while top_up_data.Info keeps it as
 * a String.
 */
package norrator;

public class top_up {
    public String orderbase_id;
    public String orderbase_money;
    public login_2.Info orderbase_dec;
}
