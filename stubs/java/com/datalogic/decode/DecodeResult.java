// Stand-in for the Datalogic scanner SDK (a device): one decoded read, holding the scanned text.
package com.datalogic.decode;

public class DecodeResult {

    private final String text;

    DecodeResult(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
