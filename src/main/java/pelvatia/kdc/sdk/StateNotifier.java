/*
 * Delivers one connection-state change to a listener on its own thread, so the code reporting the
 * change does not wait on listener code. Each constructor records which of three connection kinds
 * owns it, and run() uses that kind to cast the owner back and pick its listener.
 */
package pelvatia.kdc.sdk;

public final class StateNotifier extends Thread {
        public final int kind;
        public final KDCConnection owner;
        public final int state;

        public StateNotifier(final BluetoothConnection bluetoothConnection, final int state) {
            super("BtStateThread");
            this.kind = 0;
            this.owner = bluetoothConnection;
            this.state = state;
        }

        public StateNotifier(final BleConnection bleConnection, final int state) {
            super("LeStateThread");
            this.kind = 1;
            this.owner = bleConnection;
            this.state = state;
        }

        public StateNotifier(final UsbReaderConnection usbReaderConnection, final int state) {
            super("UsbStateThread");
            this.kind = 2;
            this.owner = usbReaderConnection;
            this.state = state;
        }

        /**
         * Owner fields are read when the thread runs, not when it was created, so the device
         * passed is whichever device the owner holds at that moment. Bluetooth classic needs a
         * listener and enabled, USB needs a listener and ready, and LE needs only a non-null
         * dataCallback; when the check fails, the state is dropped.
         */
        @Override
        public final void run() {
            switch (this.kind) {
                case 0: {
                    if (((BluetoothConnection)this.owner).stateListener != null && ((BluetoothConnection)this.owner).enabled) {
                        ((DeviceStateListener)((BluetoothConnection)this.owner).stateListener).onStateChanged(((BluetoothConnection)this.owner).device, this.state);
                        break;
                    }
                    break;
                }
                case 1: {
                    if (((BleConnection)this.owner).dataCallback != null) {
                        ((BleConnection)this.owner).dataCallback.onStateChanged(((BleConnection)this.owner).device, this.state);
                        break;
                    }
                    break;
                }
                case 2: {
                    if (((UsbReaderConnection)this.owner).listener != null && ((UsbReaderConnection)this.owner).ready) {
                        ((UsbReaderConnection)this.owner).listener.onStateChanged(((UsbReaderConnection)this.owner).device, this.state);
                        break;
                    }
                    break;
                }
            }
        }
    }
