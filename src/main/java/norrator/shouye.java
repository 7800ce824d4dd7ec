/*
 * A response holder whose info is a list of course entries, one per course. Each entry has the
 * same fields as jump.Info, all strings, including course_totle.
 */
package norrator;

import java.util.List;

public class shouye {
    public String code;
    public String msg;
    /**
     * A list here, whereas details and jump carry a single Info object.
     */
    public List<Info> info;
    public class Info{
        public String course_id;
        public String course_im;
        public String course_title;
        public String course_fengmian;
        public String course_jiabins;
        public String course_jiabin;
        public String course_summary;
        public String course_paymode;
        public String course_starttime;
        public String course_pause;
        public String course_stream;
        public String course_pushUrl;
        public String course_totle;//课程总时间
    }

}
