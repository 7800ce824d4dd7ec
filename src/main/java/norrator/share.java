/*
 * A response holder with code, msg and an Info of share strings: title, titles, desc, link and
 * imgUrl.
 */
package norrator;

public class share {
    public Info info;
    public String code;
    public String msg;
    public class Info{
     public String title;
        public String titles;
     public String desc;
     public String link;
     public String imgUrl;
    }
}
