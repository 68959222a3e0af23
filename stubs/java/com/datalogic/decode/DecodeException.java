// Stand-in for the Datalogic scanner SDK (a device): the exception scanner calls raise when they fail.
package com.datalogic.decode;

public class DecodeException extends Exception {
}
