package com.quatalin.g01;

import com.quatalin.g01.activity.UnityMainActivity;

/**
 * The game's log: every line goes through UnityMainActivity.log, which writes only while Showlog
 * is on.
 */
public class Logger {

    public static void log(String message) {
        UnityMainActivity.log(message);
    }
}
