package com.example.bluetoothsppserverandroid;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.os.Looper;

import com.ralnoza.bluetoothwrapper.BluetoothCommander;
import com.ralnoza.bluetoothwrapper.BluetoothManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.PipedInputStream;
import java.util.HashMap;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
 * Plays the paired controller through Robolectric's Bluetooth shadows (registered in
 * robolectric.properties): records the server socket that the adapter hands out, so that a
 * controller can connect to it, send lines and read what it receives.
 */
@Implements(BluetoothAdapter.class)
public class Controller extends ShadowBluetoothAdapter {
	private static volatile BluetoothServerSocket server;
	/** How many server sockets the adapter has handed out since freshBluetooth. */
	public static volatile int listens;

	@Implementation
	protected BluetoothServerSocket listenUsingRfcommWithServiceRecord(String name, UUID uuid) throws IOException {
		listens++;
		return server = super.listenUsingRfcommWithServiceRecord(name, uuid);
	}

	/** Forgets the singletons that live on between tests in one sandbox; Bluetooth on or off. */
	public static BluetoothAdapter freshBluetooth(boolean enabled) {
		server = null;
		listens = 0;
		ReflectionHelpers.setStaticField(BluetoothManager.class, "mInstance", null);
		ReflectionHelpers.setStaticField(BluetoothCommander.class, "mCallback", new HashMap<>());
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(enabled);
		return adapter;
	}

	public static BluetoothDevice device(String name, String address) {
		BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
		shadowOf(device).setName(name);
		return device;
	}

	/** A controller connects to the listening server; returns its end of the link. */
	public static ShadowBluetoothSocket connect(String name, String address) {
		await(() -> server != null);
		BluetoothServerSocket listening = server;
		server = null;
		return shadowOf(shadowOf(listening).deviceConnected(device(name, address)));
	}

	public static void send(ShadowBluetoothSocket link, String line) throws IOException {
		link.getInputStreamFeeder().write((line + "\r\n").getBytes());
		link.getInputStreamFeeder().flush();
	}

	/** What the controller receives next. */
	public static String received(ShadowBluetoothSocket link) throws IOException {
		PipedInputStream sink = link.getOutputStreamSink();
		await(() -> available(sink) > 0);
		byte[] data = new byte[sink.available()];
		sink.read(data);
		return new String(data);
	}

	private static int available(PipedInputStream sink) {
		try {
			return sink.available();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** Runs the main looper until the condition holds (5 s at most). */
	public static void await(BooleanSupplier condition) {
		for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; ) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out");
	}
}
