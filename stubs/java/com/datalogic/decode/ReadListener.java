// Stand-in for the Datalogic scanner SDK (a device): callback that receives each decoded read.
package com.datalogic.decode;

public interface ReadListener {
    void onRead(DecodeResult result);
}
