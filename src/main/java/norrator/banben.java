/*
 * A response holder with code, msg and an Info holding version_name, version_no and version_down
 * strings.
 */
package norrator;

public class banben {
    public Info info;
    public String code;
    public String msg;
    public class Info{
    public String version_name;
    public String version_no;
    public String version_down;
    }
}
