/*
 * A response holder with code, msg and a new token string.
 */
package norrator;

/**
 * 重新获取im token
 */
public class token_huoqu {
    public String code;
    public String msg;
    public String token;
}
