/*
 * Bridges requests from the Cocos2d-x side to EyouSDK. Each request arrives as a method name plus
 * a JSON parameter string through the SDKProtocal call methods. Init must run first, because every
 * branch that touches the SDK uses the stored activity, and initSdk posts SDK initialization to
 * the UI thread. Login results go back later through Cocos2dxSDKHelper.nativeSDKCallRegisterResp
 * as JSON with a code field, while bool, int and string queries answer at once. The static
 * channel, platform and recharge fields are shared state assigned from outside and read back by
 * callMethodInt and callMethodString.
 */
package org.dravirel.clientapp;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import com.zalbezo.gp.EyouSDK;
import com.zalbezo.gp.listener.OnActiveListener;
import com.zalbezo.gp.listener.OnLoginListener;
import com.zalbezo.gp.model.PayParam;
import com.zalbezo.gp.utils.LogUtil;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxSDKHelper;
import org.cocos2dx.lib.SDKProtocal;
import org.json.JSONException;
import org.json.JSONObject;

public class SDKDelegate implements SDKProtocal
{
	private static final String TAG = "SDKDelegateMi";
	public static int chanel_id; 
	public static String plat_name;  
	public static int plat_id; 
	public static int recharge_id; 
	/**
	 * Starts as an empty string, which callMethodString returns for GeTuiCID until something
	 * assigns it.
	 */
	public static String getui_cid = "";
	private Cocos2dxActivity	mActivity;
	/**
	 * Placed between the external storage root and the package name when callMethodString builds
	 * the OBB path.
	 */
	private final static String EXP_PATH = "/Android/obb/";
	
	public void Init(Cocos2dxActivity activity)
	{
		mActivity = activity;
		initSdk();
	}

	public void initSdk() {
		Log.e(TAG, "初始化sdk-----------");
		
		// Initialization is posted rather than run inline, so it happens after initSdk returns and
		// the SDK may not be ready when Init returns.
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				EyouSDK.sdkInitialize(mActivity);
				Log.e(TAG, "初始化sdk----111111111-------");

			}
		});

	}		
	
	/**
	 * Expects a JSON object with string fields rid, uid, srvId and user_info. Malformed JSON or a
	 * missing key throws, is caught below and only printed, so the more-pay call is skipped and no
	 * reply is sent.
	 */
	private void showMorePay(String param){
		try
		{
			Log.i(TAG, "showMorePay start~~~:" + param);
			
			JSONObject  jsonObject = new JSONObject(param);
			
		    String rid = jsonObject.getString("rid");
		    String uid = jsonObject.getString("uid");
		    String srvId = jsonObject.getString("srvId");
		    String user_info = jsonObject.getString("user_info");
		    		   
			// The SDK takes the server id first, then rid and uid, which is not the order the
			// fields are read above.
			EyouSDK.getInstance().morePay(mActivity, srvId, rid, uid, user_info);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void callMethodCallback(String method_name, String methon_param) 
	{
		Log.i(TAG, "callMethodCallback:"+method_name);
		// Only LoginRequest is handled here; any other name is logged and otherwise ignored.
		if(method_name.equals("LoginRequest"))
		{
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Login runs on the UI thread. Its outcome reaches native code later through
					// one of the two listener callbacks, and both reply under the LoginRequest
					// name.
					EyouSDK.getInstance().login(mActivity, new OnLoginListener() {
						@Override
						public void onLoginSuccessful(String sdkUid) {
							Log.i(TAG, "SDK back uid=====" + sdkUid); 
							/** 回调数据 */
							JSONObject jsonObj = new JSONObject();
							try {
								// The success reply has code 0, isShowMorePay fixed at "1", the
								// SDK uid and an empty session string.
								jsonObj.put("code", 0);
								jsonObj.put("isShowMorePay", "1");
								jsonObj.put("uid", sdkUid);
								jsonObj.put("session", "");

								String  jsonStr = jsonObj.toString();
								Log.e(TAG, jsonStr);
								Cocos2dxSDKHelper.nativeSDKCallRegisterResp("LoginRequest", jsonStr);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						@Override
						public void onLoginFailed(String reason) {
							JSONObject jsonObj = new JSONObject();
							try {
								// The failure reply carries code 1 and the SDK's reason as msg, so
								// the native side tells success and failure apart by code.
								jsonObj.put("code", 1);
								jsonObj.put("msg", reason);
								
								String jsonStr = jsonObj.toString();
								Log.e(TAG, jsonStr);
								Cocos2dxSDKHelper.nativeSDKCallRegisterResp("LoginRequest", jsonStr);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
				}
			});
		}
	}

	@Override
	public boolean callMethodBool(String method_name, String methon_param) 
	{
		Log.i(TAG, "callMethodBool:"+method_name+" / "+methon_param);
		// Only LogoutRequest, IsAndroid and OBBSupport return true. Every other name falls through
		// to false, including the ones that start SDK work.
		if(method_name.equals("PayRequest"))
		{
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try
					{
						// Parsing happens inside the posted task. A bad JSON string or missing key
						// is therefore caught and printed on the UI thread after this method has
						// already returned false.
						JSONObject  jsonObj = new JSONObject(methon_param);
						String uid = jsonObj.getString("uid");
						String serid = jsonObj.getString("serid");
				    	String roleid = jsonObj.getString("roleid");
				    	String order_id = jsonObj.getString("order_id");
				    	String order_desp = jsonObj.getString("order_desp");
				    	String order_price = jsonObj.getString("order_price");
				    	String product_id = jsonObj.getString("product_id");
				    	String user_info = jsonObj.getString("user_info");
				    	
						// Maps the game's fields onto PayParam: order_desp becomes product,
						// order_price becomes amount, product_id becomes googleSku, order_id
						// becomes cpOrderId and user_info becomes ctext.
						PayParam payParam = new PayParam();
						payParam.serverId = serid;
						payParam.roleid = roleid;
						payParam.sdkuid = uid;
						payParam.product = order_desp;
						payParam.amount = order_price;
						payParam.googleSku = product_id;
						payParam.cpOrderId = order_id;
						payParam.ctext = user_info;
						EyouSDK.getInstance().eyouPay(mActivity,payParam);
					}catch(Exception e)
					{
						e.printStackTrace();
					}
				}
			});
		}
		else if(method_name.equals("PayServiceStart")){
			try
			{
				JSONObject  jsonObj = new JSONObject(methon_param);
				String uid = jsonObj.getString("uid");
				String serid = jsonObj.getString("serid");
		    	String roleid = jsonObj.getString("roleid");
				// Unlike the login and pay branches, this call is made on the calling thread. The
				// listener only logs the four flags it receives and passes nothing back to the
				// caller.
				EyouSDK.getInstance().initEyouServiceInfo(mActivity,serid,roleid,uid,new OnActiveListener() {
					
					@Override
					public void onSuccess(boolean isFbShow, boolean isMorePayShow,
							boolean isFbEffectShow, boolean isEvalShow) {
						LogUtil.d("isFBshow :"+isFbShow+"＋ isMorePayShow :"+isMorePayShow
								+" isFbEffectShow :"+isFbEffectShow+" isEvalShow :"+isEvalShow);
						
					}
				});
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		else if(method_name.equals("ActivityRequest"))
		{
			try
			{
				JSONObject  jsonObj = new JSONObject(methon_param);
				String uid = jsonObj.getString("uid");
				String serid = jsonObj.getString("serid");
				String roleid = jsonObj.getString("roleid");			
								
				mActivity.runOnUiThread(new Runnable() {					
					
					@Override
					public void run() {
					}
		    	});				
			}catch(Exception e)
			{
				e.printStackTrace();
			}				
		}
		else if (method_name.equals("ActivityShow")) 
		{
			Log.i(TAG, "ActivityShow:"+method_name+" "+methon_param);
			try
			{
				JSONObject  jsonObj = new JSONObject(methon_param);
				String uid = jsonObj.getString("uid");
				String serid = jsonObj.getString("serid");
				String roleid = jsonObj.getString("roleid");	
				
				// Called directly on the calling thread, with server id, role id and uid in that
				// order.
				EyouSDK.getInstance().startForGift(mActivity,serid, roleid, uid);
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		else if(method_name.equals("LogoutRequest"))
		{
			Log.i(TAG, "LogoutRequest:"+method_name+" "+methon_param);
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Logout clears auto-login first and then reuses the LoginRequest path, so its
					// result arrives as a login response. That path does not read the empty
					// parameter.
					EyouSDK.getInstance().setAutoLoginStauts(mActivity, false);
					callMethodCallback("LoginRequest", "");
				}
			});
			return true;
		}
		else if (method_name.equals("IsAndroid"))
		{
			return true;
		}
		else if (method_name.equals("OBBSupport"))
		{
			return true;
		}
		else if(method_name.equals("ShowMorePayRequest"))
		{
			mActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// The raw parameter string is passed on unparsed, so any parsing error
					// surfaces inside showMorePay, where it is caught.
					showMorePay(methon_param);
				}
			});			
		}
		return false;
	}

	@Override
	public float callMethodFloat(String method_name, String methon_param) {
		// Returns 0.0f for every method name.
		return 0.0f;
	}

	@Override
	public int callMethodInt(String method_name, String methon_param) 
	{
		// Unknown names yield 0. ChannelID and PlatID copy static fields set in
		// clientapp.onCreate, and IsLocalTest and isOmyArea are fixed at 1.
		int result = 0;
		if(method_name.equals("ChannelID"))
		{
			result = chanel_id;
		}
		else if(method_name.equals("PlatID"))
		{
			result = plat_id;
		}
		else if(method_name.equals("IsLocalTest"))
		{
			return 1;
		}
		else if(method_name.equals("PlatChargeID"))
		{
			return recharge_id;
		}
		else if (method_name.equals("isOmyArea")) {
			return 1;
		}
		else if(method_name.equals("GoGooglePlay"))
		{
			// Opens the store through the SDK for this app's own package name, then falls through
			// to return 0.
			EyouSDK.getInstance().goGooglePlay(mActivity,mActivity.getPackageName());
		}
		return result;
	}

	@Override
	public String callMethodString(String method_name, String methon_param) 
	{
		// Unknown names return an empty string. PlatName returns null if plat_name was never
		// assigned, since a static String field defaults to null.
		String result = "";
		if(method_name.equals("PlatName"))
		{
			result = plat_name;
		}
		else if (method_name.equals("GeTuiCID")) {
			return getui_cid;
		}
		else if (method_name.equals("OBBPath")) 
		{
			// If the package lookup fails, the exception is printed and the empty string is
			// returned instead of a path.
			try {
                String pkName = mActivity.getPackageName();
                PackageInfo pack_info = mActivity.getPackageManager().getPackageInfo(pkName, 0);
                int versionCode = pack_info.versionCode;
                // For example, versionCode 12 and package com.zalbezo.kos give
                // "main.12.com.zalbezo.kos.obb". The full path becomes <external
                // root>/Android/obb/com.zalbezo.kos/main.12.com.zalbezo.kos.obb.
                String file_name = "main." + versionCode +"."+ pkName + ".obb";

                File root = Environment.getExternalStorageDirectory();
                String path = root.toString()+ EXP_PATH+ pkName +"/"+ file_name;
                
                result = path;
                Log.i(TAG, "file:"+result);
            }
			catch (PackageManager.NameNotFoundException e) 
            {
                    e.printStackTrace();
            }	
		}
		return result;
	}
}
