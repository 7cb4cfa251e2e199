/*
 * Reads text records from a USB serial port and turns each line into engine readings for
 * ECMDataManager: VIN, odometer, speed, RPM and engine hours. connect opens the port at 115200
 * baud (8 data bits, 1 stop bit, no parity), raises DTR and RTS and starts a
 * SerialInputOutputManager on its own thread. onNewData buffers incoming text until a CRLF, then
 * passes the complete lines to processData, which parses them and writes a summary to the ECM log.
 * disconnect tears it all down, and it is also called on a reader error or on the disconnect
 * broadcast. A single shared instance holds the port, the buffer and connectionState.
 */
package ecm.processors.lmu.serial;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDeviceConnection;

import com.hoho.android.usbserial.driver.UsbSerialPort;
import com.hoho.android.usbserial.util.SerialInputOutputManager;

import ecm.data.ECMDataManager;
import ecm.data.ECMDoubleValue;
import ecm.data.ECMStringValue;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import utils.MyApplication;
import utils.Utils;

public class LMUSerialDriver implements SerialInputOutputManager.Listener {
    private final String TAG = LMUSerialDriver.class.getName();
    private static LMUSerialDriver instance;
    /**
     * Set to 0 on creation and in disconnect, and to 2 at the end of connect; no other value is
     * assigned in this class.
     */
    private int connectionState;
    /**
     * Holds text received after the last CRLF, a partial line waiting for the rest; connect resets
     * it to empty.
     */
    private String serialData;
    private SerialInputOutputManager ioManager;
    private UsbDeviceConnection connection;
    private UsbSerialPort serialPort;
    /**
     * onNewData skips exactly two characters after the last match, so this must stay two
     * characters long.
     */
    private String endLine = "\r\n";

    String INTENT_ACTION_DISCONNECT = "fl.HoursOfService.Disconnect";
    /**
     * Builds the single instance lazily on first call, with state 0 and the receiver object
     * created but not yet registered.
     */
    public static LMUSerialDriver getInstance() {
        try {
            if (instance == null) {
                instance = new LMUSerialDriver();
                instance.connectionState = 0;
                // The receiver is registered in connect and unregistered in disconnect.
                instance.createDisconnectBroadcastReceiver();
            }
        }catch (Exception ex){

        }

        return instance;
    }
    private BroadcastReceiver disconnectBroadcastReceiver;

    /**
     * Each line has "|" removed and is split on "{"; field 2 is the VIN, 3 the odometer, 4 speed,
     * 5 RPM and 6 engine time. Each field is read only if every earlier one exists, and lines with
     * fewer than three fields are skipped. A parse error ends the whole batch and is logged.
     * Trace: "a{b{V{5000000{2000{15000{3600" gives odometer 5000 km before the miles conversion,
     * 72 km/h, 1500 RPM and 180 engine hours.
     */
    private void processData(String _data){
        try {

            String[] splitted = _data.split(endLine);
            if(splitted.length > 0){
                for(String sLine : splitted){
                    sLine = sLine.replace("|", "");
                    // Pattern.quote is needed because "{" is a regex metacharacter.
                    String[] arr = sLine.split(Pattern.quote("{"));
                    if(arr.length > 0 && arr.length > 2){
                        String vin = arr[2];
                        if(vin!= null) {
                            // Only a VIN longer than 15 characters has "*" removed and is trimmed;
                            // shorter ones are passed on as received.
                            if(vin.length() > 15)
                                vin = vin.replace("*", "").trim();
                        }
                        ECMDataManager.getInstance().OnVIN(new ECMStringValue(vin));
                        if(arr.length >3) {
                            double odo =Double.parseDouble(arr[3]);
                            // The raw value is divided by 1000 and then converted to miles; it is
                            // reported only when the result is at least 1 and below 10,000,000.
                            odo = odo/1000;

                            odo =Utils.ConvertKmToMiles(odo);

                            if(odo >=1 && odo < 10000000)
                                ECMDataManager.getInstance().OnOdometer(new ECMDoubleValue(odo));

                            String data = "ECM data: ODO = "+odo;

                            if(arr.length >4) {
                                double speed = Double.parseDouble(arr[4]);

                                // raw value scaled to km/h
                                speed = speed * 0.036;

                                // The cast truncates, so 72 km/h yields the whole-mile part of the
                                // conversion; values outside 0 to 120 are not reported or logged.
                                int speedMph = (int)Utils.ConvertKmhToMPH(speed);

                                if(speedMph >= 0 && speedMph <= 120) {
                                    ECMDataManager.getInstance().OnSpeed(new ECMDoubleValue(speedMph));
                                    data += " SPEED = "+speedMph;
                                }
                                if(arr.length >5) {
                                    // Raw value times 0.1, truncated: 15000 gives 1500. It is
                                    // reported only from 0 to 3999.
                                    int rpm = (int)(Double.parseDouble(arr[5]) * 0.1);

                                    if(rpm >= 0 && rpm < 4000)
                                    {
                                        ECMDataManager.getInstance().OnRPM(new ECMDoubleValue(rpm), true);data += " RPM = "+rpm;
                                    }

                                    if(arr.length >6) {
                                        double engTime = Double.parseDouble(arr[6]);
                                        // Raw value times 0.05: 3600 gives 180. It is reported
                                        // only from 1 to below 100000, but it is added to the log
                                        // text in every case.
                                        engTime = engTime * 0.05;
                                        if(engTime >=1 && engTime < 100000)
                                            ECMDataManager.getInstance().OnTotalEngineHours(new ECMDoubleValue(engTime));
                                        data += " ENG_HOURS = "+engTime;
                                    }
                                }
                            }


                            if(!"ECM data:".equals(data)) {
                                Utils.CreateECMLogFile(data);
                            }
                        }
                    }
                }
            }


        }
        catch (Exception ex){

            String msg = TAG + ".processData: "+ex.getMessage();
            Utils.CreateLogFile(msg);
        }
    }
    /**
     * Setup runs only when no port is held; a second call while connected changes nothing but the
     * state. The receiver is registered before the port opens so the disconnect in the catch has
     * something to unregister.
     */
    public void connect(UsbDeviceConnection _connection, UsbSerialPort _serialPort) throws IOException {
        if (serialPort == null){
            serialData = "";
            connection = _connection;
            serialPort = _serialPort;

            MyApplication.GetAppContext().registerReceiver(disconnectBroadcastReceiver, new IntentFilter(INTENT_ACTION_DISCONNECT));

            try {
                serialPort.open(connection);
                serialPort.setParameters(115200, UsbSerialPort.DATABITS_8, UsbSerialPort.STOPBITS_1, UsbSerialPort.PARITY_NONE);
                serialPort.setDTR(true);
                serialPort.setRTS(true);
            } catch (Exception ex) {
                // Releases the port and the receiver so the next connect opens again.
                disconnect();
                throw ex;
            }
            // Created only after the port opened; its thread calls back onNewData and onRunError.
            ioManager = new SerialInputOutputManager(serialPort, this);

            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.submit(ioManager);
            // The reader runs to its end; shutdown lets its thread exit afterwards.
            executor.shutdown();
        }
        connectionState = 2;

    }
    /**
     * The listener is detached before stopping so no further data reaches processData. Then the
     * lines are lowered, the port and connection are closed and the receiver is unregistered.
     * Every step checks for null or ignores its exceptions, so repeated calls just do nothing
     * more.
     */
    public void disconnect() {

        connectionState = 0;
        if (ioManager != null) {
            ioManager.setListener(null);
            ioManager.stop();
            ioManager = null;
        }
        if (serialPort != null) {
            try {serialPort.setDTR(false); serialPort.setRTS(false);} catch(Exception e) {}
            try {serialPort.close();} catch(Exception e) {}
            serialPort = null;
        }
        if (connection != null){
            connection.close();
            connection = null;
        }


        try {
            MyApplication.GetAppContext().unregisterReceiver(disconnectBroadcastReceiver);
        }catch (Exception ex){}
    }
    public int getConnectionState(){
        return connectionState;
    }

    @Override
    public void onNewData(byte[] data) {
        // Decodes with the platform default charset.
        serialData+=new String(data);

        if(serialData.contains(endLine)){
            // Uses the last CRLF so all complete lines go out in one batch: "A\r\nB\r\nC"
            // processes "A\r\nB" and keeps "C" for the next read.
            int indexOfEndLine = serialData.lastIndexOf(endLine);
            String dataToProcess = serialData.substring(0, indexOfEndLine);
            serialData = serialData.substring(indexOfEndLine+2);
            processData(dataToProcess);
        }

    }

    @Override
    public void onRunError(Exception e) {
        disconnect();
    }

    /**
     * The receiver reacts to INTENT_ACTION_DISCONNECT by calling disconnect; connect registers it.
     */
    void createDisconnectBroadcastReceiver(){
        disconnectBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                disconnect();
            }
        };

    }

}
