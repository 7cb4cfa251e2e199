/*
 * Stand-in for the LMU device on the USB serial cable: a UsbSerialPort that serves the bytes of
 * an InputStream and keeps the line settings it was given. When the stream ends, read throws, as
 * an unplugged cable does.
 */
package ecm.processors.lmu.serial;

import android.hardware.usb.UsbDeviceConnection;

import com.hoho.android.usbserial.driver.UsbSerialPort;

import java.io.IOException;
import java.io.InputStream;

public class LMUDeviceStandIn implements UsbSerialPort {
    private final InputStream lmuOutput;
    public volatile boolean open;
    public volatile boolean dtr;
    public volatile boolean rts;
    public volatile int baudRate;
    public volatile int dataBits;
    public volatile int stopBits;
    public volatile int parity;

    public LMUDeviceStandIn(InputStream lmuOutput) {
        this.lmuOutput = lmuOutput;
    }

    @Override
    public void open(UsbDeviceConnection connection) throws IOException {
        if (open)
            throw new IOException("Already open");
        open = true;
    }

    @Override
    public void setParameters(int baudRate, int dataBits, int stopBits, int parity) {
        this.baudRate = baudRate;
        this.dataBits = dataBits;
        this.stopBits = stopBits;
        this.parity = parity;
    }

    @Override
    public void setDTR(boolean value) {
        dtr = value;
    }

    @Override
    public void setRTS(boolean value) {
        rts = value;
    }

    @Override
    public int read(byte[] dest, int timeoutMillis) throws IOException {
        if (!open)
            throw new IOException("Port not open");
        // timeoutMillis is ignored: a real UsbSerialPort returns 0 once the timeout passes, but
        // this read blocks until bytes arrive or the stream ends.
        int length = lmuOutput.read(dest);
        if (length < 0)
            throw new IOException("Cable unplugged");
        return length;
    }

    @Override
    public void close() throws IOException {
        open = false;
        lmuOutput.close();
    }
}
