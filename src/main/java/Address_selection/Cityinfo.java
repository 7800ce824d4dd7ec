/*
 * Gson-mapped region node: a name plus its child regions, nested from province to city to
 * district; sub may be null.
 */
package Address_selection;

/**地区条目：名称和下级地区（省→市→区）*/
public class Cityinfo {
	public String name;
	public Cityinfo[] sub;
}
