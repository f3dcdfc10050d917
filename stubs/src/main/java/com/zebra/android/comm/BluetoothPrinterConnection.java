/*
 * Stand-in for the Zebra Android printer SDK (com.zebra.android.*): not served on Maven Central;
 * only the members this project calls, written from its callers.
 */
package com.zebra.android.comm;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Serial-port (SPP) Bluetooth connection to the printer with the given MAC address, through
 * android.bluetooth. The address may come with or without colons between the octets
 * ("00:11:22:AA:BB:CC" or "001122AABBCC"). Without an adapter or a reachable printer, open() throws.
 */
public class BluetoothPrinterConnection implements ZebraPrinterConnection {

    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final String macAddress;
    private BluetoothSocket socket;
    private OutputStream output;

    public BluetoothPrinterConnection(String macAddress) {
        this.macAddress = macAddress;
    }

    @Override
    public void open() throws ZebraPrinterConnectionException {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            throw new ZebraPrinterConnectionException("No Bluetooth adapter on this device");
        }
        try {
            socket = adapter.getRemoteDevice(withColons(macAddress)).createRfcommSocketToServiceRecord(SPP_UUID);
            adapter.cancelDiscovery();
            socket.connect();
            output = socket.getOutputStream();
        } catch (IOException | IllegalArgumentException | SecurityException e) {
            socket = null;
            output = null;
            throw new ZebraPrinterConnectionException("Could not connect to printer " + macAddress, e);
        }
    }

    @Override
    public void write(byte[] data) throws ZebraPrinterConnectionException {
        if (output == null) {
            throw new ZebraPrinterConnectionException("Connection to printer " + macAddress + " is not open");
        }
        try {
            output.write(data);
            output.flush();
        } catch (IOException e) {
            throw new ZebraPrinterConnectionException("Write to printer " + macAddress + " failed", e);
        }
    }

    @Override
    public void close() throws ZebraPrinterConnectionException {
        BluetoothSocket open = socket;
        socket = null;
        output = null;
        if (open != null) {
            try {
                open.close();
            } catch (IOException e) {
                throw new ZebraPrinterConnectionException("Close of printer " + macAddress + " failed", e);
            }
        }
    }

    private static String withColons(String address) {
        if (address == null || address.length() != 12) {
            return address;
        }
        return address.replaceAll("(..)(?!$)", "$1:").toUpperCase();
    }
}
