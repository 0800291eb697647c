/*
 * Lists the tags BluetoothCommander.parseCommand recognises in incoming messages, comparing each
 * constant's text, not its name, without regard to case. The texts are distinct, so at most one
 * constant matches a tag, and parseCommand falls back to RAW when none does.
 */
package com.ralnoza.bluetoothwrapper;

public enum CommandResponse {
	/**
	 * The text here differs from the constant name, so only a "start_stimuli_sam" tag selects it.
	 */
	START_STIMULI_HANK("start_stimuli_sam"),
	START_STIMULI("start_stimuli"),
	STOP_STIMULI("stop_stimuli"),
	VISUAL_STIMULI_Z_SCALE_UP("visual_stimuli_z_scale_up"), 
	VISUAL_STIMULI_Z_SCALE_DOWN("visual_stimuli_z_scale_down"), 
	VISUAL_STIMULI_LEFT_EYE_POS("visual_stimuli_left_eye_pos"),
	VISUAL_STIMULI_RIGHT_EYE_POS("visual_stimuli_right_eye_pos"),
	VISUAL_STIMULI_Y_POS_UP("visual_stimuli_y_pos_up"), 
	VISUAL_STIMULI_Y_POS_DOWN("visual_stimuli_y_pos_down"), 
	VISUAL_STIMULI_X_POS_LEFT("visual_stimuli_x_pos_left"), 
	VISUAL_STIMULI_X_POS_RIGHT("visual_stimuli_x_pos_right"), 
	VISUAL_STIMULI_X_POS_LEFT_RIGHT("visual_stimuli_x_pos_left_right"),
	VISUAL_STIMULI_X_POS_RIGHT_RIGHT("visual_stimuli_x_pos_right_right"),
	VISUAL_STIMULI_Y_POS_UP_RIGHT("visual_stimuli_y_pos_up_right"), 
	VISUAL_STIMULI_Y_POS_DOWN_RIGHT("visual_stimuli_y_pos_down_right"), 
	VISUAL_STIMULI_Z_SCALE_UP_RIGHT("visual_stimuli_z_scale_up_right"),
	VISUAL_STIMULI_Z_SCALE_DOWN_RIGHT("visual_stimuli_z_scale_down_right"), 
	VISUAL_STIMULI_XYZ_POS("visual_stimuli_xyz_pos"),
    RAW("raw");
        
    private final String text;
    
    CommandResponse(String text) {
        this.text = text;
    }
    
    @Override
    public String toString() {
        return text;
    }
}
