/*
 * Holds the app's single Bluetooth state through instance() and offers two modes: a server mode
 * built on BluetoothSPP, and a client mode that opens an RfComm socket to a remote device.
 * bootstrap must run first, since initServer and initClient use the stored activity and context
 * for toasts and activity launches. In client mode the bonded-device path leaves an unconnected
 * socket for the caller to pass through connect(), while preConnect and connectPrevIntelEdison
 * call connect() themselves; connect() then wraps the socket in a RalnoZaBluetoothDevice. Data
 * received in server mode is handed to BluetoothCommander, which also sends through the
 * BluetoothSPP returned by getBluetoothSppServerSocket.
 */
package com.ralnoza.bluetoothwrapper;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import app.akexorcist.bluetotohspp.library.BluetoothSPP;
import app.akexorcist.bluetotohspp.library.BluetoothState;
import app.akexorcist.bluetotohspp.library.DeviceListFragment;

import com.ralnoza.bluetoothwrapper.exception.BluetoothAdapterNotFoundException;
import com.ralnoza.bluetoothwrapper.exception.BluetoothConnectionNotEstablishException;
import com.ralnoza.bluetoothwrapper.exception.BondedDeviceNotFoundException;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;

public class BluetoothManager {
	private static final String TAG="BluetoothManager";
	
	private static BluetoothManager mInstance=null;
	private Context mContext=null;
	private Activity mActivity=null;
	private BluetoothAdapter btAdapter=null;
	private BluetoothSocket btSocket=null;
	private BluetoothDevice btDevice=null;
	private BluetoothSPP btSpp=null;
	
	/**
	 * Compared with a counter that grows by one per failed fallback socket, so connect() allows
	 * this many plus one fallback attempts.
	 */
	private int btConnectionRetryCount=3;
	private UUID uuid=null;
    /**
     * Channel for the reflection fallback in connect(); it is -1 until initClient sets it.
     */
    private int rfCommChannel=-1;
	private OutputStream os=null;
	
	private RalnoZaBluetoothDevice mDevice=null;
	
	/**
	 * Address of the device last picked in preConnect, or set by the app, which
	 * connectPrevIntelEdison reconnects to.
	 */
	private String selectedIntelEdisonMacAddr=null;
	
	public void setupService() {
		btSpp.setupService();
	}
	
	public void startService(boolean isAndroid) {
		btSpp.startService(isAndroid);
	}
	
	/**
	 * Creates the one shared instance on the first call; later calls return the same object and
	 * its state.
	 */
	public static BluetoothManager instance() {
		if(mInstance==null)
			mInstance=new BluetoothManager();
		return mInstance;
	}
	
	public void initServer() throws BluetoothAdapterNotFoundException {
		// A second call only shows a toast; the listeners are not attached again.
		if(btSpp!=null)
			Toast.makeText(mActivity, "BT Server is already inited!", Toast.LENGTH_SHORT).show();
		else {
			btSpp=new BluetoothSPP(mContext);
			if(!btSpp.isBluetoothAvailable())
				throw new BluetoothAdapterNotFoundException("This device does not have Bluetooth capabilities!");
			
			// When Bluetooth is off, the user is asked to turn it on and the result comes back to
			// the activity's onActivityResult with request code 385; the SPP service is not set up
			// on this path.
			if(!btSpp.isBluetoothEnabled()) {
				Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
		 	    mActivity.startActivityForResult(intent, 385);
			} else {
				if(!btSpp.isServiceAvailable()) {
					btSpp.setupService();
					btSpp.startService(true);
				}
			}
			
			// Listeners are attached on both paths, so received data reaches BluetoothCommander
			// once the service runs.
			setBtConnectionStatusListener();
			setBtDataListener();
			
			Toast.makeText(mActivity, "Listening for connection from nGoggle Android Device", Toast.LENGTH_SHORT).show();
		}
	}
	
	public void initClient(String devName, UUID uuid, int rfCommChannel) throws BondedDeviceNotFoundException, BluetoothAdapterNotFoundException, BluetoothConnectionNotEstablishException {
		initClient(devName, uuid, rfCommChannel, true);
	}
	
	public void initClient(String devName, UUID uuid, int rfCommChannel, boolean isQuickConnectBonded) throws BondedDeviceNotFoundException, BluetoothAdapterNotFoundException, BluetoothConnectionNotEstablishException {
		// uuid and channel are kept for later socket creation in preConnect,
		// connectPrevIntelEdison and the fallback in connect().
		this.uuid=uuid;
		this.rfCommChannel=rfCommChannel;
		
	    btAdapter = BluetoothAdapter.getDefaultAdapter();
	    if(btAdapter==null)
	       throw new BluetoothAdapterNotFoundException("This device does not have Bluetooth capabilities!");
	    Log.v(TAG, "My BT Adapter MAC="+btAdapter.getAddress());
	    
	    if(isQuickConnectBonded) {
			    btDevice=null;
			    //quick search for paired device in android system
			    for(BluetoothDevice dev : btAdapter.getBondedDevices()) {
		        	Log.v(TAG, "Paired device: "+dev.getName()+" ("+dev.getAddress()+")");
		        	if(dev.getName()!=null && dev.getName().equals(devName)) {
		        		Log.i(TAG, "Found bonded device="+devName);
		        		btDevice=dev;
		        	}
				}
		        if(btDevice==null) 
		        	throw new BondedDeviceNotFoundException("Bonded device name="+devName+" not found!");
		        
		        try {
		        	// The socket is only created here, not connected; the caller still has to call
		        	// connect().
		        	btSocket=btDevice.createRfcommSocketToServiceRecord(uuid);
				} catch (IOException ex) {
					Log.e(TAG, "Failed to create RfComm socket: "+ex.toString());
					throw new BluetoothConnectionNotEstablishException("Failed to create RfComm socket!");
				}
		        try {
					// If this fails, os keeps its earlier value and setup still returns normally.
					os=btSocket.getOutputStream();
				} catch (IOException e) {
					e.printStackTrace();
				}
	    } else {
	    	// The picked device comes back to the activity with request code 390; preConnect reads
	    	// such a result through BluetoothState.EXTRA_DEVICE_ADDRESS.
	    	Intent intent = new Intent(mActivity, DeviceListFragment.class); //let the user pick the device from a list
		    mActivity.startActivityForResult(intent, 390);
	    }
	}
	
	public void connect(Intent data) {
		btSpp.connect(data);
	}
	
	/**
	 * Tries the service-record socket first, then a socket built by reflection on rfCommChannel.
	 * Only I/O failures of that second socket count; any other failure of it throws at once. Each
	 * pass retries the last socket. With the default count of 3 the fifth pass throws, after four
	 * fallback attempts.
	 */
	public BluetoothSocket connect() throws BluetoothConnectionNotEstablishException {
		int btConnectionRetry=0;
		
        while(true) {
	        try {
	    		btSocket.connect();
	        } catch (IOException ex) {
	        	// With a count of 0, the second failed pass throws, after one fallback attempt.
	        	if(btConnectionRetry>btConnectionRetryCount) {
	        		Log.e(TAG, "Failed to connect even after retry for "+btConnectionRetryCount+" times!");
	        		throw new BluetoothConnectionNotEstablishException("Failed to connect to bluetooth socket!");
	        	}
	    	    Log.w(TAG, "Failed to connect to specified UUID. Retrying: "+ex.toString());
	            //fall back to connecting the rfComm channel directly through reflection
	            try {
	            	Log.d(TAG, "Manual connect to rfComm channel="+rfCommChannel);
	            	Method m = btDevice.getClass().getMethod("createRfcommSocket", new Class[] {int.class});
	            	// The failed socket is closed before it is replaced; if close itself throws,
	            	// that counts as a failed pass, and the next pass retries the old socket.
	            	btSocket.close();
	            	btSocket = (BluetoothSocket) m.invoke(btDevice, rfCommChannel);
    	            btSocket.connect();    	        
    	        } catch (NoSuchMethodException e) {
    	            e.printStackTrace();
    	            throw new BluetoothConnectionNotEstablishException("Failed to connect to bluetooth socket!");
    	        } catch (IOException e) {
    	            e.printStackTrace();
    	            btConnectionRetry++;
    	            // Back to the top, where connect() is tried again on the socket just built.
    	            continue;
    	        } catch (IllegalAccessException e) {
    	            e.printStackTrace();
    	            throw new BluetoothConnectionNotEstablishException("Failed to connect to bluetooth socket!");
    	        } catch (IllegalArgumentException e) {
    	            e.printStackTrace();
    	            throw new BluetoothConnectionNotEstablishException("Failed to connect to bluetooth socket!");
    	        } catch (InvocationTargetException e) {
    	            e.printStackTrace();
    	            throw new BluetoothConnectionNotEstablishException("Failed to connect to bluetooth socket!");
	            }
	        } 
        	
        	Log.i(TAG, "Successfully connected to the bluetooth socket!");
        	
        	try {
        		// Wraps the connected socket for getRalnoZaBluetoothDevice.
        		mDevice=new RalnoZaBluetoothDevice(btSocket, btSocket.getInputStream(), btSocket.getOutputStream());
        	} catch (IOException e) {
         		// If the streams can't be read, mDevice keeps its earlier value while the
         		// connected socket is still returned.
         		e.printStackTrace();
        	}
        	
        	return btSocket;
        }
	}
	
	public void connectPrevIntelEdison() throws BluetoothConnectionNotEstablishException {
		// Closes the previous wrapper's socket before a new socket replaces it.
		if(mDevice!=null) mDevice.close();
		// Needs initClient first for btAdapter and uuid, and an address saved by preConnect or
		// setSelectedIntelEdisonMacAddr.
		btDevice=btAdapter.getRemoteDevice(selectedIntelEdisonMacAddr);
		try {
			btSocket=btDevice.createRfcommSocketToServiceRecord(uuid);
		} catch (IOException ex) {
			Log.e(TAG, "Failed to create RfComm socket: "+ex.toString());
			throw new BluetoothConnectionNotEstablishException("Failed to create RfComm socket!");
		}
		try {
			// connect() may return a different socket built by the reflection fallback, hence the
			// reassignment.
			btSocket=connect();
		} catch (BluetoothConnectionNotEstablishException e1) {
			e1.printStackTrace();
			throw e1;
		}
		try {
			os=btSocket.getOutputStream();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	//gets the MAC address of the selected bt device and connects to it
	public void preConnect(Intent data) throws BluetoothConnectionNotEstablishException {
		if(mDevice!=null) mDevice.close();
		// Reads the address that a device list result carries under
		// BluetoothState.EXTRA_DEVICE_ADDRESS.
		String address=data.getExtras().getString(BluetoothState.EXTRA_DEVICE_ADDRESS);
        btDevice=btAdapter.getRemoteDevice(address);
        
         // Saved so connectPrevIntelEdison can reach the same device later.
         selectedIntelEdisonMacAddr=address;
         
		try {
			btSocket=btDevice.createRfcommSocketToServiceRecord(uuid);
		} catch (IOException ex) {
			Log.e(TAG, "Failed to create RfComm socket: "+ex.toString());
			throw new BluetoothConnectionNotEstablishException("Failed to create RfComm socket!");
		}
		
		try {
			btSocket=connect();
		} catch (BluetoothConnectionNotEstablishException e1) {
			e1.printStackTrace();
			throw e1;
		}
		
		try {
			os=btSocket.getOutputStream();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public int getBtConnectionRetryCount() {
		return btConnectionRetryCount;
	}

	public void setBtConnectionRetryCount(int btConnectionRetryCount) {
		this.btConnectionRetryCount = btConnectionRetryCount;
	}

	public void setBtConnectionStatusListener() {
		btSpp.setBluetoothConnectionListener(new BluetoothSPP.BluetoothConnectionListener(){
			@Override
			public void onDeviceConnected(String name, String address) {
				Log.v(TAG, "mActivity="+mActivity);
				// Each new server connection is answered with "connect_visual_stimuli:success;"
				// through BluetoothCommander.
				Toast.makeText(mActivity, "Connected to " + name + "\n" + address, Toast.LENGTH_SHORT).show();
				String respArgs="success;";
				try {
					BluetoothCommander.sendCommand(Command.CONNECT_VISUAL_STIMULI, respArgs);
				} catch (BluetoothConnectionNotEstablishException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onDeviceDisconnected() {
				Toast.makeText(mActivity, "Connection lost", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onDeviceConnectionFailed() {
				Toast.makeText(mActivity, "Unable to connect", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	public void setBtDataListener() {
		btSpp.setOnDataReceivedListener(new BluetoothSPP.OnDataReceivedListener() {
			@Override
			public void onDataReceived(byte[] data, String message) {
				Log.v(TAG, "Received="+message);
				// Every received message goes to all listeners registered with BluetoothCommander.
				BluetoothCommander.handleMessage(message);
			}
		});
	}
	
	public RalnoZaBluetoothDevice getRalnoZaBluetoothDevice() {
		return mDevice;
	}
	
	public BluetoothSocket getBluetoothSppClientSocket() {
		return btSocket;
	}
	
	public OutputStream getBluetoothSppClientSocketOutputStream() {
		// Returns null if the stream can't be obtained.
		OutputStream os=null;
		try {
			os=btSocket.getOutputStream();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return os;
	}
	
	public BluetoothSPP getBluetoothSppServerSocket() {
		return btSpp;
	}
	
	public void bootstrap(Activity activity) {
		mActivity=activity;
		mContext=activity.getApplicationContext();
	}
	
	public String getSelectedIntelEdisonMacAddr() {
		return selectedIntelEdisonMacAddr;
	}

	public void setSelectedIntelEdisonMacAddr(String prevConnectedIntelEdisonMacAddr) {
		this.selectedIntelEdisonMacAddr = prevConnectedIntelEdisonMacAddr;
	}
	
	/**
	 * Drops the wrapper without closing its socket, so the next preConnect or
	 * connectPrevIntelEdison skips the close.
	 */
	public void removeDevice() {
		mDevice=null;
	}
}
