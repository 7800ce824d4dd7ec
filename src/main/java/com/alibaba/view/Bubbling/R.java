package com.alibaba.view.Bubbling;

public final class R {
    public static final class attr {
        public static final int delay = 0x7f010028;
        public static final int max_child_count = 0x7f010026;
        public static final int over_mode = 0x7f010027;
    }
    public static final class id {
        public static final int delay = 0x7f0b0016;
        public static final int discard = 0x7f0b0017;
    }
    public static final class string {
        public static final int app_name = 0x7f05009d;
    }
    public static final class styleable {
        public static final int[] AlivcBubblingView = {
            0x7f010026, 0x7f010027, 0x7f010028
        };
        public static final int AlivcBubblingView_delay = 2;
        public static final int AlivcBubblingView_max_child_count = 0;
        public static final int AlivcBubblingView_over_mode = 1;
    }
}
