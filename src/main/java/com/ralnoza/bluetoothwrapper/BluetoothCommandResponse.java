package com.ralnoza.bluetoothwrapper;

/**
 * One parsed incoming message: its response tag and its ';'-separated arguments.
 */
public class BluetoothCommandResponse {
	private CommandResponse command;
	private String[] args;

	public BluetoothCommandResponse(CommandResponse command, String[] args) {
		this.command=command;
		this.args=args;
	}

	public CommandResponse getCommand() {
		return command;
	}

	public String[] getArgs() {
		return args;
	}
}
