// Stand-in for the SwitchLayout animation library's view-animation durations.
package com.tandong.swichlayout;

public class BaseAnimViewS {
    public static int animDuration;
    public static int longAnimDuration;
}
