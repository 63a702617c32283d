/*
 * Integer codes grouped by purpose: Type tells what started a download and Status tells how it
 * ended. Within each group the values are distinct and start at 1.
 */
package com.lantedex.android.constants;

public class Download {

    public static class Type {
        public static final int INITIAL = 1;
        public static final int REFRESH = 2;
        public static final int OUTSIDE_TRIGGER = 3;
    }

    public static class Status {
        public static final int SUCCESS = 1;
        public static final int ERROR = 2;
        public static final int NETWORK_ERROR = 3;
        public static final int SUCCESS_NO_DATA = 4;
    }
}
