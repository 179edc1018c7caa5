/*
 * Stand-in for the outside logging helper: the builder only keeps the log switch.
 */
package com.common.util;

public class LOG {
    private static boolean sLogSwitch = true;

    public static class Builder {
        public Builder setLogSwitch(boolean logSwitch) {
            sLogSwitch = logSwitch;
            return this;
        }
    }
}
