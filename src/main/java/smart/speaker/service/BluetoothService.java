/*
 * An Android service that makes the device Bluetooth-discoverable and answers a single text
 * command over RFCOMM. onStartCommand starts an AcceptThread that blocks on the server socket.
 * Each accepted socket gets a ConnectedThread, which reads chunks of up to 1024 bytes and posts
 * them to a main-looper Handler. The handler decodes each chunk as text and, when it is exactly
 * "getData", writes a serialized header back through the same ConnectedThread.
 */
package smart.speaker.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.UUID;

import com.tencent.dingdang.speakermgr.util.log.TvsLog;

import qrom.component.wup.QRomWupDataBuilder;

import dravebex.DravebexHeader;

public class BluetoothService extends Service {

    /**
     * Handler code for a chunk read from a connected socket; arg1 carries the byte count and obj
     * holds the buffer and the reading thread.
     */
    private static final int MESSAGE_READ = 1000;

    private BluetoothAdapter adapter;
    private AcceptThread acceptThread;
    private ConnectedThread connectedThread;

    @Override
    public void onCreate() {
        super.onCreate();
        adapter = BluetoothAdapter.getDefaultAdapter();
        // If the adapter is null, then Bluetooth is not supported
        if (adapter == null) {
            TvsLog.info("BluetoothService", "Bluetooth is disable, return!");
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (adapter == null) {
            // Looked up again because onCreate may have left it null; the listener below is only
            // started with a non-null, enabled adapter.
            adapter = BluetoothAdapter.getDefaultAdapter();
        }
        makeDiscoverable(1000);
        // init thread
        if (null != adapter && adapter.isEnabled() && (acceptThread == null || !acceptThread.isAlive())) {
            // The isAlive check keeps a repeated start command from opening a second listener
            // while the first is still accepting.
            acceptThread = new AcceptThread();
            acceptThread.start();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Sets the discoverable timeout, then switches the scan mode to connectable-discoverable,
     * passing the same time value to both. Because both methods are reached by reflection, any
     * lookup or invoke failure is caught and printed rather than thrown.
     */
    public void makeDiscoverable(int time) {
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        try {
            // hidden BluetoothAdapter APIs, reached through reflection
            Method method = BluetoothAdapter.class.getMethod("setDiscoverableTimeout", int.class);
            method.setAccessible(true);
            Method method2 = BluetoothAdapter.class.getMethod("setScanMode", int.class, int.class);
            method2.setAccessible(true);
            method.invoke(bluetooth, time);
            method2.invoke(bluetooth, BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE, time);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private class AcceptThread extends Thread {
        // The local server socket
        private final BluetoothServerSocket serverSocket;

        /**
         * If opening the listener fails, the exception is swallowed and serverSocket stays null,
         * which makes run() exit at once.
         */
        public AcceptThread() {
            TvsLog.info("BluetoothService", "AcceptThread Constructor");
            BluetoothServerSocket serverSocket = null;
            try {
                // serial port profile UUID
                serverSocket = adapter.listenUsingRfcommWithServiceRecord("SSSBluetoothServer", UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
            } catch (IOException e) {
            }
            this.serverSocket = serverSocket;
        }

        @Override
        public void run() {
            BluetoothSocket socket = null;
            // Keep listening until exception occurs
            while (true) {
                try {
                    TvsLog.info("BluetoothService", "AcceptThread run before accept");
                    if (serverSocket == null)
                        break;
                    socket = serverSocket.accept();
                    TvsLog.info("BluetoothService", "AcceptThread run after accept");
                } catch (IOException e) {
                    break;
                }
                // If a connection was accepted
                if (socket != null) {
                    // Do work to manage the connection (in a separate thread)
                    TvsLog.info("BluetoothService", "AcceptThread run going to manageConnectedSocket");
                    // Hands the socket to its own thread so that accept can be called again right
                    // away for the next client.
                    manageConnectedSocket(socket);
                }
            }
        }

    }

    private class ConnectedThread extends Thread {
        private final BluetoothSocket socket;
        private final InputStream inputStream;
        private final OutputStream outputStream;

        public ConnectedThread(BluetoothSocket socket) {
            TvsLog.info("BluetoothService", "ConnectedThread Constructor");
            this.socket = socket;
            InputStream tmpIn = null;
            OutputStream tmpOut = null;

            try {
                tmpIn = socket.getInputStream();
                tmpOut = socket.getOutputStream();
            } catch (IOException e) {
            }

            inputStream = tmpIn;
            outputStream = tmpOut;
        }

        @Override
        public void run() {
            byte[] buffer = new byte[1024];  // buffer store for the stream
            int bytes; // bytes returned from read()
            // Keep listening to the InputStream until an exception occurs
            while (true) {
                try {
                    TvsLog.info("BluetoothService", "ConnectedThread run before read");
                    // Read from the InputStream
                    bytes = inputStream.read(buffer);
                    TvsLog.info("BluetoothService", "ConnectedThread run after read");
                    // Send the obtained bytes to the main-thread handler
                    messageHandler.obtainMessage(MESSAGE_READ, bytes, -1, new Object[]{buffer, this}).sendToTarget();
                    // A fresh buffer is needed because the posted array is read later on the main
                    // thread; reusing it would let the next read overwrite data the handler has
                    // not processed yet.
                    buffer = new byte[1024];
                } catch (IOException e) {
                    // Any read failure, including the peer disconnecting, closes this socket and
                    // ends the thread.
                    try {
                        socket.close();
                    } catch (IOException closeException) {
                    }
                    break;
                }
            }
        }

        public void write(byte[] bytes) {
            try {
                outputStream.write(bytes);
            } catch (IOException e) {
            }
        }
    }

    /**
     * Runs on the main looper, so each client's requests are handled one at a time in the order
     * they were read.
     */
    private Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_READ:
                    Object[] payload = (Object[]) msg.obj;
                    byte[] readBuf = (byte[]) payload[0];
                    // construct a string from the valid bytes in the buffer
                    String request = new String(readBuf, 0, msg.arg1);
                    TvsLog.info("BluetoothService", "handleMessage reqCode:" + request);
                    // Only an exact match is answered: a chunk that splits the command, merges it
                    // with other bytes or adds a newline gets no reply.
                    if (request.equals("getData")) {
                        DravebexHeader headerSer = WupDataFactory.createHeader(BluetoothService.this);
                        ((ConnectedThread) payload[1]).write(QRomWupDataBuilder.parseJceStructToBytes(headerSer));
                        TvsLog.info("BluetoothService", "handleMessage response to client:" + headerSer.toByteArray().length);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void manageConnectedSocket(BluetoothSocket socket) {
        // Replaces the previous reference without stopping the earlier thread, which keeps serving
        // its own client.
        connectedThread = new ConnectedThread(socket);
        connectedThread.start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so binding yields no interface.
        return null;
    }

}
