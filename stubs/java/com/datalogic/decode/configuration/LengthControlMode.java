// Stand-in for the Datalogic scanner SDK (a device): how a symbology's code length is checked.
package com.datalogic.decode.configuration;

public enum LengthControlMode {
    RANGE
}
