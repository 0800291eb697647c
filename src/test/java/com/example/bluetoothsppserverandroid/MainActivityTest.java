package com.example.bluetoothsppserverandroid;

import static com.example.bluetoothsppserverandroid.Controller.await;
import static com.example.bluetoothsppserverandroid.Controller.received;
import static com.example.bluetoothsppserverandroid.Controller.send;
import static org.junit.Assert.*;

import com.ralnoza.bluetoothwrapper.BluetoothManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowToast;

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
}
