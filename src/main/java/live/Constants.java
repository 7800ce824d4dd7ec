/*
 * Holds process-wide static state: a play position that starts at -1 and a Canvas reference shared
 * through static accessors.
 */
package live;

import android.graphics.Canvas;

public class Constants {

    // 播放位置
    public static int playPosition = -1;
    private static Canvas canvas;

    public static Canvas getCanvas() {
        return canvas;
    }

    public static void setCanvas(Canvas canvas) {
        Constants.canvas = canvas;
    }
}
