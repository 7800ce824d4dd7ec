/*
 * A response holder with code, msg and an Info for one course: its id, cover, title and a nested
 * list of Play entries.
 */
package norrator;

import java.util.List;

/**
 * 我的视频目录
 */
public class video_directory {
    public Info info;
    public String code;
    public String msg;
    public class Info{
        public String course_id;
        public String course_fengmian;
        public String course_title;
        public List<Play>play;
        public class Play{
            public String play_url;
            /**
             * play_id is an int, while the ids elsewhere in these holders are strings.
             */
            public int play_id;
        }
    }
}
