package com.welnenix.bluetooth;

import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Worker thread that reads data from a connected bluetooth socket and
 * delivers it to a handler, and writes data to the socket on request.
 */
public class ReadWriteThread extends Thread {

    private final InputStream mmInStream;//input stream
    private final OutputStream mmOutStream;//out stream

    private Handler mHandler = null;//handler in main UI thread used for data delivery
    private BluetoothSocket mSocket = null;//socket for communication

    /**
     * construct method
     *
     * @param pHandler handler in main UI thread or all thread
     * @param pSocket  socket representing communication channels of bluetooth connection
     */
    public ReadWriteThread(Handler pHandler, BluetoothSocket pSocket) {
        mHandler = pHandler;
        mSocket = pSocket;
        InputStream tmpIn = null;
        OutputStream tmpOut = null;

        // Get the input and output streams, using temp objects
        // because member streams are final
        try {
            tmpIn = pSocket.getInputStream();
            tmpOut = pSocket.getOutputStream();
            mHandler.obtainMessage(OBluetoothService.MESSAGE_CONNECT_SUCCESS, null)
                    .sendToTarget();
        } catch (IOException e) {
            try {
                pSocket.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            mHandler.obtainMessage(OBluetoothService.MESSAGE_CONNECT_ERROR, null)
                    .sendToTarget();
            e.printStackTrace();
        }

        mmInStream = tmpIn;
        mmOutStream = tmpOut;
    }

    /**
     * thread execution method
     */
    @Override
    public void run() {
        byte[] buffer = new byte[256];
        int bytes;

        // Keep listening to the InputStream while connected
        while (!isInterrupted()) {
            // Read from the InputStream
            try {
                if (mmInStream != null) {
                    bytes = mmInStream.read(buffer);
                    if (bytes < 0) {
                        // end of stream
                        break;
                    }
                    byte[] buf_data = new byte[bytes];

                    System.arraycopy(buffer, 0, buf_data, 0, bytes);
                    mHandler.obtainMessage(OBluetoothService.MESSAGE_READ_OBJECT, bytes, -1, buf_data).sendToTarget();
                }
            } catch (IOException e) {
                e.printStackTrace();
                break;
            }
        }
        // Thread quit
        Log.v("wd", "quit");
    }

    /**
     * write the byte array to the outStream and pause briefly afterwards
     *
     * @param bytes data to write
     */
    public void write(byte[] bytes) {
        try {
            mmOutStream.write(bytes);
            mmOutStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
            mHandler.obtainMessage(OBluetoothService.MESSAGE_CONNECT_ERROR, null)
                    .sendToTarget();
        }

        try {
            Thread.sleep(60);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * close allocated resources by this thread
     */
    public void cancel() {
        if (this.mmInStream != null) {
            try {
                mmInStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (this.mmOutStream != null) {
            try {
                mmOutStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (mSocket != null) {
            try {
                mSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
