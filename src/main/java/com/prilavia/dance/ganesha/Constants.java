/*
 * Holds shared constants: three distinct message codes (0, 1 and 2), a message "what" value, two
 * numeric limits (6000 and 10000), and two string keys.
 */
package com.prilavia.dance.ganesha;

public class Constants {

    public static final int MAX_DELAY = 6000;
    public static final int MSG_RECORD = 0;
    public static final int MSG_PLAYBACK = 1;
    public static final int MSG_LISTEN = 2;

    public static final int EMPTY_MESSAGE_WHAT = 1;

    public static final int ANIM_DURATION = 10000;

    public static final String DATA_ARRAY = "array";
    public static final String DATA_SIZE = "size";

}
