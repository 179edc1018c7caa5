package com.bralerix.event;

import java.util.HashMap;

public class Tracker {

    /**
     * The extras of one tracking event, handed to com.common.track.Tracker.
     */
    public static class Extra extends HashMap<String, String> {
    }
}
