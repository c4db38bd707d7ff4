/*
 * Checks what clientapp sets up at launch and the fixed values its delegate hands the game through
 * callMethodBool, callMethodInt, callMethodString and callMethodFloat, including the answers for
 * unknown names: false, 0, an empty string and 0f.
 */
package org.dravirel.clientapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.zalbezo.gp.EyouSDK;

import java.lang.reflect.Field;

import org.cocos2dx.lib.Cocos2dxPlayVideo;
import org.fmod.FMODAudioDevice;
import org.junit.Test;

public class ClientAppTest extends AppTestBase {

	@Test
	public void startRegistersDelegateAndReadsChannelValues() {
		assertTrue(game instanceof SDKDelegate);
		assertSame(app, Cocos2dxPlayVideo.activity);
		assertNotNull(EyouSDK.getInstance());
		// The channel values are static fields of SDKDelegate, already set once the activity has
		// started.
		assertEquals(1, SDKDelegate.chanel_id);
		assertEquals("zalbezo", SDKDelegate.plat_name);
		assertEquals(101, SDKDelegate.plat_id);
		assertEquals(201, SDKDelegate.recharge_id);
	}

	@Test
	public void audioDeviceRunsBetweenStartAndStop() throws Exception {
		// The audio device field is private, so reflection reads it.
		Field field = clientapp.class.getDeclaredField("mFMODAudioDevice");
		field.setAccessible(true);
		FMODAudioDevice audio = (FMODAudioDevice) field.get(app);
		assertTrue(audio.isRunning());
		// Pause then stop must halt the audio, and start alone, with no resume, must run it again.
		controller.pause().stop();
		assertFalse(audio.isRunning());
		controller.start();
		assertTrue(audio.isRunning());
	}

	@Test
	public void valuesAnswerTheGame() {
		assertTrue(game.callMethodBool("IsAndroid", ""));
		assertTrue(game.callMethodBool("OBBSupport", ""));
		// ActivityRequest answers false even with a full uid, serid and roleid payload.
		assertFalse(game.callMethodBool("ActivityRequest", "{\"uid\":\"1\",\"serid\":\"2\",\"roleid\":\"3\"}"));
		assertFalse(game.callMethodBool("NoSuchName", ""));
		assertEquals(1, game.callMethodInt("ChannelID", ""));
		assertEquals(101, game.callMethodInt("PlatID", ""));
		assertEquals(201, game.callMethodInt("PlatChargeID", ""));
		assertEquals(1, game.callMethodInt("IsLocalTest", ""));
		assertEquals(1, game.callMethodInt("isOmyArea", ""));
		assertEquals(0, game.callMethodInt("NoSuchName", ""));
		assertEquals("zalbezo", game.callMethodString("PlatName", ""));
		assertEquals("", game.callMethodString("GeTuiCID", ""));
		// The expected path joins the external storage root, the obb folder and a file name built
		// from the app's package.
		assertEquals(Environment.getExternalStorageDirectory()
				+ "/Android/obb/com.zalbezo.kos/main.1.com.zalbezo.kos.obb", game.callMethodString("OBBPath", ""));
		assertEquals("", game.callMethodString("NoSuchName", ""));
		assertEquals(0f, game.callMethodFloat("Anything", ""), 0f);
	}
}
