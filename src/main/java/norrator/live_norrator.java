/*
 * A response holder with code, msg, an Info carrying the push URL, app_key, course IM id and
 * im_token, and a list of PPT entries.
 */
package norrator;

import java.util.List;

public class live_norrator {
    public String code;
    public String msg;
    public Info info;
    /**
     * ppt sits beside info rather than inside it; each entry pairs an id with a src string.
     */
    public List<Ppt> ppt;

   public class Ppt{
       public String course_ppt_id;
       public String course_ppt_src;
   }
   public class Info{
        public String course_pushUrl;
        public String app_key;
        public String course_im;
        public String im_token;
    }
}
