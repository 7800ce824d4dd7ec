/*
 * A response holder with code and msg, whose info is a list of entries, each with money, time and
 * types strings.
 */
package norrator;

import java.util.List;

/**
 * 账单
 */
public class bill {
    public String code;
    public String msg;
    public List<Info> info;
    public class Info{
        public String money;
        public String time;
        public String types;
    }
}
