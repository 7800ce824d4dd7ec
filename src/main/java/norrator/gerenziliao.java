/*
 * A response holder with code, msg and an Info of profile strings: business_name, business_pic,
 * business_shengri, business_sex, business_dec, business_prv, business_city and business_area.
 */
package norrator;

public class gerenziliao {
    public Info info;
    public String code;
    public String msg;
    public class Info{
    public String business_name;
    public String business_pic;
    public String business_shengri;
    public String business_sex;
    public String business_dec;
    public String business_prv;
    public String business_city;
    public String business_area;
    }
}
