/*
 * Checks GDMsgService against UnityPlayer's recorded sentMessages. sendMsgToGame is checked for
 * whom it addresses and what it drops. selector is checked for calling methods by class and method
 * name on one kept instance per class.
 */
package com.lanralor.base.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GDMsgServiceTest {
	@Test
	public void sendReachesNamedOrMainObjectAndDropsMissingParts() throws Exception {
		// The recorded list is static, so it is emptied before counting.
		UnityPlayer.sentMessages.clear();
		GDMsgService.sendMsgToGame("hi");
		GDMsgService.sendMsgToGame((String) null);
		GDMsgService.sendMsgToGame("Obj", "M", new JSONObject().put("k", 1));
		GDMsgService.sendMsgToGame("Obj", null, new JSONObject());
		GDMsgService.sendMsgToGame((JSONObject) null);
		// Of the five sends, the null text, the null method name and the null JSON object each
		// send nothing.
		assertEquals(2, UnityPlayer.sentMessages.size());
		// The one-argument form goes to the "Main" object's GoodSDKtoGameMessage method.
		assertArrayEquals(new String[] {"Main", "GoodSDKtoGameMessage", "hi"}, UnityPlayer.sentMessages.get(0));
		// A JSON payload arrives as its toString text.
		assertArrayEquals(new String[] {"Obj", "M", "{\"k\":1}"}, UnityPlayer.sentMessages.get(1));
	}

	@Test
	public void selectorKeepsOneInstancePerClass() {
		GDMsgService.selector("java.lang.StringBuilder", "append", "a");
		// an Integer looks up the method taking int
		GDMsgService.selector("java.lang.StringBuilder", "append", 5);
		// "a5" shows that both append calls reached the same StringBuilder instance.
		assertTrue(GDMsgService.selectorBackString("java.lang.StringBuilder", "toString", null).endsWith("a5"));
		assertEquals(Boolean.TRUE, GDMsgService.selectorBackBool("java.lang.String", "isEmpty", null));
		// A call whose result is not a Boolean gives null, as do an unknown class and an empty
		// method name below.
		assertNull(GDMsgService.selectorBackBool("java.lang.StringBuilder", "toString", null));
		assertNull(GDMsgService.selectorBackString("no.such.Type", "toString", null));
		assertNull(GDMsgService.selectorBackString("java.lang.StringBuilder", "", null));
	}
}
