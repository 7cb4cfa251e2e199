/*
 * Stand-in for usb-serial-for-android's UsbSerialPort, which no registry here serves: only the
 * members that LMUSerialDriver and SerialInputOutputManager call.
 */
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDeviceConnection;

import java.io.IOException;

public interface UsbSerialPort {
    int DATABITS_8 = 8;
    int STOPBITS_1 = 1;
    int PARITY_NONE = 0;

    void open(UsbDeviceConnection connection) throws IOException;

    void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException;

    void setDTR(boolean value) throws IOException;

    void setRTS(boolean value) throws IOException;

    /** Reads into dest and returns the number of bytes read; throws when the port is lost. */
    int read(byte[] dest, int timeoutMillis) throws IOException;

    void close() throws IOException;
}
