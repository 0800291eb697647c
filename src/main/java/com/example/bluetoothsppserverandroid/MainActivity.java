/*
 * Bridges a Bluetooth serial server into the activity so game-side code can poll for commands
 * instead of handling callbacks. InitBluetoothSppServer bootstraps the manager, starts the server
 * and registers two listeners. One keeps the latest command and arguments for HasData,
 * GetVisualStimuliCommand and GetVisualStimuliParam. The other turns start and stop commands into
 * boolean flags read by the GetInput getters. Neither listener resets anything, so callers poll
 * and then call ClearData or ClearInputState themselves, while replies go back over the link
 * through the Send methods and onActivityResult finishes setup after system prompts return.
 */
package com.example.bluetoothsppserverandroid;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.ralnoza.bluetoothwrapper.BluetoothCommander;
import com.ralnoza.bluetoothwrapper.BluetoothManager;
import com.ralnoza.bluetoothwrapper.Command;
import com.ralnoza.bluetoothwrapper.CommandResponse;
import com.ralnoza.bluetoothwrapper.exception.BluetoothAdapterNotFoundException;
import com.ralnoza.bluetoothwrapper.exception.BluetoothCommandListenerAlreadyAddedException;
import com.ralnoza.bluetoothwrapper.exception.BluetoothConnectionNotEstablishException;
import com.unity3d.player.UnityPlayerNativeActivity;

public class MainActivity extends UnityPlayerNativeActivity {
	/**
	 * Used both as the log tag and as the key the listeners are registered under, so changing it
	 * changes both.
	 */
	private static final String TAG = "MainActivity";

	private MainActivity mActivity;
	/**
	 * These start as an empty string and a one-slot array whose element is null, so HasData
	 * reports false before any command arrives.
	 */
	private String commandReceivedFromBluetoothClient = "";
	private String[] argsReceivedFromBluetoothClient = new String[1];

	/**
	 * Replaces rather than queues the stored command, so a second line arriving before the next
	 * poll overwrites the first.
	 */
	public BluetoothCommander.BluetoothCommandReceivedCallback btCmdListener = new BluetoothCommander.BluetoothCommandReceivedCallback(){
		@Override
		public void onCommandResponseReceived(CommandResponse cmd, String[] args) {

			// Store the latest command and its arguments for polling
			commandReceivedFromBluetoothClient = cmd.toString();
			argsReceivedFromBluetoothClient = args;

		}
	};
	
	/**
	 * Must run before any polling or sending. It returns false only when initServer throws, and
	 * then no listener is registered. An already-added listener is just logged and the call still
	 * returns true.
	 */
	public boolean InitBluetoothSppServer(){
		
		mActivity = this;
		
		Log.i(TAG, "Bootstraping Bluetooth Manager...");
		BluetoothManager.instance().bootstrap(mActivity);
		
		try {
			Log.i(TAG, "Initiating bluetooth server...");
			BluetoothManager.instance().initServer();
		} catch (BluetoothAdapterNotFoundException e) {
			Log.e(TAG, e.toString());
			
			return false;
		}
		
		try {
			Log.i(TAG, "Adding bluetooth command listener...");
			BluetoothCommander.addBluetoothCommandListener(TAG, btCmdListener);
			// The input flags listener gets every line too, under a name of its own.
			BluetoothCommander.addBluetoothCommandListener(TAG + "ORI", btCmdListenerORI);
		} catch (BluetoothCommandListenerAlreadyAddedException e) {
			Log.d(TAG, e.getMessage());
		}
		
		return true;
	}
	
	/**
	 * True only when a command has arrived since the last ClearData and its first argument is
	 * non-empty. The initial null element and the null array left by ClearData both raise
	 * NullPointerException here, which is caught and read as no data.
	 */
	public boolean HasData()
	{
		boolean hasData;
		
		try
		{
			if (argsReceivedFromBluetoothClient[0].length() > 0)
				hasData = true;
			else
				hasData = false;		
		}
		catch(NullPointerException ex)
		{
			hasData = false;
		}

		return hasData;
	}
	
	public String GetVisualStimuliCommand()
	{
		// The command's toString text, or an empty string after ClearData.
		return commandReceivedFromBluetoothClient;
	}
	
	public String[] GetVisualStimuliParam()
	{
		return argsReceivedFromBluetoothClient;
	}
	
	/**
	 * HasData turns false until the next line arrives, and GetVisualStimuliParam returns null
	 * until then.
	 */
	public void ClearData()
	{
		argsReceivedFromBluetoothClient = null;
		commandReceivedFromBluetoothClient = "";
	}
	
	/**
	 * Matches vsType case-insensitively against each constant's display text, not its enum name,
	 * and returns null when none match: "odd-ball" gives ODDBALL, while "ODDBALL" gives null.
	 */
	private VisualStimuliSpinnerList.VISUAL_STIMULI_TYPE getVisualStimuliType(String vsType)
	{
		VisualStimuliSpinnerList.VISUAL_STIMULI_TYPE vsTypeEnum = null;
		
		for(VisualStimuliSpinnerList.VISUAL_STIMULI_TYPE visualStimuliType: VisualStimuliSpinnerList.VISUAL_STIMULI_TYPE.values())
		{
			if(vsType.equalsIgnoreCase(visualStimuliType.toString()))
				vsTypeEnum = visualStimuliType;
		}
		
		return vsTypeEnum;
	}
	
	/**
	 * Set by btCmdListenerORI and cleared only by ClearInputState, so each flag stays true across
	 * polls; if requests for 0.5 and then 2.0 arrive between clears, both getters report true.
	 */
	private boolean inputStartStimuli_Cpd_0_5 = false;
	private boolean inputStartStimuli_Cpd_1_0 = false;
	private boolean inputStartStimuli_Cpd_2_0 = false;
	private boolean inputStartStimuli_Cpd_4_0 = false;
	private boolean inputStartStimuli_Cpd_8_0 = false;
	private boolean inputStopStimuli = false;

	private boolean inputStartStimuli_Dir_Left = false;
	private boolean inputStartStimuli_Dir_Right = false;

	public void ClearInputState() {
		inputStartStimuli_Cpd_0_5 = false;
		inputStartStimuli_Cpd_1_0 = false;
		inputStartStimuli_Cpd_2_0 = false;
		inputStartStimuli_Cpd_4_0 = false;
		inputStartStimuli_Cpd_8_0 = false;
		inputStopStimuli = false;

		inputStartStimuli_Dir_Left = false;
		inputStartStimuli_Dir_Right = false;
	}
	
	public boolean GetInputStartStimuli_Cpd0_5() { return inputStartStimuli_Cpd_0_5; }
	public boolean GetInputStartStimuli_Cpd1_0() { return inputStartStimuli_Cpd_1_0; }
	public boolean GetInputStartStimuli_Cpd2_0() { return inputStartStimuli_Cpd_2_0; }
	public boolean GetInputStartStimuli_Cpd4_0() { return inputStartStimuli_Cpd_4_0; }
	public boolean GetInputStartStimuli_Cpd8_0() { return inputStartStimuli_Cpd_8_0; }

	public boolean GetInputStartStimuli_Dir_Left() { return inputStartStimuli_Dir_Left; }
	public boolean GetInputStartStimuli_Dir_Right() { return inputStartStimuli_Dir_Right; }
	public boolean GetInputStopStimuli() { return inputStopStimuli; }

	/**
	 * Sends the outcome as "success;" or "failure;" under START_STIMULI; with no connection the
	 * exception is only printed and the reply is lost.
	 */
	public void SendStartStimuliResponse(boolean isSuccess) {

		String isSuccessStr = (isSuccess) ? "success" : "failure";

		try {
			BluetoothCommander.sendCommand(Command.START_STIMULI, isSuccessStr + ";");
		} catch (BluetoothConnectionNotEstablishException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same reply format as the start response, under STOP_STIMULI.
	 */
	public void SendStopStimuliResponse(boolean isSuccess) {
		String isSuccessStr = (isSuccess) ? "success" : "failure";

		try {
			BluetoothCommander.sendCommand(Command.STOP_STIMULI, isSuccessStr + ";");
		} catch (BluetoothConnectionNotEstablishException e) {
			e.printStackTrace();
		}
	}

	/**
	 * For START_STIMULI it reads a direction from args[0] and a value from args[1], setting at
	 * most one flag from each.
	 */
	public BluetoothCommander.BluetoothCommandReceivedCallback btCmdListenerORI = new BluetoothCommander.BluetoothCommandReceivedCallback() {

		@Override
		public void onCommandResponseReceived(CommandResponse cmd, String[] args) {

			Log.d(TAG, "CMD Received=" + cmd.toString());

			switch (cmd) {
			case START_STIMULI:

				// Case-insensitive; any other direction leaves both direction flags as they were,
				// and args[1] is still checked.
				if (args[0].equalsIgnoreCase("left")) {
					inputStartStimuli_Dir_Left = true;

				} else if (args[0].equalsIgnoreCase("right")) {
					inputStartStimuli_Dir_Right = true;

				}

				// Compared as text, so "0.50" or "1" match no branch and set no flag.
				if (args[1].equalsIgnoreCase("0.5"))
					inputStartStimuli_Cpd_0_5 = true;
				else if (args[1].equalsIgnoreCase("1.0"))
					inputStartStimuli_Cpd_1_0 = true;
				else if (args[1].equalsIgnoreCase("2.0"))
					inputStartStimuli_Cpd_2_0 = true;
				else if (args[1].equalsIgnoreCase("4.0"))
					inputStartStimuli_Cpd_4_0 = true;
				else if (args[1].equalsIgnoreCase("8.0"))
					inputStartStimuli_Cpd_8_0 = true;

				break;
			// A stop reads no arguments, and any other command is ignored by this listener.
			case STOP_STIMULI:
				inputStopStimuli = true;

				break;
			default:
				break;
			}
		}
	};

	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result other than RESULT_OK skips both branches below.
		if (resultCode != RESULT_OK)
			return;

		if (requestCode == 385) {
			// Bluetooth was off at initServer; now that it is on, start listening.
			BluetoothManager.instance().setupService();
			BluetoothManager.instance().startService(true);
		} else if (requestCode == 390) {
			// The device picked in DeviceListFragment.
			try {
				BluetoothManager.instance().preConnect(data);
			} catch (BluetoothConnectionNotEstablishException e) {
				// A failed connection is reported only as a short toast, with no retry.
				Toast.makeText(this, "Unable to connect", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
