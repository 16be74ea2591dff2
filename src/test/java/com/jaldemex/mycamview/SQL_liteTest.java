/*
 * Exercises SQL_lite under Robolectric against a real SQLite database. It checks schema creation
 * and the version 1 to 2 upgrade, the first-open flag, adding, editing and deleting devices under
 * the single-selected-device rule, the remove list, and the static helpers for UID, app version,
 * model, OS version and language. The helper rows flattens any cursor into one string so a whole
 * result set compares in one assertEquals, and tables builds on it to list user tables. set_device
 * fakes the serial and Wi-Fi MAC that uid_Produce draws on.
 */
package com.jaldemex.mycamview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SQL_liteTest {

	/**
	 * Robolectric application context; the databases and shared preferences the tests inspect live
	 * under it.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Joins each row's columns with commas and ends every row with a semicolon, so rows U1,Door
	 * and U2,Yard give "U1,Door;U2,Yard;". An empty cursor gives an empty string, and a null
	 * column appears as the text null. The cursor is closed afterwards, so callers must not reuse
	 * it.
	 */
	private static String rows(Cursor cursor) {
		StringBuilder out = new StringBuilder();
		while( cursor.moveToNext() ){
			for( int i = 0; i < cursor.getColumnCount(); i++ )
				out.append(i == 0 ? "" : ",").append(cursor.getString(i));
			out.append(";");
		}
		cursor.close();
		return out.toString();
	}

	private static String tables(SQLiteDatabase db) {
		// Leaves out android_metadata, which Android adds to the databases it opens, and sorts by
		// name so the expected list does not depend on creation order.
		return rows(db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name != 'android_metadata' ORDER BY name", null));
	}

	private void set_device(String serial, String mac) {
		// Sets the static Build.SERIAL field by reflection, since the test cannot assign it
		// directly.
		ReflectionHelpers.setStaticField(Build.class, "SERIAL", serial);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setMacAddress(mac);
		// Installs the fake MAC as the Wi-Fi manager's current connection info.
		shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
	}

	@Test
	public void open_creates_tables_and_setting_row() {
		SQLiteDatabase db = new SQL_lite(context).getReadableDatabase();
		// A fresh database is created at version 2 with all three tables and one default setting
		// row, with First_open 1 and Language TW.
		assertEquals(2, db.getVersion());
		assertEquals("clouddev;remove_list;system_setting;", tables(db));
		assertEquals("1,TW;", rows(db.rawQuery("SELECT First_open, Language FROM system_setting", null)));
	}

	@Test
	public void upgrade_from_version_1_adds_remove_list_and_keeps_rows() {
		// openOrCreateDatabase needs the parent directory, which may not exist yet.
		context.getDatabasePath("Sardine.db").getParentFile().mkdirs();
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("Sardine.db"), null);
		old.execSQL("CREATE TABLE clouddev (ID INTEGER PRIMARY KEY, dev_UID TEXT, dev_name TEXT, dev_pwd TEXT, select_dev INTEGER)");
		old.execSQL("CREATE TABLE system_setting (ID INTEGER PRIMARY KEY, First_open INTEGER, Language TEXT)");
		old.execSQL("INSERT INTO clouddev (dev_UID, dev_name) VALUES ('U1', 'Door')");
		old.execSQL("INSERT INTO system_setting (First_open, Language) VALUES (0, 'EN')");
		// Marking the file as version 1 makes the next open by SQL_lite take the upgrade path
		// rather than creation.
		old.setVersion(1);
		old.close();

		SQL_lite sql = new SQL_lite(context);
		SQLiteDatabase db = sql.getReadableDatabase();
		assertEquals(2, db.getVersion());
		assertEquals("clouddev;remove_list;system_setting;", tables(db));
		// Existing rows survive the upgrade: the device is still listed, and the stored First_open
		// 0 reads as false.
		assertEquals("U1,Door;", rows(sql.get_devlist()));
		assertFalse(sql.first_open());
	}

	@Test
	public void first_open_is_cleared_and_comes_back_when_last_device_goes() {
		SQL_lite sql = new SQL_lite(context);
		assertTrue(sql.first_open());
		sql.change_first_open();
		assertFalse(sql.first_open());

		// Deleting the only device sets the flag again, so first_open turns true once the list is
		// empty.
		sql.add_dev("U1", "Door");
		sql.del_dev("U1");
		assertTrue(sql.first_open());
		sql.Cancel_first_open();
		assertFalse(sql.first_open());
	}

	@Test
	public void add_dev_inserts_a_uid_once_and_remembers_it() {
		SQL_lite sql = new SQL_lite(context);
		assertTrue(sql.add_dev("U1", "Door"));
		assertTrue(sql.add_dev("U2", "Yard"));
		// A UID already stored returns false, and the first name Door is kept rather than Other.
		assertFalse(sql.add_dev("U1", "Other"));

		assertEquals("U1,Door;U2,Yard;", rows(sql.get_devlist()));
		// Each added UID is also stored in the Preference shared preferences, with the UID as both
		// key and value.
		assertEquals("U2", context.getSharedPreferences("Preference", Context.MODE_PRIVATE).getString("U2", null));
	}

	@Test
	public void edit_dev_keeps_exactly_one_device_selected() {
		SQL_lite sql = new SQL_lite(context);
		sql.add_dev("U1", "Door");
		sql.add_dev("U2", "Yard");
		// Newly added devices start unselected.
		assertTrue(sql.is_no_select_dev());

		assertTrue(sql.edit_dev("U1", "Front", "pw1", 1));
		// Selecting U2 clears U1's selection, so get_Default_dev returns exactly one row.
		assertTrue(sql.edit_dev("U2", "Back", "pw2", 1));
		assertEquals("U2,Back,pw2,1;", rows(sql.get_Default_dev()));

		// Passing 0 still saves the new password but returns false and leaves U2 selected.
		assertFalse(sql.edit_dev("U2", "Back", "pw3", 0));
		assertEquals("U2,Back,pw3,1;", rows(sql.get_Default_dev()));
		assertFalse(sql.is_no_select_dev());
	}

	@Test
	public void del_dev_removes_row_clears_preference_and_selects_another() {
		SQL_lite sql = new SQL_lite(context);
		sql.add_dev("U1", "Door");
		sql.add_dev("U2", "Yard");
		sql.edit_dev("U1", "Door", "pw", 1);

		// Deleting the selected U1 blanks its preference entry to an empty string and moves the
		// selection to U2. U2's password was never set, so it reads as null.
		sql.del_dev("U1");
		assertEquals("U2,Yard;", rows(sql.get_devlist()));
		assertEquals("", context.getSharedPreferences("Preference", Context.MODE_PRIVATE).getString("U1", null));
		assertEquals("U2,Yard,null,1;", rows(sql.get_Default_dev()));
	}

	@Test
	public void remove_list_rejects_duplicates_and_deletes() {
		SQL_lite sql = new SQL_lite(context);
		// The returned values rise, 1 then 2 here, and a repeated UID throws SQLException instead
		// of returning.
		assertEquals(1, sql.add_remove_list("U1"));
		assertEquals(2, sql.add_remove_list("U2"));
		try {
			sql.add_remove_list("U1");
			fail("a uid already in the list was added again");
		} catch (SQLException expected) {
		}

		sql.delete_remove_list("U1");
		// A second SQL_lite opens the same file, showing the delete reached the database.
		assertEquals("U2;", rows(new SQL_lite(context).getReadableDatabase().rawQuery("SELECT uid FROM remove_list", null)));
	}

	@Test
	public void uid_Produce_mixes_mac_and_serial_and_keeps_the_first_id() {
		set_device("SER98765", "a1:b2:c3:d4:e5:f6");
		// The expected value is AN, then the first three MAC octets, the last four serial
		// characters, the last three MAC octets and the first four serial characters, with the
		// colons removed.
		assertEquals("ANa1b2c38765d4e5f6SER9", SQL_lite.uid_Produce(context));
		assertEquals("ANa1b2c38765d4e5f6SER9", context.getSharedPreferences("setting", 0).getString("device_imei", null));

		// The first UID is kept in the setting preferences as device_imei, and it is reused even
		// after the MAC changes.
		set_device("SER98765", "00:00:00:00:00:01");
		assertEquals("ANa1b2c38765d4e5f6SER9", SQL_lite.uid_Produce(context));
	}

	@Test
	public void uid_Produce_without_serial_or_mac_uses_random_digits_and_date() {
		set_device("", "");
		String uid = SQL_lite.uid_Produce(context);
		// Part of the value cannot be predicted, so only the shape is checked: AN followed by 22
		// digits.
		assertTrue(uid, uid.matches("AN\\d{22}"));
	}

	@Test
	public void get_appver_reads_the_manifest_and_is_empty_for_an_unknown_package() {
		assertEquals("1.0", SQL_lite.get_appver(context));
		// A context naming a package that is not installed makes get_appver return an empty string
		// instead of throwing.
		Context unknown = new ContextWrapper(context) {
			@Override
			public String getPackageName() {
				return "com.jaldemex.no_such_package";
			}
		};
		assertEquals("", SQL_lite.get_appver(unknown));
	}

	@Test
	public void device_facts_come_from_build_and_locale() {
		ShadowBuild.setModel("A B 1");
		ShadowBuild.setVersionRelease("15");
		Locale before = Locale.getDefault();
		Locale.setDefault(Locale.FRENCH);
		try {
			// Spaces in the model come back percent-encoded as %20.
			assertEquals("A%20B%201", SQL_lite.get_model());
			assertEquals("15", SQL_lite.get_osver());
			assertEquals("fr", SQL_lite.get_language());
		} finally {
			// Restoring the default locale in finally keeps French from leaking into later tests.
			Locale.setDefault(before);
		}
	}
}
