/*
 * Stand-in for usb-serial-for-android's SerialInputOutputManager, which no registry here serves:
 * reads a port in a loop on the thread that runs it and hands each read to its Listener.
 */
package com.hoho.android.usbserial.util;

import com.hoho.android.usbserial.driver.UsbSerialPort;

import java.util.Arrays;

/**
 * Unlike the library's class, this stub only reads and has no write queue such as writeAsync.
 */
public class SerialInputOutputManager implements Runnable {
    private static final int READ_TIMEOUT_MILLIS = 200;

    public interface Listener {
        void onNewData(byte[] data);

        void onRunError(Exception e);
    }

    private final UsbSerialPort port;
    private volatile Listener listener;
    private volatile boolean stopped;

    public SerialInputOutputManager(UsbSerialPort port, Listener listener) {
        this.port = port;
        this.listener = listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void stop() {
        stopped = true;
    }

    /** Reads until stopped; a read error is reported to the listener unless stopped, and ends the loop. */
    @Override
    public void run() {
        byte[] buffer = new byte[4096];
        try {
            while (!stopped) {
                int length = port.read(buffer, READ_TIMEOUT_MILLIS);
                Listener current = listener;
                if (length > 0 && current != null)
                    current.onNewData(Arrays.copyOf(buffer, length));
            }
        } catch (Exception e) {
            Listener current = listener;
            if (!stopped && current != null)
                current.onRunError(e);
        }
    }
}
