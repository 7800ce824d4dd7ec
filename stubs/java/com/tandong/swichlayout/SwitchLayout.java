// Stand-in for the SwitchLayout animation library's switch-animation durations.
package com.tandong.swichlayout;

public class SwitchLayout {
    public static int animDuration;
    public static int longAnimDuration;
}
