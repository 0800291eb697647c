package app.akexorcist.bluetotohspp.library;

/**
 * Replacement for the Bluetooth SPP library's constants, which no registry here serves; written
 * from BluetoothManager's calls alone.
 */
public class BluetoothState {
	/** Intent extra that carries the picked device's MAC address. */
	public static final String EXTRA_DEVICE_ADDRESS = "device_address";
}
