package org.dravirel.clientapp;

import org.cocos2dx.lib.Cocos2dxSDKHelper;
import org.junit.Test;

/**
 * The start (not a test): clientapp launched under Robolectric as Android would (create, start,
 * resume) with the SDK server stand-in on loopback; then the native game's part: calls to the
 * delegate that the app registered, and their answers printed.
 * Run: mvn -q test -Dtest=StartExample
 */
public class StartExample extends AppTestBase {

	@Test
	public void start() throws Exception {
		System.out.println("IsAndroid: " + game.callMethodBool("IsAndroid", ""));
		System.out.println("ChannelID: " + game.callMethodInt("ChannelID", ""));
		System.out.println("PlatID: " + game.callMethodInt("PlatID", ""));
		System.out.println("PlatChargeID: " + game.callMethodInt("PlatChargeID", ""));
		System.out.println("PlatName: " + game.callMethodString("PlatName", ""));
		System.out.println("OBBPath: " + game.callMethodString("OBBPath", ""));
		game.callMethodCallback("LoginRequest", "");
		waitFor(() -> !Cocos2dxSDKHelper.responses.isEmpty());
		String[] response = Cocos2dxSDKHelper.responses.get(0);
		System.out.println(response[0] + " response: " + response[1]);
	}
}
