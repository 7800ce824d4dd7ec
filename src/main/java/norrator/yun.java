package norrator;

/**
 * 腾讯云im
 */
public class yun{
        public Info info;
        public String code;
        /**
         * ppt is a single string here, while live_norrator carries a list of Ppt entries.
         */
        public String ppt;
        public String msg;
        public class Info{
            public String course_pushUrl;
            public String app_key;
            public String course_im;
            public String im_token;
        }
}
