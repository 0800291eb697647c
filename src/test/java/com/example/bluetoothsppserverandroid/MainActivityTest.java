package com.example.bluetoothsppserverandroid;

import static com.example.bluetoothsppserverandroid.Controller.await;
import static com.example.bluetoothsppserverandroid.Controller.received;
import static com.example.bluetoothsppserverandroid.Controller.send;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.view.ViewGroup;
import android.widget.ListView;

import app.akexorcist.bluetotohspp.library.DeviceListFragment;

import com.ralnoza.bluetoothwrapper.BluetoothManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private MainActivity activity;

	@Before
	public void setUp() {
		Controller.freshBluetooth(true);
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private ShadowBluetoothSocket startAndConnect() throws Exception {
		assertTrue(activity.InitBluetoothSppServer());
		ShadowBluetoothSocket link = Controller.connect("Controller", "00:11:22:33:44:55");
		assertEquals("connect_visual_stimuli:success;\r\n", received(link));
		return link;
	}

	@Test
	public void initStartsOneServerOnly() throws Exception {
		assertTrue(activity.InitBluetoothSppServer());
		assertTrue(activity.InitBluetoothSppServer());
		assertEquals("BT Server is already inited!", ShadowToast.getTextOfLatestToast());
		await(() -> Controller.listens > 0);
		Thread.sleep(100);
		assertEquals(1, Controller.listens);
	}

	@Test
	public void initWithoutAdapterFails() {
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		assertFalse(activity.InitBluetoothSppServer());
	}

	@Test
	public void controllerConnectsAndItsCommandsArePolled() throws Exception {
		ShadowBluetoothSocket link = startAndConnect();
		assertEquals("Connected to Controller\n00:11:22:33:44:55", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.HasData());

		send(link, "visual_stimuli_xyz_pos:1;2");
		await(activity::HasData);
		assertEquals("visual_stimuli_xyz_pos", activity.GetVisualStimuliCommand());
		assertArrayEquals(new String[] {"1", "2"}, activity.GetVisualStimuliParam());
		activity.ClearData();
		assertFalse(activity.HasData());
		assertEquals("", activity.GetVisualStimuliCommand());
	}

	@Test
	public void lostLinkIsReported() throws Exception {
		startAndConnect().getInputStreamFeeder().close();
		await(() -> "Connection lost".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void responsesReachTheController() throws Exception {
		activity.SendStartStimuliResponse(true); // no server yet: only printed
		ShadowBluetoothSocket link = startAndConnect();
		activity.SendStartStimuliResponse(true);
		assertEquals("start_stimuli:success;\r\n", received(link));
		activity.SendStopStimuliResponse(false);
		assertEquals("stop_stimuli:failure;\r\n", received(link));
	}

	@Test
	public void controllerLinesSetTheStimulusInputFlags() throws Exception {
		ShadowBluetoothSocket link = startAndConnect();
		send(link, "start_stimuli:left;2.0");
		send(link, "stop_stimuli:");
		await(activity::GetInputStopStimuli);
		assertTrue(activity.GetInputStartStimuli_Dir_Left() && activity.GetInputStartStimuli_Cpd2_0());
		assertFalse(activity.GetInputStartStimuli_Dir_Right() || activity.GetInputStartStimuli_Cpd0_5()
				|| activity.GetInputStartStimuli_Cpd1_0() || activity.GetInputStartStimuli_Cpd4_0()
				|| activity.GetInputStartStimuli_Cpd8_0());

		activity.ClearInputState();
		assertFalse(activity.GetInputStartStimuli_Dir_Left() || activity.GetInputStartStimuli_Cpd2_0()
				|| activity.GetInputStopStimuli());
	}

	@Test
	public void serverStartsOnceTheUserEnablesBluetooth() throws Exception {
		BluetoothAdapter adapter = Controller.freshBluetooth(false);
		assertTrue(activity.InitBluetoothSppServer());
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(385, request.requestCode);
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.intent.getAction());

		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
		Thread.sleep(100);
		assertEquals(0, Controller.listens);

		shadowOf(adapter).setEnabled(true);
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
		ShadowBluetoothSocket link = Controller.connect("Controller", "00:11:22:33:44:55");
		assertEquals("connect_visual_stimuli:success;\r\n", received(link));
	}

	@Test
	public void clientConnectsToTheDevicePickedFromTheList() throws Exception {
		String address = "00:11:22:33:44:66";
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Set.of(Controller.device("Edison", address)));
		BluetoothManager manager = BluetoothManager.instance();
		assertTrue(activity.InitBluetoothSppServer());
		manager.initClient("Edison", UUID.randomUUID(), 1, false);
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(390, request.requestCode);
		assertEquals(DeviceListFragment.class.getName(), request.intent.getComponent().getClassName());

		Activity picker = Robolectric.buildActivity(DeviceListFragment.class, request.intent).setup().get();
		ListView list = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(1, list.getCount());
		list.performItemClick(null, 0, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
		assertNull(manager.getSelectedIntelEdisonMacAddr());
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		assertEquals(address, manager.getSelectedIntelEdisonMacAddr());
		assertTrue(manager.getBluetoothSppClientSocket().isConnected());

		manager.getRalnoZaBluetoothDevice().close();
		assertFalse(manager.getBluetoothSppClientSocket().isConnected());
		manager.connectPrevIntelEdison();
		BluetoothSocket again = manager.getBluetoothSppClientSocket();
		assertTrue(again.isConnected());
		assertEquals(address, again.getRemoteDevice().getAddress());
	}
}
