// Stand-in for the Datalogic scanner SDK (a device): switches error reporting by exceptions and gives the last error.
package com.datalogic.device;

public class ErrorManager {

    private static boolean exceptionsEnabled;

    public static void enableExceptions(boolean enable) {
        exceptionsEnabled = enable;
    }

    /** The stand-in scanner calls never fail, so there is no last error. */
    public static Exception getLastError() {
        return null;
    }
}
