/*
 * Keeps a static registry of listeners keyed by activity or fragment name, sends commands over the
 * server-side BluetoothSPP link, and turns incoming text into a CommandResponse plus an argument
 * list. Outgoing and incoming messages share one format: a tag, a colon, then arguments separated
 * by semicolons. BluetoothManager's data listener calls handleMessage for each received message,
 * which parses it and hands the result to every registered callback. Listeners should be added and
 * removed under the same name, which is matched without regard to case.
 */
package com.ralnoza.bluetoothwrapper;

import android.util.Log;

import com.ralnoza.bluetoothwrapper.exception.BluetoothCommandListenerAlreadyAddedException;
import com.ralnoza.bluetoothwrapper.exception.BluetoothConnectionNotEstablishException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BluetoothCommander {
	private static final String TAG = "BluetoothCommander";
	private static final boolean DEBUG=true; //for debugging purpose
	
	/**
	 * Shared by all callers, with at most one callback per name; names that differ only in case
	 * count as the same.
	 */
	private static HashMap<String, BluetoothCommandReceivedCallback> mCallback = new HashMap();

	@SuppressWarnings("unchecked")
	public static void addBluetoothCommandListener(String activityOrFragmentName, BluetoothCommandReceivedCallback callback) throws BluetoothCommandListenerAlreadyAddedException {
		if(DEBUG) Log.d(TAG, "Check whether the listener is already added...");
		
		if(mCallback.size()!=0) {
			//ensures every activity takes up only one bluetooth listener
			Iterator it = mCallback.entrySet().iterator();
		    while (it.hasNext()) {
		    	 Map.Entry item = (Map.Entry)it.next();
		    	 if(item.getKey().toString().equalsIgnoreCase(activityOrFragmentName)) {
		    		 if(DEBUG) Log.d(TAG, "Another bluetooth listener is already attached to this activity="+activityOrFragmentName);
		    		 throw new BluetoothCommandListenerAlreadyAddedException("Another bluetooth listener is already attached to this activity="+activityOrFragmentName);
		    	 }
		    }
		    if(DEBUG) Log.d(TAG, "Adding Listener to activity/fragment="+activityOrFragmentName);
			mCallback.put(activityOrFragmentName, callback);
		} else {
			if(DEBUG) Log.d(TAG, "Adding Listener to activity/fragment="+activityOrFragmentName);
			mCallback.put(activityOrFragmentName, callback);
		}
	}
	
	@SuppressWarnings("unchecked")
	public static void removeBluetoothCommandListener(String activityOrFragmentName, BluetoothCommandReceivedCallback callback) {
		if(DEBUG) Log.d(TAG, "Removing bluetooth command listener...");
		String item_to_remove = null;
		Iterator it = mCallback.entrySet().iterator();
	    while (it.hasNext()) {
	    	 Map.Entry item = (Map.Entry)it.next();
	    	 if(item.getKey().toString().equalsIgnoreCase(activityOrFragmentName)) {
	    		 if(DEBUG) Log.d(TAG, "BT for activity="+activityOrFragmentName+", found! Removing it now!");
	    		 // The stored key is kept, not the argument, because the map lookup is case
	    		 // sensitive while the match above is not; for example, removing "Main" deletes an
	    		 // entry stored as "main".
	    		 item_to_remove=item.getKey().toString();
	    	 }
	    }
	    mCallback.remove(item_to_remove);
	}
	
	public static void sendCommand(Command cmd) throws BluetoothConnectionNotEstablishException {
		// Sends the tag followed by a bare colon, for example "stop_stimuli:".
		sendCommand(cmd, "");
	}
	
	public static void sendCommand(Command cmd, String data) throws BluetoothConnectionNotEstablishException {
		try {
			if(DEBUG) Log.d(TAG, "BT Send: CMD="+cmd.toString()+", ARGS="+data);
			// btSpp stays null until BluetoothManager.initServer runs, so a call before that
			// raises NullPointerException here, and the catch turns it into the checked exception.
			BluetoothManager.instance().getBluetoothSppServerSocket().send(cmd.toString()+":"+data, true);
		} catch ( NullPointerException e ) {
			throw new BluetoothConnectionNotEstablishException("Please establish bluetooth connection to Edison first!");
		}
	}
	
	public static BluetoothCommandResponse parseCommand(String message) {
		// Example: "start_stimuli:1;2" gives token[0] "start_stimuli", which matches
		// START_STIMULI, and args ["1", "2"]. An unknown tag such as "foo:x" gives RAW with args
		// ["x"]. Text with no colon becomes token[0] whole and is split on ";" unchanged.
		String[] token=message.split(":");
		if(DEBUG) Log.d(TAG, "commandTag="+token[0]); //token[0] is the command tag
		
		CommandResponse cmd=null;
		for(CommandResponse cmdResp : CommandResponse.values()) {
	        if(token[0].equalsIgnoreCase(cmdResp.toString())) {
	        	cmd=cmdResp;
	        }
	    }
		if(cmd==null) 
			cmd=CommandResponse.RAW;
		
		//first retrieve the args from the message and strip the commandResponseTag portion of the message
		//then split the args with the delimiter ";"
		String[] args = message.replace(token[0]+":", "").split(";");
		
		if(DEBUG) {
			if(args!=null) {
				for(int i=0; i<args.length; i++)
					Log.v(TAG, "args["+i+"]="+args[i]);
			}
		}
		if(args==null) {
			Log.v(TAG, "args is null, probably from RAW command, stripping the command tag and sending the content...");
			args = new String[1];
			args[0] = message.replace(token[0]+":", "");
		}
		return new BluetoothCommandResponse(cmd, args);
	}
	
	@SuppressWarnings("unchecked")
	public static void handleMessage(String message) {
		Iterator it = mCallback.entrySet().iterator();
	    while (it.hasNext()) {
	    	 Map.Entry item = (Map.Entry)it.next();
	    	 if(DEBUG) Log.d(TAG, "Calling the attached fragment listener="+item.getKey());
	    	 
	    	 // Parsing happens once per listener, so each callback gets its own args array.
	    	 BluetoothCommandResponse resp = parseCommand(message);
			 ((BluetoothCommandReceivedCallback) item.getValue()).onCommandResponseReceived(resp.getCommand(), resp.getArgs());
			 //if ever multiple fragment exists waiting for response, 
			 //the bluetooth listener will be delivered to all fragment that is attaching the bt listener
	    }
	}
	
	public interface BluetoothCommandReceivedCallback {
		public void onCommandResponseReceived(CommandResponse cmd, String[] args);
	}
}
