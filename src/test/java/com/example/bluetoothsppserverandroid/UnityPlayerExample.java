package com.example.bluetoothsppserverandroid;

import com.pelnemex.ntp.NTPClientRunnable;
import com.util.time.MicroTimestamp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.util.Arrays;

/**
 * The start (no test): plays the Unity player's part. It builds MainActivity and starts the SPP
 * server; a paired controller, played by Robolectric's Bluetooth shadows, connects and sends each
 * line of -Dlines (separated by '|'); each is polled as a Unity frame would and start and stop
 * commands are answered. With -Dntp.host it syncs MicroTimestamp with that NTP server.
 * See the README for the command.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityPlayerExample {
	private static String shown(String received) {
		return received.replace("\r\n", "\\r\\n");
	}

	@Test
	public void run() throws Exception {
		Controller.freshBluetooth(true);
		MainActivity unity = Robolectric.buildActivity(MainActivity.class).setup().get();
		System.out.println("1. InitBluetoothSppServer() = " + unity.InitBluetoothSppServer());
		ShadowBluetoothSocket controller = Controller.connect("Controller", "00:11:22:33:44:55");
		System.out.println("2. Controller connected; it receives: " + shown(Controller.received(controller)));

		for (String line : System.getProperty("lines", "").split("\\|")) {
			if (line.isEmpty())
				continue;
			System.out.println("3. Controller sends: " + line);
			Controller.send(controller, line);
			Controller.await(() -> !unity.GetVisualStimuliCommand().isEmpty());
			String command = unity.GetVisualStimuliCommand();
			System.out.println("   HasData()=" + unity.HasData() + " GetVisualStimuliCommand()=" + command
					+ " GetVisualStimuliParam()=" + Arrays.toString(unity.GetVisualStimuliParam()));
			System.out.println("   Cpd0_5=" + unity.GetInputStartStimuli_Cpd0_5() + " Cpd1_0=" + unity.GetInputStartStimuli_Cpd1_0()
					+ " Cpd2_0=" + unity.GetInputStartStimuli_Cpd2_0() + " Cpd4_0=" + unity.GetInputStartStimuli_Cpd4_0()
					+ " Cpd8_0=" + unity.GetInputStartStimuli_Cpd8_0() + " Dir_Left=" + unity.GetInputStartStimuli_Dir_Left()
					+ " Dir_Right=" + unity.GetInputStartStimuli_Dir_Right() + " StopStimuli=" + unity.GetInputStopStimuli());
			unity.ClearData();
			if (command.equals("start_stimuli"))
				unity.SendStartStimuliResponse(true);
			else if (command.equals("stop_stimuli"))
				unity.SendStopStimuliResponse(true);
			else
				continue;
			System.out.println("   Controller receives: " + shown(Controller.received(controller)));
		}

		String ntpHost = System.getProperty("ntp.host");
		if (ntpHost != null)
			new NTPClientRunnable(ntpHost, (success, delayMs, dispersionMs, offsetMs) -> {
				System.out.println("4. NTP " + ntpHost + ": success=" + success + " delayMs=" + delayMs
						+ " rootDispersionMs=" + dispersionMs + " offsetMs=" + offsetMs);
				if (success)
					MicroTimestamp.INSTANCE.setNtpOffsetMs(offsetMs);
			}).run();
		System.out.println("4. MicroTimestamp.INSTANCE.get() = " + MicroTimestamp.INSTANCE.get());
	}
}
