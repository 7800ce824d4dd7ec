/*
 * A response holder for a single course, with the same course fields as details.Info plus
 * course_totle.
 */
package norrator;

public class jump {
    /**
     * Here code is an int, while details and the other holders keep code as a String.
     */
    public int code;
    public String msg;
    public Info info;
    public class Info{
        public String course_id;
        public String course_im;//腾讯云id
        public String course_title;
        public String course_fengmian;
        public String course_jiabin;//1正常，0没有价格
        public String course_jiabins;
        public String course_summary;
        public String course_paymode;//0免费，1付费
        public String course_starttime;//直播开始时间（提示用户直播时间未到）
        public String course_pause;
        public String course_stream;
        public String course_pushUrl;
       public String course_totle;//课程总时间
    }
}
