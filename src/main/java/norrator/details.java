/*
 * A response holder for a single course: code, msg and an Info with the course's id, IM id, title,
 * cover, summary, price, pay mode, start time, push URL, pause and stream fields.
 */
package norrator;

public class details{
    public String code;
    public String msg;
    public Info info;
    public class Info{
        public String course_id;
        public String course_im;//教师端腾讯云id
        public String course_title;
        public String course_fengmian;
        public String course_jiabins;
        public String course_summary;
        public String course_jiabin;//课程价格
        /**
         * Held as text, not as an int, so the 0/1 values are strings.
         */
        public String course_paymode;//0表示免费课程，1表示付费课程
        public String course_starttime;//课程开始时间
        public String course_pushUrl;
        public String course_pause;
        public String course_stream;
    }
}
