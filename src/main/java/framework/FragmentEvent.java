/*
 * A base Fragment that, when attached, casts its host Activity to OnEventListener and keeps it in
 * onEventListener. Subclasses can then report events to the host through onEvent without knowing
 * its concrete class.
 */
package framework;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public class FragmentEvent extends Fragment{
    /**
     * 事件监听
     */
    public interface OnEventListener{
        public void onEvent(int eventId, Bundle data, Object sender);
    }

    /**
     * 每个Fragment都会持有一个事件监听对象
     */
    protected OnEventListener onEventListener = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            /**
             * 这里监听的一定要 implements OnEventListener
             * 否则抛出异常
             */
            onEventListener = (OnEventListener) activity;
        } catch(ClassCastException e) {
            // A host that does not implement OnEventListener fails at attach time, with a new
            // ClassCastException whose message includes the activity.
            throw new ClassCastException(activity.toString() + "must implement " + OnEventListener.class);
        }
    }
}
