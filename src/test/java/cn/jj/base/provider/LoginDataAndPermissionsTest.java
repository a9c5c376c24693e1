/*
 * Covers account storage and runtime permission requests made through AndroidInterface. The login
 * test saves accounts, deletes one, and rebuilds the activity with withPermissionFlag().setup() to
 * show that the stored history survives a restart. The permission tests ask for permissions,
 * answer each pending request with answer, and read the Lua callbacks from lua(). answer replies
 * as the system would, and grants the permissions on the application first when the result is a
 * grant.
 */
package cn.jj.base.provider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import cn.jj.AppTest;
import cn.jj.base.AndroidInterface;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

public class LoginDataAndPermissionsTest extends AppTest {
	@Test
	public void loginHistoryIsKeptAndReadBackAfterARestart() {
		withPermissionFlag().setup();
		AndroidInterface.saveLoginData("alice", "pw1", 100);
		AndroidInterface.saveLoginData("bob", "pw2", 200);
		AndroidInterface.saveLoginDataToAllData("{\"roles\":[1]}", "mobile", 300);
		// getLoginData(true) returns only the newest account name; false returns the whole list as
		// JSON, newest first, with account and password.
		assertEquals("bob", AndroidInterface.getLoginData(true));
		assertEquals("[{\"account\":\"bob\",\"password\":\"pw2\"},{\"account\":\"alice\",\"password\":\"pw1\"}]",
				AndroidInterface.getLoginData(false));

		// Deleting with 199 leaves bob in place, while 200, the value he was saved with, removes
		// him and makes alice the newest.
		AndroidInterface.deleteLoginData("bob", 199);
		assertEquals("bob", AndroidInterface.getLoginData(true));
		AndroidInterface.deleteLoginData("bob", 200);
		assertEquals("alice", AndroidInterface.getLoginData(true));

		withPermissionFlag().setup();
		assertEquals("[{\"account\":\"alice\",\"password\":\"pw1\"}]", AndroidInterface.getLoginData(false));
		// The all-data record keeps the saved JSON as an escaped string, next to lastType and the
		// timestamp written as a string.
		assertEquals("{\"data\":\"{\\\"roles\\\":[1]}\",\"lastType\":\"mobile\",\"timestamp\":\"300\"}",
				AndroidInterface.getLoginDataFromAllData());
		ContentProviderManager.getInstance().saveLocalData("imei", "id-1");
		assertEquals("id-1", AndroidInterface.GetLocalData("imei"));
		// An unknown key reads back as "", not null.
		assertEquals("", AndroidInterface.GetLocalData("never"));
	}

	@Test
	public void askPermissionReportsGrantAndRefusalToLua() throws Exception {
		assertFalse(AndroidInterface.checkPermission(Manifest.permission.CALL_PHONE));
		// askPermission returns false while the permission is not yet held; callback 7 hears the
		// grant only when answer delivers it.
		assertFalse(AndroidInterface.askPermission(Manifest.permission.CALL_PHONE, 7));
		answer(PackageManager.PERMISSION_GRANTED);
		assertFalse(AndroidInterface.askPermission(Manifest.permission.READ_SMS, 8));
		answer(PackageManager.PERMISSION_DENIED);
		assertEquals("lua callback 7: {\"grant\":\"true\"}\nlua callback 8: {\"grant\":\"false\"}\n", lua());
	}

	@Test
	public void askAllPermissionSetsTheStoreUpAndCallsBack() throws Exception {
		assertFalse(AndroidInterface.askAllPermission(9));
		// The request covers exactly GET_ACCOUNTS and READ_CONTACTS, in that order; once they are
		// granted, a second call returns true, and both callbacks fire with an empty payload.
		assertArrayEquals(new String[] {Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_CONTACTS}, answer(PackageManager.PERMISSION_GRANTED));
		assertTrue(AndroidInterface.askAllPermission(10));
		assertEquals("lua callback 9: \nlua callback 10: \n", lua());
		AndroidInterface.saveLoginData("carol", "pw3", 1);
		assertEquals("carol", AndroidInterface.getLoginData(true));
	}

	/** Android's answer to the last request, delivered to the activity as the system does; returns the names asked for. */
	private String[] answer(int result) {
		// Taking the next started-for-result intent consumes it, so each call answers the oldest
		// request still unanswered.
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		String[] names = request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
		if (result == PackageManager.PERMISSION_GRANTED) {
			// Granting on the shadow application first keeps later permission checks in line with
			// the result delivered below.
			shadowOf(activity.getApplication()).grantPermissions(names);
		}
		int[] results = new int[names.length];
		Arrays.fill(results, result);
		// Every requested name gets the same result code.
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
				.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
				.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
		return names;
	}
}
