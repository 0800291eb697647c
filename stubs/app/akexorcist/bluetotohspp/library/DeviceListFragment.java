package app.akexorcist.bluetotohspp.library;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Replacement for the Bluetooth SPP library's device list, which no registry here serves; written
 * from BluetoothManager's calls alone. Lists the bonded devices; a pick finishes with RESULT_OK and
 * the device's address in BluetoothState.EXTRA_DEVICE_ADDRESS.
 */
public class DeviceListFragment extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final List<BluetoothDevice> devices = new ArrayList<>(BluetoothAdapter.getDefaultAdapter().getBondedDevices());
		List<String> rows = new ArrayList<>();
		for (BluetoothDevice device : devices)
			rows.add(device.getName() + "\n" + device.getAddress());

		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
		list.setOnItemClickListener((parent, view, position, id) -> {
			setResult(RESULT_OK, new Intent().putExtra(BluetoothState.EXTRA_DEVICE_ADDRESS, devices.get(position).getAddress()));
			finish();
		});
		setContentView(list);
	}
}
