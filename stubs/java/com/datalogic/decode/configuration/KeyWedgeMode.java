// Stand-in for the Datalogic scanner SDK (a device): how the keyboard wedge delivers reads.
package com.datalogic.decode.configuration;

public enum KeyWedgeMode {
    TEXT_INJECTION
}
