// Stands in for the app's server: the records it keeps (accounts, courses, comments, videos, bills).
package appserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Model {

    public static class Account {
        public String business_id, business_tel, business_psd, business_leve, business_caozuo;
        public String business_name, business_dec, business_pic, business_shengri, business_sex;
        public String business_prv, business_city, business_area;
        public String money, orderbase_id, orderbase_money, orderbase_dec, im_token;
        public List<Bill> bills = new ArrayList<>();
    }

    public static class Bill {
        public String money, time, types;

        public Bill(String money, String time, String types) {
            this.money = money;
            this.time = time;
            this.types = types;
        }
    }

    public static class Course {
        public String course_id, business_id, course_im, course_title, course_fengmian, course_jiabins, course_jiabin;
        public String course_summary, course_paymode, course_money, course_paypsd, course_starttime;
        public String course_pause, course_stream, course_pushUrl, course_totle;
        /** seed only: how many comments to make from the seed's commenters and texts */
        public int comment_count;
        public String comment_from;
        public List<Comment> comments = new ArrayList<>();
        public List<Play> play = new ArrayList<>();

        public Map<String, String> info() {
            Map<String, String> m = new LinkedHashMap<>();
            m.put("course_id", course_id);
            m.put("course_im", course_im);
            m.put("course_title", course_title);
            m.put("course_fengmian", course_fengmian);
            m.put("course_jiabins", course_jiabins);
            m.put("course_jiabin", course_jiabin);
            m.put("course_summary", course_summary);
            m.put("course_paymode", course_paymode);
            m.put("course_starttime", course_starttime);
            m.put("course_pause", course_pause);
            m.put("course_stream", course_stream);
            m.put("course_pushUrl", course_pushUrl);
            m.put("course_totle", course_totle);
            return m;
        }
    }

    public static class Comment {
        public String comment_content, comment_pic, comment_name, comment_createtime;
    }

    public static class Play {
        public String play_url;
        public int play_id;
    }

    public static class Version {
        public String version_name, version_no, version_down;
    }

    public static class Feedback {
        public String business_id, content, time;
    }

    /** seed.json as a whole; colours stand where pictures go */
    static class Seed {
        String app_key;
        List<Version> versions;
        Map<String, String> share;
        Map<String, List<String>> pages;
        List<Map<String, String>> commenters;
        List<String> comment_texts;
        List<Account> accounts;
        List<Course> courses;
    }
}
