package com.x5.logreportlibrary;

public final class R {

    public static final class string {
        public static final int app_name = 2131427357;
        public static final int hours_ago = 2131427358;
        public static final int just_now = 2131427360;
        public static final int minutes_ago = 2131427361;
    }
}
