/*
 * Scans Bluetooth LE advertisements for two configured beacons and reports a pass once both have
 * been seen. A timeout, a scan error or a missing scanner reports a failure instead. startRanging
 * posts the set-up to the main looper, each scan result is parsed in beaconSeen, and finishRanging
 * is the single exit: it cancels the timeout, stops the scan and tells the listener. The two found
 * flags add up across results, so the beacons may appear in separate advertisements. Call
 * setRangingListener before ranging; without a listener the outcome is only logged.
 */
package com.wh.us.misc;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.wh.us.interfaces.WHRangingListener;
import com.wh.us.model.object.WHBeacon;

import java.nio.ByteBuffer;
import java.util.UUID;

/**
 * Ranges the two beacon regions of a sportsbook over the Bluetooth LE scanner. The location passes
 * once both beacons (iBeacon advertisements with the region's uuid, major and minor) are seen, and
 * fails when the scan time runs out first.
 */
public class WHBeaconScanner {

    private static final String TAG = "WHBeaconScanner";

    /** Bluetooth SIG company id of the iBeacon format, followed by type 0x02 and length 0x15. */
    private static final int IBEACON_MANUFACTURER_ID = 0x004C;
    /**
     * Ten seconds: both beacons must be seen within this time, counted from the start of the scan,
     * or ranging fails.
     */
    private static final long SCAN_TIME_MILLISECONDS = 10000;

    private Context context;
    private WHBeacon primaryBeacon;
    private WHBeacon secondaryBeacon;
    private WHRangingListener rangingListener;

    private boolean primaryFound;
    private boolean secondaryFound;
    private boolean ranging;
    private BluetoothLeScanner scanner;
    /**
     * Bound to the main looper, so the set-up and the timeout both run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Every result goes through beaconSeen; a scan error ends ranging as failed.
     */
    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            beaconSeen(result.getScanRecord());
        }

        @Override
        public void onScanFailed(int errorCode) {
            Log.d(TAG, "onScanFailed: " + errorCode);
            finishRanging(false);
        }
    };

    /**
     * Posted when the scan starts and removed in finishRanging, so an early pass or failure is not
     * followed by a second failure.
     */
    private final Runnable scanTimeout = new Runnable() {
        @Override
        public void run() {
            finishRanging(false);
        }
    };

    public WHBeaconScanner(Context context, WHBeacon primaryBeacon, WHBeacon secondaryBeacon) {
        this.context = context;
        this.primaryBeacon = primaryBeacon;
        this.secondaryBeacon = secondaryBeacon;
    }

    public void setRangingListener(WHRangingListener rangingListener) {
        this.rangingListener = rangingListener;
    }

    /**
     * The scan starts on the next pass of the main looper, so the caller's own set-up (its progress
     * dialog) comes before any result.
     */
    public void startRanging() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
                BluetoothAdapter adapter = bluetoothManager == null ? null : bluetoothManager.getAdapter();
                scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
                // With no Bluetooth manager, adapter or LE scanner (for example, Bluetooth turned
                // off), ranging fails at once and no timeout is posted.
                if (scanner == null) {
                    Log.d(TAG, "startRanging: no Bluetooth LE scanner");
                    finishRanging(false);
                    return;
                }
                // Set before startScan so that arriving results are accepted; beaconSeen ignores
                // results while this is false.
                ranging = true;
                handler.postDelayed(scanTimeout, SCAN_TIME_MILLISECONDS);
                scanner.startScan(scanCallback);
            }
        });
    }

    private void beaconSeen(ScanRecord record) {
        byte[] data = record == null ? null : record.getManufacturerSpecificData(IBEACON_MANUFACTURER_ID);
        // The payload needs at least 22 bytes, two prefix bytes and the 20 read below; shorter or
        // differently prefixed payloads, and results after ranging ends, are ignored.
        if (!ranging || data == null || data.length < 22 || data[0] != 0x02 || data[1] != 0x15) {
            return;
        }
        // Reads bytes 2 to 21 in ByteBuffer's default big-endian order: a 16-byte uuid as two
        // longs, then major, then minor.
        ByteBuffer buffer = ByteBuffer.wrap(data, 2, 20);
        UUID uuid = new UUID(buffer.getLong(), buffer.getLong());
        // The mask turns the signed short into 0 to 65535: for example, the bytes FF FE read as -2
        // become 65534.
        int major = buffer.getShort() & 0xFFFF;
        int minor = buffer.getShort() & 0xFFFF;
        Log.d(TAG, "beacon: " + uuid + " " + major + " " + minor);

        // A beacon stays found once seen: for example, the primary in the first result and the
        // secondary in the third gives a pass on the third.
        primaryFound |= isBeacon(primaryBeacon, uuid, major, minor);
        secondaryFound |= isBeacon(secondaryBeacon, uuid, major, minor);
        if (primaryFound && secondaryFound) {
            finishRanging(true);
        }
    }

    /**
     * The uuid, major and minor must all match.
     */
    private boolean isBeacon(WHBeacon beacon, UUID uuid, int major, int minor) {
        return uuid.equals(beacon.getUuid()) && major == beacon.getMajor() && minor == beacon.getMinor();
    }

    private void finishRanging(boolean passed) {
        handler.removeCallbacks(scanTimeout);
        // The scan is only stopped when one was started and is still running; a missing scanner or
        // an earlier finish skips this.
        if (scanner != null && ranging) {
            scanner.stopScan(scanCallback);
        }
        ranging = false;
        Log.d(TAG, "finishRanging: passed " + passed);
        if (rangingListener == null) {
            return;
        }
        if (passed) {
            rangingListener.locationVerificationPassed();
        } else {
            rangingListener.locationVerificationFailed();
        }
    }
}
