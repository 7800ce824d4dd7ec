/*
 * Handler subclass that only keeps the Context passed to its constructor.
 */
package shuffling;

import android.content.Context;
import android.os.Handler;

public class CycleViewPagerHandler extends Handler {

    Context context;

    public CycleViewPagerHandler(Context context) {
        super();
        this.context = context;
    }

}
