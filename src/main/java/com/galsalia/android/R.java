package com.galsalia.android;

public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f06000e;
        public static final int activity_vertical_margin=0x7f06000f;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f02003a;
    }
    public static final class string {
        public static final int action_settings=0x7f080008;
        public static final int app_name=0x7f080006;
        public static final int hello_world=0x7f080009;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f090000;
        public static final int AppTheme=0x7f090001;
    }
}
