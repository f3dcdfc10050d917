/*
 * Stand-in for the Rongta printer SDK (com.rt.printerlibrary): not served on Maven Central; only the members
 * this project calls, written from its callers. The Bluetooth device a classic (EDR) connection goes to.
 */
package com.rt.printerlibrary.bean;

import android.bluetooth.BluetoothDevice;

public class BluetoothEdrConfigBean {

    public final BluetoothDevice bluetoothDevice;

    public BluetoothEdrConfigBean(BluetoothDevice bluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice;
    }
}
