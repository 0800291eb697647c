package com.ralnoza.bluetoothwrapper;

import static org.junit.Assert.*;

import com.example.bluetoothsppserverandroid.Controller;
import com.example.bluetoothsppserverandroid.MainActivity;
import com.ralnoza.bluetoothwrapper.exception.BluetoothCommandListenerAlreadyAddedException;
import com.ralnoza.bluetoothwrapper.exception.BluetoothConnectionNotEstablishException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BluetoothCommanderTest {
	private final List<String> heard = new ArrayList<>();

	@Before
	public void setUp() {
		Controller.freshBluetooth(true);
	}

	private BluetoothCommander.BluetoothCommandReceivedCallback listener(String name) {
		return (cmd, args) -> heard.add(name + " " + cmd + " " + String.join("|", args));
	}

	@Test
	public void everyLineFansOutToEachListenerUntilRemoved() throws Exception {
		BluetoothCommander.BluetoothCommandReceivedCallback a = listener("a");
		BluetoothCommander.addBluetoothCommandListener("Alpha", a);
		BluetoothCommander.addBluetoothCommandListener("Beta", listener("b"));
		try {
			BluetoothCommander.addBluetoothCommandListener("ALPHA", listener("c"));
			fail("a name in use was added again");
		} catch (BluetoothCommandListenerAlreadyAddedException expected) {
		}

		BluetoothCommander.handleMessage("start_stimuli:left;2.0");
		BluetoothCommander.removeBluetoothCommandListener("alpha", a);
		BluetoothCommander.handleMessage("stop_stimuli:");
		heard.sort(null);
		assertEquals(List.of("a start_stimuli left|2.0", "b start_stimuli left|2.0", "b stop_stimuli "), heard);
	}

	@Test
	public void unknownAndTaglessLinesComeAsRaw() {
		BluetoothCommandResponse unknown = BluetoothCommander.parseCommand("hello:x;y");
		assertEquals(CommandResponse.RAW, unknown.getCommand());
		assertArrayEquals(new String[] {"x", "y"}, unknown.getArgs());

		BluetoothCommandResponse tagless = BluetoothCommander.parseCommand("abc;def");
		assertEquals(CommandResponse.RAW, tagless.getCommand());
		assertArrayEquals(new String[] {"abc", "def"}, tagless.getArgs());
	}

	@Test
	public void sendCommandWritesTheTag() throws Exception {
		try {
			BluetoothCommander.sendCommand(Command.STOP_RECORDING);
			fail("sent before initServer");
		} catch (BluetoothConnectionNotEstablishException expected) {
		}

		assertTrue(Robolectric.buildActivity(MainActivity.class).setup().get().InitBluetoothSppServer());
		ShadowBluetoothSocket link = Controller.connect("Controller", "00:11:22:33:44:55");
		Controller.received(link);
		BluetoothCommander.sendCommand(Command.STOP_RECORDING);
		assertEquals("stop_recording:\r\n", Controller.received(link));
	}
}
