/*
 * Runs the game's LoginRequest and LogoutRequest calls and reads the LoginRequest answer the app
 * posts back as JSON holding code and either uid or msg. Covered are a fresh guest login,
 * auto-login answering the saved uid while the server is down, code 1 with a message on failure,
 * and a logout after which a new device ID gets its own uid.
 */
package org.dravirel.clientapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.cocos2dx.lib.Cocos2dxSDKHelper;
import org.json.JSONObject;
import org.junit.Test;

public class LoginTest extends AppTestBase {

	/** The LoginRequest response that the game gets back after its call. */
	private JSONObject loginResponse(Runnable gameCall) throws Exception {
		// Counting first lets only the answer to this call be read, at index before.
		int before = Cocos2dxSDKHelper.responses.size();
		gameCall.run();
		// The answer comes after a server round trip on another thread, so the looper runs until
		// it arrives.
		waitFor(() -> Cocos2dxSDKHelper.responses.size() > before);
		String[] response = Cocos2dxSDKHelper.responses.get(before);
		assertEquals("LoginRequest", response[0]);
		return new JSONObject(response[1]);
	}

	private JSONObject login() throws Exception {
		return loginResponse(() -> game.callMethodCallback("LoginRequest", ""));
	}

	@Test
	public void loginAnswersTheGuestUidFromTheServer() throws Exception {
		JSONObject response = login();
		assertEquals(0, response.getInt("code"));
		assertEquals(server.guests.get("device-a"), response.getString("uid"));
	}

	@Test
	public void autoLoginAnswersTheSavedUidWithoutTheServer() throws Exception {
		String uid = login().getString("uid");
		// With the server down, the second answer can only come from the saved uid.
		server.stop();
		JSONObject response = login();
		assertEquals(0, response.getInt("code"));
		assertEquals(uid, response.getString("uid"));
	}

	@Test
	public void loginWithTheServerDownAnswersCode1() throws Exception {
		server.stop();
		JSONObject response = login();
		assertEquals(1, response.getInt("code"));
		assertFalse(response.getString("msg").isEmpty());
	}

	@Test
	public void logoutSignsInAfresh() throws Exception {
		String first = login().getString("uid");
		// A new device ID before logout tells the fresh sign-in apart: device-b maps to its own
		// uid.
		setDevice("device-b");
		// LogoutRequest returns true and itself brings a new LoginRequest answer, with no separate
		// login call.
		JSONObject response = loginResponse(() -> assertTrue(game.callMethodBool("LogoutRequest", "")));
		assertEquals(0, response.getInt("code"));
		assertEquals(server.guests.get("device-b"), response.getString("uid"));
		assertFalse(first.equals(response.getString("uid")));
	}
}
