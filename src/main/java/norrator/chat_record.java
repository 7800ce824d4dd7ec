/*
 * A response holder with code, msg and a list of chat entries.
 */
package norrator;

import java.util.List;

public class chat_record {
        public String code;//code	200成功
        public String msg;
        public List<Info>info;
    /**
     * Each entry carries the comment content, picture, name and creation time, all as strings.
     */
    public class Info{
        public String comment_content;
        public String comment_pic;
        public String comment_name;
        public String comment_createtime;
    }
}
