package norrator;

/**
 * 互动权限
 */
public class Live_permissions {
    public String code;
    public String msg;
    /**
     * role is text, so compare it with "0" or "1" as strings.
     */
    public String role;//0 禁止  1互动
}
