package app.akexorcist.bluetotohspp.library;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Replacement for the Bluetooth SPP library's BluetoothSPP, which no registry here serves; written
 * from BluetoothManager's calls alone, over Android's Bluetooth API. It keeps one RFCOMM link,
 * accepted as a server or opened as a client; accepting and reading run on background threads,
 * listener calls come on the main thread, one data call per received line. After a lost link a
 * started service listens again.
 */
public class BluetoothSPP {
	private static final String TAG = "BluetoothSPP";
	private static final String SERVICE_NAME = "BluetoothSPP";
	private static final UUID UUID_ANDROID = UUID.fromString("828404e8-9ccf-4c31-92dd-b7605d3fa2a5");
	private static final UUID UUID_SPP = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	public interface BluetoothConnectionListener {
		void onDeviceConnected(String name, String address);
		void onDeviceDisconnected();
		void onDeviceConnectionFailed();
	}

	public interface OnDataReceivedListener {
		void onDataReceived(byte[] data, String message);
	}

	private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private BluetoothConnectionListener connectionListener;
	private OnDataReceivedListener dataListener;
	private boolean serviceReady = false;
	private volatile boolean serviceStarted = false;
	private UUID uuid = UUID_ANDROID;
	private volatile OutputStream out;

	public BluetoothSPP(Context context) {
	}

	public boolean isBluetoothAvailable() {
		return adapter != null;
	}

	public boolean isBluetoothEnabled() {
		return adapter.isEnabled();
	}

	public boolean isServiceAvailable() {
		return serviceReady;
	}

	public void setupService() {
		serviceReady = true;
	}

	/** Listens for one client; a non-Android peer is reached under the standard SPP UUID. */
	public void startService(boolean isAndroid) {
		uuid = isAndroid ? UUID_ANDROID : UUID_SPP;
		serviceStarted = true;
		listen();
	}

	private void listen() {
		new Thread(() -> {
			try {
				BluetoothServerSocket server = adapter.listenUsingRfcommWithServiceRecord(SERVICE_NAME, uuid);
				BluetoothSocket socket = server.accept();
				server.close();
				serve(socket, socket.getRemoteDevice());
			} catch (IOException e) {
				Log.e(TAG, "Listening failed: " + e);
			}
		}, TAG + "-accept").start();
	}

	/** Connects as a client to the address in BluetoothState.EXTRA_DEVICE_ADDRESS. */
	public void connect(Intent data) {
		String address = data.getExtras().getString(BluetoothState.EXTRA_DEVICE_ADDRESS);
		new Thread(() -> {
			try {
				BluetoothDevice device = adapter.getRemoteDevice(address);
				BluetoothSocket socket = device.createRfcommSocketToServiceRecord(uuid);
				socket.connect();
				serve(socket, device);
			} catch (IOException e) {
				Log.e(TAG, "Connect failed: " + e);
				mainHandler.post(() -> connectionListener.onDeviceConnectionFailed());
			}
		}, TAG + "-connect").start();
	}

	private void serve(BluetoothSocket socket, BluetoothDevice device) throws IOException {
		out = socket.getOutputStream();
		mainHandler.post(() -> connectionListener.onDeviceConnected(device.getName(), device.getAddress()));
		BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
		try {
			for (String line; (line = in.readLine()) != null; ) {
				final String message = line;
				mainHandler.post(() -> dataListener.onDataReceived(message.getBytes(), message));
			}
		} catch (IOException e) {
			Log.w(TAG, "Link lost: " + e);
		}
		out = null;
		socket.close();
		mainHandler.post(() -> connectionListener.onDeviceDisconnected());
		if (serviceStarted)
			listen();
	}

	/** Writes to the open link, "\r\n" appended when asked; without a link nothing is sent. */
	public void send(String data, boolean crlf) {
		OutputStream link = out;
		if (link == null)
			return;
		try {
			link.write((crlf ? data + "\r\n" : data).getBytes());
			link.flush();
		} catch (IOException e) {
			Log.e(TAG, "Send failed: " + e);
		}
	}

	public void setBluetoothConnectionListener(BluetoothConnectionListener listener) {
		connectionListener = listener;
	}

	public void setOnDataReceivedListener(OnDataReceivedListener listener) {
		dataListener = listener;
	}
}
