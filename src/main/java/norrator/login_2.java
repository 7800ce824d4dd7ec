/*
 * A login response holder: code, msg and token_session at the top level, with an Info of account
 * strings plus app_key and im_token.
 */
package norrator;

/**
 * 登录
 */
public class login_2 {
    public String code; //200成功
        public String msg;
        public Info info;
        /**
         * token_session lies outside Info, so it is read from the top level and not from info.
         */
        public String token_session;
    public class Info{
        public String business_id;
        public String business_name;
        public String business_tel;
        public String business_dec;
        public String business_leve;
        public String business_pic;
        public String business_caozuo;
        //app——key，id，token
        public String app_key;
        public String im_token;
    }
}
