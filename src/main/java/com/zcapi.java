/*
 * Wraps device-control operations behind a plain Java API. Most methods build an Intent with a
 * fixed action string and extras, then broadcast it through the stored Context, leaving the real
 * work to whatever receivers handle those actions. Other methods read sysfs network files for MAC
 * addresses, call the static Gpio class for pin access, or get and set Android system properties
 * through reflection on SystemProperties. getContext must be called first, because every broadcast
 * goes through mContext, which starts as null. The only mutable state is that Context.
 */
package com;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.softwinner.Gpio;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Calendar;

public class zcapi {
	/**
	 * Set only by getContext; any broadcasting method called before that throws
	 * NullPointerException.
	 */
	private Context mContext=null;
	private String TAG="zcapi";
	private final String zcApiVersion = "3.1";

	/**
	 * Despite the name, stores the given Context rather than returning one, then writes
	 * zcApiVersion to the sys.zc.ZCAPIversion property; a failure there is only printed, and the
	 * Context is stored first regardless.
	 */
	public void getContext(Context context) {
		mContext = context;
		setProperty("sys.zc.ZCAPIversion", zcApiVersion);
	}

	/**
	 * sendBroadcast returns at once, so this and the other broadcasting methods give no
	 * confirmation that the action was carried out.
	 */
	public void shutDown() {
		Intent intent = new Intent("wits.action.shutdown");
		mContext.sendBroadcast(intent);
	}

	public void reboot() {
		Intent intent = new Intent("wits.action.reboot");
		mContext.sendBroadcast(intent);
	}

	public void factoryReset() {
		Intent intent = new Intent("com.zc.factorymaster");
		mContext.sendBroadcast(intent);
	}

	public void updateOta() {
		Intent intent = new Intent("com.zc.update");
		mContext.sendBroadcast(intent);
	}

	/**
	 * Chooses between two separate actions rather than one action with a boolean extra;
	 * setGestureStatusBar, setLcdOnOff and watchDogEnable follow the same pattern.
	 */
	public void setStatusBar(boolean enable) {
		if(enable) {
			Intent intent = new Intent("show.systemui");
			mContext.sendBroadcast(intent);
		}else{
			Intent intent = new Intent("hide.systemui");
			mContext.sendBroadcast(intent);
		}
	}

	public void setGestureStatusBar(boolean enable) {
		if(enable) {
			Intent intent = new Intent("com.zc.open_gesture");
			mContext.sendBroadcast(intent);
		}else{
			Intent intent = new Intent("com.zc.close_gesture");
			mContext.sendBroadcast(intent);
		}
	}

	/**
	 * Broadcasts power-on and power-off times as int arrays laid out like outTime: {year, month,
	 * day, hour, minute}, with month 1-based. A missing side is filled with outTime, a moment in
	 * the past. A side whose year is below 1970 makes the call only log and send nothing, and
	 * passing both as null also only logs.
	 */
	public void setPowetOnOffTime(boolean enable, int[] timeOn, int[] timeOff) {

		Calendar calendar= Calendar.getInstance();
		long ms = System.currentTimeMillis();
		// Subtracts 1,000,000 ms (1000 s, or 16 min 40 s), so outTime lies in the past: at
		// 12:30:00 it becomes 12:13:20, giving outTime a minute of 13.
		long msn = ms-1000*100*10;
		calendar.setTimeInMillis(msn);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH)+1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);

		int[] outTime={year,month,day,hour,minute};
		// The disabled-case arrays add minutes to that past time with no carry into the hour: from
		// minute 13 they hold on at 18 and off at 16.
		int[] disabledTimeOn={year,month,day,hour,minute+5};
		int[] disabledTimeOff={year,month,day,hour,minute+3};

		// When disabling, the caller's arrays are ignored and not null-checked, and the
		// placeholder arrays are sent with enable set to false.
		if(enable==false){
			Intent intent = new Intent("android.56iq.intent.action.setpoweronoff");
			intent.putExtra("timeon", disabledTimeOn);
			intent.putExtra("timeoff", disabledTimeOff);
			intent.putExtra("enable", false);
			mContext.sendBroadcast(intent);
			return;
		}

		if(timeOn==null && timeOff==null){
			Log.i("","============Time setting cannot be empty======================");
		}else if(timeOff==null&&timeOn!=null){
			// Only index 0 of each array is validated; month, day, hour and minute are passed
			// through unchecked.
			if(timeOn[0]<1970 || outTime[0] <1970){
				Log.i("","============time set fail======================");
			}else{
				Intent intent = new Intent("android.56iq.intent.action.setpoweronoff");
				intent.putExtra("timeon", timeOn);
				intent.putExtra("timeoff", outTime);
				intent.putExtra("enable", enable);
				mContext.sendBroadcast(intent);
			}
		}else if(timeOn==null&&timeOff!=null){
			if(outTime[0] <1970 || timeOff[0] <1970){
				Log.i("","============time set fail======================");
			}else{
				Intent intent = new Intent("android.56iq.intent.action.setpoweronoff");
				intent.putExtra("timeon", outTime);
				intent.putExtra("timeoff", timeOff);
				intent.putExtra("enable", enable);
				mContext.sendBroadcast(intent);
			}
		}else{
			if(timeOn[0]<1970 || timeOff[0] <1970){
				Log.i("","============time set fail======================");
			}else{
				Intent intent = new Intent("android.56iq.intent.action.setpoweronoff");
				intent.putExtra("timeon", timeOn);
				intent.putExtra("timeoff", timeOff);
				intent.putExtra("enable", enable);
				mContext.sendBroadcast(intent);
			}
		}

	}

	public String getBuildModel() {
		return Build.MODEL;
	}

	@SuppressLint("NewApi")
	public String getBuildSerial() {
		// 如果版本大于android8.1
		String serial = "";
		// On API 28 and later, reads ro.serialno through reflection on
		// SystemProperties.get(String), and any failure is printed and leaves the empty string;
		// older releases return Build.SERIAL directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

			try {
				Class<?> c = Class.forName("android.os.SystemProperties");
				Method get = c.getMethod("get", String.class);
				// SystemProperties.get is static, so invoke ignores the Class object passed as its
				// receiver.
				serial = (String) get.invoke(c, "ro.serialno");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			serial = Build.SERIAL;
		}
		return serial;
	}

	/**
	 * Reads the whole file in 1024-char chunks, appending only numRead characters each time so a
	 * short final read adds no stale buffer contents; the StringBuffer grows past its initial 1000
	 * as needed.
	 */
	private String loadFileAsString(String filePath) throws IOException {
		StringBuffer fileData = new StringBuffer(1000);
		BufferedReader reader = new BufferedReader(
				new FileReader(filePath));
		char[] buf = new char[1024];
		int numRead = 0;
		while ((numRead = reader.read(buf)) != -1) {
			fileData.append(String.valueOf(buf, 0, numRead));
		}
		reader.close();
		return fileData.toString();
	}

	public String getEthMacAddress() {
		try {
			// sysfs address files hold a colon-separated MAC followed by a newline, and keeping
			// the first 17 characters drops the newline: aa:bb:cc:dd:ee:ff\n becomes
			// AA:BB:CC:DD:EE:FF. Content shorter than 17 characters throws
			// StringIndexOutOfBoundsException, which the IOException handler does not catch.
			return loadFileAsString("/sys/class/net/eth0/address")
					.toUpperCase().substring(0, 17);
		} catch (IOException e) {
			e.printStackTrace();
			return "no eth";
		}
	}

	public String getEthMacAddress(String iface) {
		try {
			String ethPath = "/sys/class/net/";
			// A null iface falls back to eth0, matching the no-argument overload; an interface
			// with no address file ends in the IOException branch and returns no eth.
			if(iface!=null){
				return loadFileAsString(ethPath+iface+"/address")
						.toUpperCase().substring(0, 17);
			}else{
				return loadFileAsString("/sys/class/net/eth0/address")
						.toUpperCase().substring(0, 17);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return "no eth";
		}
	}

	public String getWifiMacAddress() {
		try {
			File mfile = new File("/sys/class/net/wlan0/address");
			// Checks existence first, so a missing wlan0 returns the hint string without the
			// exception path; a read error after the check returns the same string.
			if(mfile.exists()){
				return loadFileAsString("/sys/class/net/wlan0/address")
						.toUpperCase().substring(0, 17);
			}else{
				return "please open wifi";
			}
			
		} catch (IOException e) {
			e.printStackTrace();
			return "please open wifi";
		}
	}

	public void setLcdOnOff(boolean enable) {
		if (enable) {
			Intent intent = new Intent("com.zc.zclcdon");
			mContext.sendBroadcast(intent);
		} else {
			Intent intent = new Intent("com.zc.zclcdoff");
			mContext.sendBroadcast(intent);
		}

	}

	/**
	 * lcdOrHdmi travels under a different extra key for on (LcdHdmiOn) and off (LcdHdmiOff), so a
	 * receiver has to read the key that matches the action.
	 */
	public void setLcdOnOff(boolean enable, int lcdOrHdmi) {
		if (enable) {
            Intent intent = new Intent("com.zc.zclcdon");
            intent.putExtra("LcdHdmiOn",lcdOrHdmi);
            mContext.sendBroadcast(intent);
		} else {
            Intent intent = new Intent("com.zc.zclcdoff");
            intent.putExtra("LcdHdmiOff",lcdOrHdmi);
            mContext.sendBroadcast(intent);
		}

	}

	/**
	 * Sends the addresses as strings without validating them, and null values are still put as
	 * extras; the overload below adds ifaceName, while this one names no interface.
	 */
	public void SetStaticIP(String ipaddr,String gateway,String subnet,String dns1, String dns2) {
        Intent intent = new Intent();
        intent.putExtra("ipAddr",ipaddr);
        intent.putExtra("gateway",gateway);
        intent.putExtra("netMask",subnet);
        intent.putExtra("dns1",dns1);
        intent.putExtra("dns2",dns2);
        intent.setAction("wits.intent.action.setethernetconfig");
        mContext.sendBroadcast(intent);
	}

	public void SetStaticIP(String ipaddr,String gateway,String subnet,String dns1, String dns2,String iface) {
        Intent intent = new Intent();
        intent.putExtra("ipAddr",ipaddr);
        intent.putExtra("gateway",gateway);
        intent.putExtra("netMask",subnet);
        intent.putExtra("dns1",dns1);
        intent.putExtra("dns2",dns2);
        intent.putExtra("ifaceName",iface);
        intent.setAction("wits.intent.action.setethernetconfig");
        mContext.sendBroadcast(intent);
	}

	public void setDHCP() {
        Intent intent = new Intent("wits.intent.action.setethernetdhcp");
        mContext.sendBroadcast(intent);
	}

	public void setDHCP(String iface) {
        Intent intent = new Intent("wits.intent.action.setethernetdhcp");
        intent.putExtra("ifaceName",iface);
        mContext.sendBroadcast(intent);
	}

	/**
	 * These three methods pass the group letter, pin offset and value straight to the static Gpio
	 * calls, with no range checks here.
	 */
	public void setMulSelGpio(char group, int offset, int cfgValue) {
		Gpio.setMulSel(group,offset,cfgValue);
	}

	public int readGpio(char group, int offset) {
		return Gpio.readGpio(group,offset);
	}

	public void writeGpio(char group, int offset, int dataValue) {
		Gpio.writeGpio(group,offset,dataValue);
	}

	/**
	 * Writes one of two fixed values to pin C0, chosen by whether flag is zero, then returns what
	 * reading pin C0 gives back; any nonzero flag behaves like 1.
	 */
	public int getBacklightStatus(int flag) {
		if(flag==0){
			Gpio.writeGpio('C', 0, 0x68);
			return Gpio.readGpio('C', 0);
		}else{
			Gpio.writeGpio('C', 0, 0x69);
			return Gpio.readGpio('C', 0);
		}
	}
	/**
	 * Only forwards the command text in the cmd extra; the command does not run in this process,
	 * and no output or exit status comes back.
	 */
	public void execShellCmd(String str) {
		Intent intent = new Intent("com.zc.zcCmd");
		intent.putExtra("cmd",str);
		mContext.sendBroadcast(intent);
	}

	/**
	 * Needs an array of at least six ints, or ArrayIndexOutOfBoundsException is thrown before
	 * anything is sent; index 5 goes into the msecond extra.
	 */
	public void setSystemTime(int []currentSystemTime) {
		Intent intent = new Intent("wits.intent.action.setsystimes");
		intent.putExtra("year", currentSystemTime[0]);
		intent.putExtra("month", currentSystemTime[1]);
		intent.putExtra("monthDay", currentSystemTime[2]);
		intent.putExtra("hour", currentSystemTime[3]);
		intent.putExtra("minute", currentSystemTime[4]);
		intent.putExtra("msecond", currentSystemTime[5]);
		mContext.sendBroadcast(intent);
	}

	public void watchDogEnable(boolean enable) {
		if (enable) {
			Intent intent = new Intent("com.zc.open_and_eat_dog");
			mContext.sendBroadcast(intent);
		} else {
			Intent intent = new Intent("com.zc.close_dog");
			mContext.sendBroadcast(intent);
		}
	}

	/**
	 * Path and file name are sent as separate extras; the secondary variant below uses its own
	 * action and adds the display id under displayId.
	 */
	public void screenshot(String pathname,String filename) {
		Intent intent = new Intent("com.zc.screenshot");
		intent.putExtra("path",pathname);
		intent.putExtra("name",filename);
		mContext.sendBroadcast(intent);
	}

	public void screenshotSecondary(int id,String pathname,String filename) {
		Intent intent = new Intent("com.zc.screenshot.secondary");
		intent.putExtra("path",pathname);
		intent.putExtra("name",filename);
		intent.putExtra("displayId",id);
		mContext.sendBroadcast(intent);
	}

	/**
	 * useRxInstall is sent as the boolean mode extra alongside the package path.
	 */
	public void InstallApk(String pathname,boolean useRxInstall) {
		Intent intent = new Intent("com.zc.InstallApk");
		intent.putExtra("path",pathname);
		intent.putExtra("mode",useRxInstall);
		mContext.sendBroadcast(intent);
	}
	
    public int getCameraStatus() {
        return 0;
    }

    public int getDisplayScreenStatus() {
        return 0;
    }

    public int getMicStatus() {
        return 0;
    }

    public int getSpeakerStatus() {
        return 0;
    }

    public int getStorageStatus() {
        return 0;
    }

    public int getTouchPanelStatus() {
        return 0;
    }

    /**
     * Sets sys.zc.wifiCheck to 1 and reads sys.zc.wifiStatus straight away with 1 as the default.
     * A value of 1, or a failed read, maps to 0, and anything else maps to -1. A non-numeric
     * property value makes Integer.valueOf throw NumberFormatException.
     */
    public int getWifiStatus() {
        int value;
        setProperty("sys.zc.wifiCheck", "1");
        String str  = getProperty("sys.zc.wifiStatus", "1");
        value = Integer.valueOf(str);
        if (value == 1) {
            return 0;
        }
        return -1;
    }

    public String getZcapiVersion()
    {
    	return zcApiVersion;
	}

    /**
     * Uses reflection because SystemProperties is not part of the public SDK. value starts as
     * defaultValue, so any reflection failure still returns the default, and the return inside
     * finally discards any exception from the try.
     */
    public static String getProperty(String key, String defaultValue) {
		String value = defaultValue;
		try {
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class, String.class);
			value = (String) (get.invoke(c, key, defaultValue));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			return value;
		}
	}

	/**
	 * Failures are printed and swallowed, so callers get no signal that the value was not stored.
	 */
	public static void setProperty(String key,String value) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method set = c.getMethod("set", String.class, String.class);
            set.invoke(c, key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * The address extras are put whatever useStatic is, leaving it to the receiver to decide
	 * whether they apply.
	 */
	public void setWlanIpAddress(boolean useStatic,String ipaddr,String gateway,String netMask,String dns1, String dns2) {
    	Intent intent = new Intent();
        intent.putExtra("useStatic",useStatic);
        intent.putExtra("ipAddr",ipaddr);
        intent.putExtra("gateway",gateway);
        intent.putExtra("netMask",netMask);
        intent.putExtra("dns1",dns1);
        intent.putExtra("dns2",dns2);
        intent.setAction("wits.intent.action.setwlanconfig");
        mContext.sendBroadcast(intent);
	}

	public void openCloseEth(String iface, boolean isEnable) {
    	Intent intent = new Intent();
        intent.putExtra("ifaceName",iface);
        intent.putExtra("ethEnable",isEnable);
        intent.setAction("zc.intent.action.ethEnable");
		mContext.sendBroadcast(intent);
	}

	public void openCloseWifi(boolean isEnable) {
    	Intent intent = new Intent();
        intent.putExtra("wifiEnable",isEnable);
        intent.setAction("zc.intent.action.wifiEnable");
		mContext.sendBroadcast(intent);
	}

	public void connectWifi(String password, String ssid) {
    	Intent intent = new Intent();
        intent.putExtra("password",password);
        intent.putExtra("ssid",ssid);
        intent.setAction("zc.intent.action.wifiConnect");
		mContext.sendBroadcast(intent);
	}

	/**
	 * All three openCloseSoftAp overloads share one action and differ only in which extras are
	 * present, so a receiver has to treat securityType, band, passWord and ssid as optional.
	 */
	public void openCloseSoftAp(boolean isEnable) {
    	Intent intent = new Intent();
        intent.putExtra("softApEnable",isEnable);
        intent.setAction("zc.intent.action.softApEnable");
		mContext.sendBroadcast(intent);
	}

	public void openCloseSoftAp(boolean isEnable, int security_type, int band, String wifi_password, String wifi_ssid) {
    	Intent intent = new Intent();
        intent.putExtra("softApEnable",isEnable);
        intent.putExtra("securityType",security_type);
        intent.putExtra("band",band);
        intent.putExtra("passWord",wifi_password);
        intent.putExtra("ssid",wifi_ssid);
        intent.setAction("zc.intent.action.softApEnable");
		mContext.sendBroadcast(intent);
	}

	public void openCloseSoftAp(boolean isEnable, String passWord, String ssid) {
    	Intent intent = new Intent();
        intent.putExtra("softApEnable",isEnable);
        intent.putExtra("passWord",passWord);
        intent.putExtra("ssid",ssid);
        intent.setAction("zc.intent.action.softApEnable");
		mContext.sendBroadcast(intent);
	}

	public void openCloseBluetooth(boolean isEnable) {
    	Intent intent = new Intent();
        intent.putExtra("bluetoothEnable",isEnable);
        intent.setAction("zc.intent.action.bluetoothEnable");
		mContext.sendBroadcast(intent);
	}

	public void silentUninstallApk(String name) {
        Intent intent = new Intent();
        intent.putExtra("name",name);
        intent.setAction("action.zc.silentUninstall");
        mContext.sendBroadcast(intent);
	}

	/**
	 * index and value are sent unchecked, under the index and brightness extras.
	 */
	public void setBrightness(int index, int value) {
    	Intent intent = new Intent();
        intent.putExtra("brightness",value);
        intent.putExtra("index",index);
        intent.setAction("wits.intent.action.setsysBrightness");
        mContext.sendBroadcast(intent);
	}

	public void setScreenRotation(int orentation) {
    	Intent intent = new Intent();
		intent.putExtra("forceRotation",orentation);
		intent.setAction("zc.intent.action.forceRotation");
        mContext.sendBroadcast(intent);
	}

	/**
	 * Shares the action of the one-argument overload and adds the two external-display rotations
	 * under their own extra keys.
	 */
	public void setScreenRotation(int orentation 
			,int forceRotationExtDisplay0,int forceRotationExtDisplay1) 
	{
		Intent intent = new Intent();
		intent.putExtra("forceRotation",orentation);
		intent.putExtra("forceRotationExt0",forceRotationExtDisplay0);
		intent.putExtra("forceRotationExt1",forceRotationExtDisplay1);
		intent.setAction("zc.intent.action.forceRotation");
		mContext.sendBroadcast(intent);
	}
	

	/**
	 * Writes the string as given to persist.sys.install; nothing limits it to particular values,
	 * and a failed write is only printed.
	 */
	public void setInstallApkControl(String enable) {
		setProperty("persist.sys.install", enable);
	}
	/**
	 * Does the same reflective read as getBuildSerial, but of persist.zc.serialno and on every API
	 * level; a reflection failure leaves unknown.
	 */
	public String getZckjID() {
		String serial = "unknown";
			try {
				Class<?> c = Class.forName("android.os.SystemProperties");
				Method get = c.getMethod("get", String.class);
				serial = (String) get.invoke(c, "persist.zc.serialno");
			} catch (Exception e) {
				e.printStackTrace();
			}
		return serial;
	}
}
