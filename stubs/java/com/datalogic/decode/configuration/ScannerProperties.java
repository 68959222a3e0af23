// Stand-in for the Datalogic scanner SDK (a device): the editable scanner configuration, grouped by feature and symbology.
package com.datalogic.decode.configuration;

import com.datalogic.decode.BarcodeManager;

public class ScannerProperties {

    /**
     * The value given to set cannot be read back in this stub, unlike the SDK's properties, which
     * also offer get.
     */
    public static class Property<T> {
        private T value;

        public void set(T value) {
            this.value = value;
        }
    }

    public static class MultiScan {
        public final Property<Boolean> enable = new Property<>();
    }

    public static class ScannerOptions {
        public final Property<Boolean> illuminationEnable = new Property<>();
    }

    public static class QrCode {
        public final Property<Boolean> enable = new Property<>();
    }

    public static class UpcA {
        public final Property<Boolean> enable = new Property<>();
        public final Property<Boolean> sendChecksum = new Property<>();
        public final Property<Boolean> sendSystemDigit = new Property<>();
        public final Property<Boolean> convertToEan13 = new Property<>();
        public final Property<Boolean> compositeEnable = new Property<>();
    }

    public static class Code128 {
        public final Property<Character> userID = new Property<>();
        public final Property<Boolean> enable = new Property<>();
        public final Property<Integer> Length1 = new Property<>();
        public final Property<Integer> Length2 = new Property<>();
        public final Property<LengthControlMode> lengthMode = new Property<>();
    }

    public static class Ean13 {
        public final Property<Boolean> enable = new Property<>();
        public final Property<Boolean> sendChecksum = new Property<>();
        public final Property<Boolean> sendSystemDigit = new Property<>();
        public final Property<Character> userID = new Property<>();
    }

    public static class Ean8 {
        public final Property<Boolean> enable = new Property<>();
        public final Property<Boolean> sendChecksum = new Property<>();
        public final Property<Character> userID = new Property<>();
    }

    public static class GoodRead {
        public final Property<Boolean> goodReadEnable = new Property<>();
        public final Property<Boolean> goodReadLedEnable = new Property<>();
        public final Property<Boolean> greenSpotEnable = new Property<>();
        public final Property<Boolean> goodReadVibrateEnable = new Property<>();
    }

    public static class KeyboardWedge {
        public final Property<Boolean> enable = new Property<>();
        public final Property<KeyWedgeMode> wedgeMode = new Property<>();
    }

    public static class LinearQZ {
        public final Property<Boolean> upcEanReduced = new Property<>();
        public final Property<Boolean> code128Reduced = new Property<>();
    }

    public static class IntentWedge {
        public final Property<String> action = new Property<>();
        public final Property<String> category = new Property<>();
    }

    public final MultiScan multiScan = new MultiScan();
    public final ScannerOptions scannerOptions = new ScannerOptions();
    public final QrCode qrCode = new QrCode();
    public final UpcA upcA = new UpcA();
    public final Code128 code128 = new Code128();
    public final Ean13 ean13 = new Ean13();
    public final Ean8 ean8 = new Ean8();
    public final GoodRead goodread = new GoodRead();
    public final KeyboardWedge keyboardWedge = new KeyboardWedge();
    public final LinearQZ linearQZ = new LinearQZ();
    public final IntentWedge intentWedge = new IntentWedge();

    /**
     * This stub ignores the manager and gives fresh properties whose values are all unset, whereas
     * the SDK's edit loads the scanner's current configuration from the device.
     */
    public static ScannerProperties edit(BarcodeManager manager) {
        return new ScannerProperties();
    }

    /** The stand-in has no device to write to: the values stay in this object and the store succeeds (0). */
    public int store(BarcodeManager manager, boolean save) {
        return 0;
    }
}
