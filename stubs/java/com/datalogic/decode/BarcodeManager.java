// Stand-in for the Datalogic scanner SDK (a device): the scanner handle that read listeners register on; scan() stands for the trigger.
package com.datalogic.decode;

import java.util.ArrayList;
import java.util.List;

public class BarcodeManager {

    private static final List<ReadListener> registeredListeners = new ArrayList<>();

    private final List<ReadListener> listeners = new ArrayList<>();

    public BarcodeManager() {
    }

    public void addReadListener(ReadListener listener) throws DecodeException {
        synchronized (registeredListeners) {
            listeners.add(listener);
            registeredListeners.add(listener);
        }
    }

    public void removeReadListener(ReadListener listener) throws DecodeException {
        synchronized (registeredListeners) {
            if (listeners.remove(listener)) {
                registeredListeners.remove(listener);
            }
        }
    }

    /** Stands for a press of the scan trigger: every listener registered on a BarcodeManager reads text. */
    public static void scan(String text) {
        List<ReadListener> current;
        synchronized (registeredListeners) {
            current = new ArrayList<>(registeredListeners);
        }
        DecodeResult result = new DecodeResult(text);
        for (ReadListener listener : current) {
            listener.onRead(result);
        }
    }
}
