/*
 * Checks that sensor, location and SMS listeners registered through AndroidInterface pass their
 * readings to Lua callbacks, and stop once unregistered. lua(), inherited from AppTest, returns
 * every callback so far as lines of the form "lua callback <id>: <json>". Each registration is
 * followed by draining the main looper, so it has taken effect before events are simulated. grant
 * gives the application a runtime permission before a feature needs it. sms builds the broadcast
 * an incoming text message arrives as.
 */
package cn.jj.base.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Telephony;

import cn.jj.AppTest;
import cn.jj.base.AndroidInterface;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

public class SensorsLocationSmsTest extends AppTest {
	private void grant(String permission) {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
	}

	@Test
	public void sensorValuesReachLuaUntilThatTypeIsUnregistered() throws Exception {
		SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		Sensor lightSensor = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
		shadowOf(sensors).addSensor(accelerometer);
		shadowOf(sensors).addSensor(lightSensor);
		// Each sensor type gets its own callback id, 21 for the accelerometer and 22 for light; an
		// event's JSON carries the numeric sensor type (1 and 5 here) and its values as floats.
		AndroidInterface.registerSensor(true, Sensor.TYPE_ACCELEROMETER, SensorManager.SENSOR_DELAY_GAME, 21);
		AndroidInterface.registerSensor(true, Sensor.TYPE_LIGHT, SensorManager.SENSOR_DELAY_NORMAL, 22);
		shadowOf(Looper.getMainLooper()).idle();
		SensorEvent shake = SensorEventBuilder.newBuilder(accelerometer, new float[] {1.5f, 0f, 0f}).build();
		shadowOf(sensors).sendSensorEventToListeners(shake, accelerometer);
		assertEquals("lua callback 21: {\"type\":1,\"values\":[1.5,0.0,0.0]}\n", lua());

		// Unregistering names only the type, with rate and id passed as 0; the repeated shake then
		// adds nothing, so the log grows only by the light line that endsWith checks.
		AndroidInterface.registerSensor(false, Sensor.TYPE_ACCELEROMETER, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(sensors).sendSensorEventToListeners(shake, accelerometer);
		SensorEvent light = SensorEventBuilder.newBuilder(lightSensor, new float[] {300f}).build();
		shadowOf(sensors).sendSensorEventToListeners(light, lightSensor);
		assertTrue(lua().endsWith("}\nlua callback 22: {\"type\":5,\"values\":[300.0]}\n"));
	}

	@Test
	public void locationUpdatesAndOneFixReachLua() throws Exception {
		LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		AndroidInterface.getBaiduLocationInfo(23);
		shadowOf(Looper.getMainLooper()).idle();
		// Answering the pending location request with -1, a denial, must raise a toast; only a
		// fixed phrase in its text is checked.
		activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
				new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, new int[] {-1});
		assertTrue(ShadowToast.getTextOfLatestToast().contains("\u83b7\u53d6\u4f4d\u7f6e\u4fe1\u606f"));

		grant(Manifest.permission.ACCESS_FINE_LOCATION);
		// With the permission held, a one-off fix request (id 23) and a continuous GPS listener
		// (id 24) both hear a single simulated location, in that order, as latitude, longitude and
		// accuracy.
		AndroidInterface.getBaiduLocationInfo(23);
		AndroidInterface.registerGPSListener(true, 24);
		shadowOf(Looper.getMainLooper()).idle();
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(39.9);
		here.setLongitude(116.4);
		here.setAccuracy(5);
		shadowOf(locations).simulateLocation(here);
		String fix = "{\"latitude\":39.9,\"longitude\":116.4,\"accuracy\":5.0}";
		String once = "lua callback 23: " + fix + "\nlua callback 24: " + fix + "\n";
		assertEquals(once, lua());
		AndroidInterface.registerGPSListener(false, 0);
		// Two seconds of looper time pass after unregistering before a second fix, and the log
		// must still equal once, so neither the answered one-off request nor the removed listener
		// fires again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		shadowOf(locations).simulateLocation(here);
		assertEquals(once, lua());
	}

	@Test
	public void smsCodesReachLuaUntilUnregistered() throws Exception {
		grant(Manifest.permission.READ_SMS);
		AndroidInterface.registerSMSIdentityListener(true, 25);
		shadowOf(Looper.getMainLooper()).idle();
		activity.sendBroadcast(sms("Your code is 482913, valid 5 minutes"));
		// The callback carries the digits taken from the message body as the string field code.
		assertEquals("lua callback 25: {\"code\":\"482913\"}\n", lua());
		AndroidInterface.registerSMSIdentityListener(false, 25);
		shadowOf(Looper.getMainLooper()).idle();
		// Once unregistered, the second code never reaches callback 25.
		activity.sendBroadcast(sms("Your code is 111222"));
		assertEquals("lua callback 25: {\"code\":\"482913\"}\n", lua());
	}

	/** An arriving SMS as the radio hands it in: one GSM SMS-DELIVER PDU with a UCS-2 body. */
	private static Intent sms(String body) {
		// UTF_16BE uses two bytes per character here, so "Your code is 111222" has 19 characters
		// and 38 bytes; that byte count is cast into the header's last byte, so only bodies up to
		// 127 characters fit without wrapping.
		byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.writeBytes(new byte[] {0x00, 0x04, 0x04, (byte) 0x81, 0x01, 0x68, 0x00, 0x08,
				0x62, 0x21, 0x71, 0x00, 0x00, 0x00, 0x00, (byte) text.length});
		pdu.writeBytes(text);
		// "pdus" and "format" are the extras an SMS_RECEIVED broadcast carries, and "3gpp" marks
		// the PDUs as GSM format.
		return new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
				.putExtra("pdus", new Object[] {pdu.toByteArray()}).putExtra("format", "3gpp");
	}
}
