/*
 * Drives the LMUSerialDriver singleton through a pipe: bytes written to cable come out of
 * LMUDeviceStandIn.read as if the device had sent them, and each test then polls the ECM log, the
 * app log or the connection state until the reading has caught up. The tests cover serial settings
 * on connect, line framing across writes, value conversion and range filtering, error logging, and
 * three ways a connection ends. @After disconnects the shared driver and closes the last cable
 * after every test.
 */
package ecm.processors.lmu.serial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import ecm.data.ECMDataManager;

import java.io.File;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import utils.MyApplication;
import utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class LMUSerialDriverTest {
    private final LMUSerialDriver driver = LMUSerialDriver.getInstance();
    private final ECMDataManager ecm = ECMDataManager.getInstance();
    private PipedOutputStream cable;
    private LMUDeviceStandIn device;

    /**
     * Each call makes a fresh pipe and device, so a device closed by an earlier disconnect is
     * never reused; null is passed as connect's first argument.
     */
    private void plugIn() throws IOException {
        cable = new PipedOutputStream();
        device = new LMUDeviceStandIn(new PipedInputStream(cable));
        driver.connect(null, device);
    }

    private void send(String data) throws IOException {
        cable.write(data.getBytes(StandardCharsets.US_ASCII));
        cable.flush();
    }

    private static List<String> log(String name) throws IOException {
        File file = new File(MyApplication.GetAppContext().getFilesDir(), name);
        // A log that was never written counts as zero lines rather than failing.
        return file.exists() ? Files.readAllLines(file.toPath()) : Collections.emptyList();
    }

    /**
     * Polls every 10 ms for at most 500 rounds, about five seconds, then asserts once more so a
     * timeout fails the test.
     */
    private static void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++)
            Thread.sleep(10);
        assertTrue(condition.getAsBoolean());
    }

    private static int logLines(String name) {
        try {
            return log(name).size();
        } catch (IOException e) {
            // -1 never equals an expected count, so waitFor keeps polling after a read error.
            return -1;
        }
    }

    @After
    public void unplug() throws IOException {
        driver.disconnect();
        cable.close();
    }

    @Test
    public void completeLinesReachEcmAndLogWhilePartialLineWaits() throws Exception {
        plugIn();
        // connect is expected to open the port with DTR and RTS raised at 115200 baud, 8 data
        // bits, 1 stop bit and no parity, and to report state 2.
        assertTrue(device.open && device.dtr && device.rts);
        assertEquals(115200, device.baudRate);
        assertEquals(8, device.dataBits);
        assertEquals(1, device.stopBits);
        assertEquals(0, device.parity);
        assertEquals(2, driver.getConnectionState());

        // Two whole lines and the start of a third in one write, fields separated by '{'; only
        // lines ended by CRLF may be processed, so the third must wait.
        send("$LMU{1{VIN1{1000000{100{5000{100\r\n$LMU{1{VIN2{1609344000{2500{15000{20000\r\n$LMU{1{VIN3");
        waitFor(() -> logLines(Utils.ECM_LOG_FILE) == 2);
        // The second line wins: 1609344000 is expected as odometer 1000000, 2500 as speed 55,
        // 15000 as RPM 1500 and 20000 as 1000 engine hours.
        assertEquals("VIN2", ecm.getVIN().getValue());
        assertEquals(1000000.0, ecm.getOdometer().getValue(), 1e-6);
        assertEquals(55.0, ecm.getSpeed().getValue(), 0);
        assertEquals(1500.0, ecm.getRPM().getValue(), 0);
        assertEquals(1000.0, ecm.getTotalEngineHours().getValue(), 1e-9);
        String line = log(Utils.ECM_LOG_FILE).get(1);
        // The logged odometer only has to lie between 999990 and just under a million, while the
        // manager holds 1000000 to within 1e-6.
        assertTrue(line, line.matches(".* ECM data: ODO = 99999\\d\\.\\d+ SPEED = 55 RPM = 1500 ENG_HOURS = 1000\\.0"));

        // Completes the held line as "$LMU{1{VIN3{1609344000", which has only a VIN and an
        // odometer, yet it must still add a third log line and set the VIN.
        send("{1609344000\r\n");
        waitFor(() -> logLines(Utils.ECM_LOG_FILE) == 3);
        assertEquals("VIN3", ecm.getVIN().getValue());

        // A '|' before each '{' must not change the parse: the VIN still reads VINP.
        send("$LMU|{1|{VINP|{1609344000|{2500|{15000|{20000|\r\n");
        waitFor(() -> logLines(Utils.ECM_LOG_FILE) == 4);
        assertEquals("VINP", ecm.getVIN().getValue());
    }

    @Test
    public void outOfRangeValuesAreLoggedButNotForwarded() throws Exception {
        plugIn();
        // Spaces and '*' are expected to be stripped from this VIN, leaving 1FTFW1ET5DFC1031.
        send("$LMU{1{ 1FT*FW1ET5*DFC1031 {3218688{2000{20000{40\r\n");
        waitFor(() -> logLines(Utils.ECM_LOG_FILE) == 1);
        assertEquals("1FTFW1ET5DFC1031", ecm.getVIN().getValue());

        send("$LMU{1{ AB*C {500{10000{40000{1\r\n");
        waitFor(() -> logLines(Utils.ECM_LOG_FILE) == 2);
        // From this line only the VIN is taken, kept as " AB*C " with its spaces and '*';
        // odometer, speed, RPM and engine hours keep the values of the line before.
        assertEquals(" AB*C ", ecm.getVIN().getValue());
        assertEquals(2000.0, ecm.getOdometer().getValue(), 1e-9);
        assertEquals(44.0, ecm.getSpeed().getValue(), 0);
        assertEquals(2000.0, ecm.getRPM().getValue(), 0);
        assertEquals(2.0, ecm.getTotalEngineHours().getValue(), 1e-9);
        String line = log(Utils.ECM_LOG_FILE).get(1);
        // The log line still shows the odometer (500 as 0.31...) and engine hours (1 as 0.05) that
        // were not forwarded, but has no SPEED or RPM.
        assertTrue(line, line.matches(".* ECM data: ODO = 0\\.31\\d* ENG_HOURS = 0\\.05"));
    }

    @Test
    public void badNumberEndsChunkWithAppLogLine() throws Exception {
        plugIn();
        // The bad number 12x comes after the VIN, and the SKIPPED line follows in the same write.
        send("$LMU{1{BADVIN{12x{2000\r\n$LMU{1{SKIPPED\r\n");
        waitFor(() -> logLines(Utils.LOG_FILE) > 0);
        // The error goes to the app log tagged with the class and processData; the VIN read before
        // it stays, nothing reaches the ECM log, and SKIPPED is never applied.
        assertTrue(log(Utils.LOG_FILE).get(0).contains(LMUSerialDriver.class.getName() + ".processData: "));
        assertEquals("BADVIN", ecm.getVIN().getValue());
        assertEquals(0, logLines(Utils.ECM_LOG_FILE));
    }

    @Test
    public void failedOpenLeavesThePortFreeForTheNextConnect() throws Exception {
        cable = new PipedOutputStream();
        // A device already marked open makes its open throw, so connect must fail with
        // IOException.
        LMUDeviceStandIn busy = new LMUDeviceStandIn(new PipedInputStream(cable));
        busy.open = true;
        assertThrows(IOException.class, () -> driver.connect(null, busy));
        // Closed here because @After closes only the pipe that the later plugIn creates.
        cable.close();

        // The next connect must still succeed and reach state 2 after the failed one.
        plugIn();
        assertTrue(device.open);
        assertEquals(2, driver.getConnectionState());
    }

    @Test
    public void disconnectDirectlyByBroadcastAndOnReadError() throws Exception {
        plugIn();
        driver.disconnect();
        assertEquals(0, driver.getConnectionState());
        // A direct disconnect must report state 0 and leave the port closed with DTR and RTS
        // dropped.
        assertFalse(device.open || device.dtr || device.rts);

        plugIn();
        assertTrue(device.open);
        MyApplication.GetAppContext().sendBroadcast(new Intent("fl.HoursOfService.Disconnect"));
        // The broadcast's receiver runs on the main looper, so the test idles it before checking
        // the state.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, driver.getConnectionState());
        assertFalse(device.open);

        plugIn();
        // Kept because the next plugIn replaces device; closing the pipe's writer makes this
        // device's read throw, and the driver must then reach state 0 and close it by itself.
        LMUDeviceStandIn unplugged = device;
        cable.close();
        waitFor(() -> driver.getConnectionState() == 0 && !unplugged.open);

        plugIn();
        assertEquals(2, driver.getConnectionState());
        // After three different kinds of disconnect, a fresh connect must still deliver data.
        send("$LMU{1{AGAIN\r\n");
        waitFor(() -> ecm.getVIN() != null && "AGAIN".equals(ecm.getVIN().getValue()));
    }
}
