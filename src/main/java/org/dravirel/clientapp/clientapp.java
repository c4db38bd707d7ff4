/*
 * Hosts the Cocos2d-x game activity and loads its native libraries once, when the class is first
 * loaded. During onCreate it wires SDKDelegate into Cocos2dxSDKHelper and copies the channel,
 * platform and recharge values from string resources into SDKDelegate's static fields, which its
 * int and string queries read. The lifecycle callbacks start and stop the FMOD audio device and
 * forward activity results and destruction to EyouSDK.
 */
package org.dravirel.clientapp;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zalbezo.gp.EyouSDK;
import com.zalbezo.kos.R;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxPlayVideo;
import org.cocos2dx.lib.Cocos2dxSDKHelper;
import org.fmod.FMODAudioDevice;

public class clientapp extends Cocos2dxActivity
{
	private FMODAudioDevice mFMODAudioDevice = new FMODAudioDevice();
	
	private SDKDelegate sdkDelegate = new SDKDelegate();
	
	/**
	 * Set to the current instance in onCreate, so it stays null until the first onCreate and is
	 * replaced by each later one.
	 */
	public static clientapp clientappObj; 
	
	static{
		// Runs once at class load, before any instance exists. A missing library throws
		// UnsatisfiedLinkError here.
		System.loadLibrary("BDVoiceRecognitionClient_V1");
		System.loadLibrary("fmodex");
		System.loadLibrary("game");
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        clientappObj = this;
        Log.e("SDKDelegateMi", "SDKDelegate onCreate");
        Cocos2dxPlayVideo.SetActivity(this);
        
        // Init stores the activity and posts SDK initialization before the helper is given the
        // delegate, so SDK calls coming through the helper find mActivity already set.
        sdkDelegate.Init(this);
        Cocos2dxSDKHelper.Init(sdkDelegate);
        // Integer.parseInt throws NumberFormatException if any of these resource strings is not a
        // plain integer, and that aborts onCreate.
        SDKDelegate.chanel_id = Integer.parseInt(this.getString(R.string.chanel_id));
    	SDKDelegate.plat_name = this.getString(R.string.plat_name);
    	SDKDelegate.plat_id = Integer.parseInt(this.getString(R.string.plat_id));
    	SDKDelegate.recharge_id = Integer.parseInt(this.getString(R.string.recharge_id));

    }
    
    
    protected void onActivityResult(int requestCode, int resultCode,
    		Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Results are passed to the SDK after the base class handles them, so the SDK sees every
    	// request code, including ones it did not start.
    	EyouSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    	Log.e(
    			"SDKDelegateMi", "onActivityResult" + requestCode + resultCode + data);
    }
    
    protected void onStart()
    {
    	super.onStart();
    	mFMODAudioDevice.start();
    }
    
    protected void onStop()
    {
    	// The audio device stops before super.onStop, the reverse of onStart, where it starts
    	// after super.onStart.
    	mFMODAudioDevice.stop();
    	super.onStop();
    }
    protected void onResume()
    {
    	super.onResume();
    }
    
    protected void onPause()
    {
    	super.onPause();
    }
    
    protected void onDestroy() {
    	super.onDestroy();
    	EyouSDK.getInstance().onDestroy();
    }
}
