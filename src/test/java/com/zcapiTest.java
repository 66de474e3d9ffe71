/*
 * Checks, under Robolectric, that each zcapi call sends the expected broadcast or sets the
 * expected system property. setUp gives a new zcapi the test application, and the helpers read
 * back the broadcasts recorded on that application's shadow, in send order. Most tests make one or
 * more calls and then check either the last broadcast's action and extras or the whole sequence of
 * actions. A few instead read or write properties through zcapi's static getProperty and
 * setProperty, or read GPIO values back.
 */
package com;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Build;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class zcapiTest {
	private static final String POWER = "android.56iq.intent.action.setpoweronoff";
	private Application app;
	private zcapi api;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		api = new zcapi();
		// The helpers below read broadcasts from this same application's shadow, so api must be
		// handed it before any test call.
		api.getContext(app);
	}

	private List<Intent> sent() {
		// Holds every broadcast sent through the application, oldest first; the helpers below
		// depend on that order.
		return Shadows.shadowOf(app).getBroadcastIntents();
	}

	private Intent last() {
		List<Intent> all = sent();
		// Throws IndexOutOfBoundsException when nothing has been sent yet, so a call that should
		// broadcast but does not fails here.
		return all.get(all.size() - 1);
	}

	/** The last broadcast has this action and, in pairs, these extras. */
	private void assertSent(String action, Object... extras) {
		Intent intent = last();
		assertEquals(action, intent.getAction());
		// Extras come as key, value pairs; an odd count throws on extras[i + 1]. Only the listed
		// keys are checked, so extra keys in the intent still pass. The key is the failure
		// message.
		for (int i = 0; i < extras.length; i += 2) {
			assertEquals((String) extras[i], extras[i + 1], intent.getExtras().get((String) extras[i]));
		}
	}

	private void assertActions(String... actions) {
		List<Intent> all = sent();
		String[] got = new String[all.size()];
		for (int i = 0; i < got.length; i++) {
			got[i] = all.get(i).getAction();
		}
		// Compares the whole list, so a missing, extra or reordered broadcast fails the test.
		assertArrayEquals(actions, got);
	}

	/**
	 * Gives the fields that zcapi is expected to fill in when one time is missing. For example, a
	 * now of 12:30:00 minus 1,000,000 ms (1000 s) gives 12:13:20, so the last two fields are 12
	 * and 13; seconds are dropped.
	 */
	private static int[] timeLess1000s(long now) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(now - 1000000);
		// Calendar.MONTH counts from 0, so 1 is added to match the 1-based months used in the on
		// and off arrays.
		return new int[] {c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
				c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)};
	}

	@Test
	public void startPublishesVersion() {
		// The version only has to be readable as this property after setUp; no call beyond
		// getContext is made first.
		assertEquals(api.getZcapiVersion(), zcapi.getProperty("sys.zc.ZCAPIversion", ""));
	}

	@Test
	public void power() {
		api.shutDown();
		api.reboot();
		assertActions("wits.action.shutdown", "wits.action.reboot");
	}

	@Test
	public void factoryResetAndOta() {
		api.factoryReset();
		api.updateOta();
		assertActions("com.zc.factorymaster", "com.zc.update");
	}

	@Test
	public void statusBars() {
		api.setStatusBar(true);
		api.setStatusBar(false);
		api.setGestureStatusBar(true);
		api.setGestureStatusBar(false);
		assertActions("show.systemui", "hide.systemui", "com.zc.open_gesture", "com.zc.close_gesture");
	}

	@Test
	public void powerOnOffTime() {
		int[] on = {2030, 1, 2, 8, 0};
		int[] off = {2030, 1, 2, 20, 30};
		int[] before1970 = {1969, 1, 1, 0, 0};

		api.setPowetOnOffTime(false, on, off);
		assertSent(POWER, "enable", false);

		// Two nulls, or any time before 1970, must send nothing: after these four calls the count
		// is still the single broadcast from the disabled call.
		api.setPowetOnOffTime(true, null, null);
		api.setPowetOnOffTime(true, before1970, off);
		api.setPowetOnOffTime(true, on, before1970);
		api.setPowetOnOffTime(true, null, before1970);
		assertEquals(1, sent().size());

		api.setPowetOnOffTime(true, on, off);
		assertSent(POWER, "enable", true);
		assertArrayEquals(on, last().getIntArrayExtra("timeon"));
		assertArrayEquals(off, last().getIntArrayExtra("timeoff"));

		// before and after bracket the calls, so the filled-in time must match now minus 1000 s at
		// one end or the other, even if the minute changes between them.
		long before = System.currentTimeMillis();
		api.setPowetOnOffTime(true, on, null);
		int[] filledOff = last().getIntArrayExtra("timeoff");
		assertArrayEquals(on, last().getIntArrayExtra("timeon"));
		api.setPowetOnOffTime(true, null, off);
		int[] filledOn = last().getIntArrayExtra("timeon");
		assertArrayEquals(off, last().getIntArrayExtra("timeoff"));
		long after = System.currentTimeMillis();
		for (int[] now : new int[][] {filledOff, filledOn}) {
			assertTrue(Arrays.equals(timeLess1000s(before), now) || Arrays.equals(timeLess1000s(after), now));
		}
		// 1 disabled + 1 full + 2 half-filled broadcasts make 4; the rejected calls added none.
		assertEquals(4, sent().size());
	}

	@Test
	public void deviceFacts() {
		assertEquals(Build.MODEL, api.getBuildModel());
		zcapi.setProperty("ro.serialno", "SN123");
		assertEquals("SN123", api.getBuildSerial());
		zcapi.setProperty("persist.zc.serialno", "ZC42");
		assertEquals("ZC42", api.getZckjID());
	}

	@Test
	public void macAddresses() {
		// Expects loopback to report all zeros and an unknown interface to return the literal text
		// "no eth".
		assertEquals("00:00:00:00:00:00", api.getEthMacAddress("lo"));
		assertEquals("no eth", api.getEthMacAddress("no-such-iface"));
		String wifi = api.getWifiMacAddress();
		// Which branch runs depends on the host machine's files, so the expected result follows
		// the real file rather than a mocked one.
		if (new File("/sys/class/net/wlan0/address").exists()) {
			assertTrue(wifi, wifi.matches("[0-9A-F:]{17}"));
		} else {
			assertEquals("please open wifi", wifi);
		}
	}

	@Test
	public void lcd() {
		api.setLcdOnOff(true);
		api.setLcdOnOff(false);
		assertActions("com.zc.zclcdon", "com.zc.zclcdoff");
		api.setLcdOnOff(true, 1);
		assertSent("com.zc.zclcdon", "LcdHdmiOn", 1);
		api.setLcdOnOff(false, 2);
		assertSent("com.zc.zclcdoff", "LcdHdmiOff", 2);
	}

	@Test
	public void ethernet() {
		String config = "wits.intent.action.setethernetconfig";
		api.SetStaticIP("192.0.2.5", "192.0.2.1", "255.255.255.0", "192.0.2.53", "192.0.2.54");
		assertSent(config, "ipAddr", "192.0.2.5", "gateway", "192.0.2.1", "netMask", "255.255.255.0",
				"dns1", "192.0.2.53", "dns2", "192.0.2.54");
		api.SetStaticIP("192.0.2.6", "192.0.2.1", "255.255.255.0", "192.0.2.53", "192.0.2.54", "eth1");
		// Only the changed address and the added ifaceName are checked; the other extras are the
		// same as in the call before.
		assertSent(config, "ipAddr", "192.0.2.6", "ifaceName", "eth1");
		api.setDHCP();
		assertSent("wits.intent.action.setethernetdhcp");
		api.setDHCP("eth1");
		assertSent("wits.intent.action.setethernetdhcp", "ifaceName", "eth1");
		api.openCloseEth("eth0", false);
		assertSent("zc.intent.action.ethEnable", "ifaceName", "eth0", "ethEnable", false);
	}

	@Test
	public void gpio() {
		api.setMulSelGpio('B', 3, 1);
		api.writeGpio('B', 3, 1);
		assertEquals(1, api.readGpio('B', 3));
		// These exact values are what the test expects from getBacklightStatus for inputs 0 and 1.
		assertEquals(0x68, api.getBacklightStatus(0));
		assertEquals(0x69, api.getBacklightStatus(1));
	}

	@Test
	public void shellCommand() {
		api.execShellCmd("ls /");
		assertSent("com.zc.zcCmd", "cmd", "ls /");
	}

	@Test
	public void systemTime() {
		// The array is read in order as year, month, day, hour, minute, and the sixth element goes
		// into the extra named "msecond".
		api.setSystemTime(new int[] {2031, 4, 5, 6, 7, 8});
		assertSent("wits.intent.action.setsystimes", "year", 2031, "month", 4, "monthDay", 5, "hour", 6,
				"minute", 7, "msecond", 8);
	}

	@Test
	public void watchDog() {
		api.watchDogEnable(true);
		api.watchDogEnable(false);
		assertActions("com.zc.open_and_eat_dog", "com.zc.close_dog");
	}

	@Test
	public void screenshots() {
		api.screenshot("/sdcard", "a.png");
		assertSent("com.zc.screenshot", "path", "/sdcard", "name", "a.png");
		api.screenshotSecondary(1, "/sdcard/2", "b.png");
		assertSent("com.zc.screenshot.secondary", "path", "/sdcard/2", "name", "b.png", "displayId", 1);
	}

	@Test
	public void apps() {
		api.InstallApk("/sdcard/a.apk", true);
		assertSent("com.zc.InstallApk", "path", "/sdcard/a.apk", "mode", true);
		api.silentUninstallApk("com.example");
		assertSent("action.zc.silentUninstall", "name", "com.example");
		api.setInstallApkControl("false");
		assertEquals("false", zcapi.getProperty("persist.sys.install", ""));
	}

	@Test
	public void wifiStatus() {
		// With nothing set, the first call returns 0 and leaves sys.zc.wifiCheck at "1". After
		// that, status "1" still gives 0 and status "0" gives -1.
		assertEquals(0, api.getWifiStatus());
		assertEquals("1", zcapi.getProperty("sys.zc.wifiCheck", ""));
		zcapi.setProperty("sys.zc.wifiStatus", "1");
		assertEquals(0, api.getWifiStatus());
		zcapi.setProperty("sys.zc.wifiStatus", "0");
		assertEquals(-1, api.getWifiStatus());
	}

	@Test
	public void wlanAddress() {
		api.setWlanIpAddress(true, "192.0.2.7", "192.0.2.1", "255.255.255.0", "192.0.2.53", "192.0.2.54");
		assertSent("wits.intent.action.setwlanconfig", "useStatic", true, "ipAddr", "192.0.2.7",
				"gateway", "192.0.2.1", "netMask", "255.255.255.0", "dns1", "192.0.2.53", "dns2", "192.0.2.54");
	}

	@Test
	public void wifi() {
		api.openCloseWifi(true);
		assertSent("zc.intent.action.wifiEnable", "wifiEnable", true);
		api.connectWifi("secret", "home");
		assertSent("zc.intent.action.wifiConnect", "password", "secret", "ssid", "home");
	}

	@Test
	public void softAp() {
		String action = "zc.intent.action.softApEnable";
		api.openCloseSoftAp(false);
		assertSent(action, "softApEnable", false);
		api.openCloseSoftAp(true, 2, 1, "secret", "ap");
		assertSent(action, "softApEnable", true, "securityType", 2, "band", 1, "passWord", "secret", "ssid", "ap");
		// The three-argument form is checked only for enable, password and SSID; securityType and
		// band are not asserted here.
		api.openCloseSoftAp(true, "pw", "ap2");
		assertSent(action, "softApEnable", true, "passWord", "pw", "ssid", "ap2");
	}

	@Test
	public void bluetooth() {
		api.openCloseBluetooth(true);
		assertSent("zc.intent.action.bluetoothEnable", "bluetoothEnable", true);
	}

	@Test
	public void brightness() {
		api.setBrightness(1, 200);
		assertSent("wits.intent.action.setsysBrightness", "index", 1, "brightness", 200);
	}

	@Test
	public void rotation() {
		String action = "zc.intent.action.forceRotation";
		api.setScreenRotation(90);
		assertSent(action, "forceRotation", 90);
		// The second and third arguments go to forceRotationExt0 and forceRotationExt1 in that
		// order.
		api.setScreenRotation(180, 270, 0);
		assertSent(action, "forceRotation", 180, "forceRotationExt0", 270, "forceRotationExt1", 0);
	}

	@Test
	public void properties() {
		zcapi.setProperty("sys.zc.test", "v");
		assertEquals("v", zcapi.getProperty("sys.zc.test", "d"));
		// An unset key returns the given default instead of an empty string.
		assertEquals("d", zcapi.getProperty("sys.zc.unset", "d"));
	}
}
