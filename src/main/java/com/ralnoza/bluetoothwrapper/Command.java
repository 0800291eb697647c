/*
 * Lists the commands this app sends; each constant's text, returned by toString, is the tag that
 * BluetoothCommander.sendCommand writes before the colon.
 */
package com.ralnoza.bluetoothwrapper;

public enum Command {
    START_STIMULI("start_stimuli"),
    STOP_STIMULI("stop_stimuli"),
    STIMULI_FLASH_COUNT("stimuli_flash_count"),
    CONNECT_VISUAL_STIMULI("connect_visual_stimuli"),
    STOP_RECORDING("stop_recording"),
    VISUAL_STIMULI_XYZ_POS("visual_stimuli_xyz_pos"),
    RAW("raw");
    
	private final String text;
    
    Command(String text) {
        this.text = text;
    }
    
    @Override
    public String toString() {
        return text;
    }
}
