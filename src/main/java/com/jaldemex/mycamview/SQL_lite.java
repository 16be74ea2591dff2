/*
 * Keeps the app's local SQLite store: a clouddev table of device UIDs, names, passwords and a
 * selected flag, a system_setting row holding a first-open flag, and a list of removed UIDs. One
 * writable handle is opened in the constructor and shared by the instance methods. add_dev and
 * del_dev also mirror each UID into the "Preference" shared preferences. Marking a device as
 * selected clears the flag on every other row, and deleting or deselecting selects a device again
 * when none is left selected. Static helpers build a per-install ID that persists across calls and
 * report locale, OS version, app version and model.
 */
package com.jaldemex.mycamview;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@SuppressLint("NewApi")
public class SQL_lite extends SQLiteOpenHelper {

	public static final String TABLE_DEVICE = "clouddev";
	public static final String TABLE_REMOVE_LIST = "remove_list";
	/**
	 * Version 2 added remove_list, and onUpgrade brings version-1 databases up to it.
	 */
	private static final int DATABASE_VERSION 		= 2;
	private static final String DATABASE_NAME 		= "Sardine.db";
	
	public static final String s_Package_name = "com.tutk.p2pcamlive.2(Android)";
	public static String s_GCM_token =null;
	public static final String s_GCM_sender = "YOUR_GCM_SENDER_ID";
	public static final String s_GCM_PHP_URL = "http://push.iotcplatform.com/apns/apns.php";
	public static final String s_GCM_SYNC_PHP_URL = "http://203.0.113.10/apns/sync.php";
	
	/**
	 * Opened once in the constructor and reused by every instance method rather than reopened per
	 * call.
	 */
	private SQLiteDatabase db = null;
	private Context mcontext = null;
	
	public SQL_lite(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		
		// Opening the database here runs onCreate on a fresh install, or onUpgrade when the stored
		// version is older, before any query method can run.
		db = getWritableDatabase();
		mcontext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQL指令
		String DATABASE_CREATE_TABLE = "";
		
		// 新建資料表
		DATABASE_CREATE_TABLE = 
				"create table if not exists "+TABLE_DEVICE+
				" (ID INTEGER PRIMARY KEY,"+
				"dev_UID TEXT,"+
				"dev_name TEXT,"+
				"dev_pwd TEXT,"+
				"select_dev INTEGER);";			
		db.execSQL(DATABASE_CREATE_TABLE);
		
		// 新建資料表
		DATABASE_CREATE_TABLE = 
				"create table if not exists system_setting"+
				" (ID INTEGER PRIMARY KEY,"+
				"First_open INTEGER,"+
				"Language TEXT);";
				
		db.execSQL(DATABASE_CREATE_TABLE);
		
		DATABASE_CREATE_TABLE = 
				"create table if not exists "+TABLE_REMOVE_LIST+
				" (uid VARCHAR(20) PRIMARY KEY);";				
		db.execSQL(DATABASE_CREATE_TABLE);
		
		ContentValues values = new ContentValues();
		// Seeds the settings row with First_open set; first_open reads this flag, while
		// change_first_open, Cancel_first_open and del_dev overwrite it.
		values.put("First_open", "1");
		values.put("Language", "TW");
	
		db.insert("system_setting", null, values);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only version 1 lacks remove_list; the other two tables already exist and are left as
		// they are.
		if( oldVersion == 1 ){
			// SQL指令
			String DATABASE_CREATE_TABLE = "";
			
			DATABASE_CREATE_TABLE = 
					"create table if not exists "+TABLE_REMOVE_LIST+
					" (uid VARCHAR(20) PRIMARY KEY);";				
			db.execSQL(DATABASE_CREATE_TABLE);
		}
	}
    /**
     * Returns the ID cached under device_imei in the "setting" preferences when present; otherwise
     * it builds one and stores it, so later calls return the same value.
     */
    public static String uid_Produce(Context context) {
    	String uid = "";
		SharedPreferences settings = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
		String imei = settings.getString("device_imei", "");
		if( imei.equals("") ){
	    	String serialNumber = ""; 
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                serialNumber = Build.SERIAL; 
            }	    	
	        String mac_Address = ""; 
	
	        WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	        if( wifiMan != null )
	        {
	        	WifiInfo wifiInf = wifiMan.getConnectionInfo();
	        	if( wifiInf != null )
	        		mac_Address = wifiInf.getMacAddress(); 
	        }
	        
	        // Fallback serial: r1 is always 1 and each later term adds up to the next power of
	        // ten, so r lies between 8 and 11111111. Sums below 10000000 get 10000000 added, which
	        // always gives an 8-digit number, e.g. 2345 becomes 10002345.
	        if( serialNumber==null || serialNumber.equals("") ){
	        	int r1 = (int) (Math.random()*1+1)	;
	        	int r2 = (int) (Math.random()*10+1);
	        	int r3 = (int) (Math.random()*100+1);
	        	int r4 = (int) (Math.random()*1000+1);
	        	int r5 = (int) (Math.random()*10000+1);
	        	int r6 = (int) (Math.random()*100000+1);
	        	int r7 = (int) (Math.random()*1000000+1);
	        	int r8 = (int) (Math.random()*10000000+1);
	        	int r = r1+r2+r3+r4+r5+r6+r7+r8;	        	
	        	if( r<10000000 )
	        		r+=10000000;
	        	serialNumber = String.valueOf(r);
	        }	        
	        
	        // Without a MAC address, the current time in yyyy:MM:dd:HH:mm:ss is used instead,
	        // which becomes 14 digits once the colons are removed.
	        if( mac_Address==null || mac_Address.equals("") ){
	        	SimpleDateFormat formatter = new SimpleDateFormat("yyyy:MM:dd:HH:mm:ss");       
	        	Date curDate = new Date(System.currentTimeMillis());//取得系統當前時間     	        	
	        	mac_Address = formatter.format(curDate);   
	        }
	
	    	mac_Address = mac_Address.replace(":", "");
	
	    	// Interleaves the halves: MAC 001122334455 and serial 12345678 give AN + 001122 + 5678
	    	// + 334455 + 1234 = AN00112256783344551234.
	    	String macParts[] = {mac_Address.substring(0, 6), mac_Address.substring(6)};
	    	String serialParts[] = {serialNumber.substring(0, 4), serialNumber.substring(4)};
	    	uid = "AN"+macParts[0]+serialParts[1]+macParts[1]+serialParts[0];
	    	settings.edit().putString("device_imei", uid).commit();
		}else
			uid = settings.getString("device_imei", "");
	
    	return uid;
    }	
	public static String get_language( ){
    	return Locale.getDefault().getLanguage();
	}
	public static String  get_osver(){
		return Build.VERSION.RELEASE;
	}
	/**
	 * Returns an empty string when the package lookup throws or the version name is empty or null.
	 */
	public static String get_appver( Context context ){
		String versionName = "";
	    try{
	    	PackageManager pm = context.getPackageManager();  
	    	PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);	    	
	    	versionName = packageInfo.versionName;
	    	if (TextUtils.isEmpty(versionName))  
                versionName = "";
	    }catch (Exception e) {  
	        e.printStackTrace();  
	    }  
	    return versionName;		
	}
	public static String  get_model(){
		String model =Build.MODEL;
		// Percent-encodes spaces only; every other character in the model name is returned
		// unchanged.
		model =model.replace(" ", "%20");
		return model;
	}
	/**
	 * True when system_setting has no row or the first distinct First_open value read is positive.
	 */
	public boolean first_open() {
		String query = "SELECT DISTINCT First_open FROM system_setting";
		Cursor cursor = db.rawQuery(query, null);		
		boolean open = true;
		
		if( cursor.getCount() != 0 ){
			cursor.moveToFirst();
			if( cursor.getInt(0)>0 )
				open = true;
			else
				open = false;
		}
		cursor.close();
		
		return open;
	}	
	/**
	 * Sets First_open to 0 on every settings row; Cancel_first_open below runs the identical
	 * update.
	 */
	public void change_first_open() {
		ContentValues values = new ContentValues();
		values.put("First_open", 0);	
		db.update("system_setting", values, null, null);
	}
	public void Cancel_first_open() {
		ContentValues values = new ContentValues();
		values.put("First_open", 0);	
		db.update("system_setting", values, null, null);
	}
	
	public Cursor get_devlist(){
		String query = "SELECT DISTINCT dev_UID,dev_name FROM clouddev";
		return db.rawQuery(query, null);
	}	
	public Cursor get_Default_dev(){
		String query = "SELECT DISTINCT dev_UID,dev_name,dev_pwd,select_dev FROM clouddev WHERE select_dev = 1";
		return db.rawQuery(query, null);
	}
	/**
	 * Returns true only when the UID was not yet in clouddev and a row was inserted. The new row
	 * leaves select_dev unset, so it does not count as selected. The UID is written to the
	 * preferences before the duplicate check, so this also happens for duplicates.
	 */
	public boolean add_dev(String dev_UID, String dev_name){
		boolean newOne = false;
		
		if( mcontext != null ){
			SharedPreferences settings = mcontext.getSharedPreferences("Preference", Context.MODE_PRIVATE);
			settings.edit().putString( dev_UID , dev_UID).commit();
		}
		
		String query = "SELECT ID FROM clouddev WHERE dev_UID = ?";
		Cursor cursor = db.rawQuery(query, new String[] {String.valueOf(dev_UID)});
		cursor.moveToFirst();
		
		int uid_count = cursor.getCount();		
		cursor.close();
		if( uid_count<= 0 ){
			// 定義欄位名稱
			ContentValues values = new ContentValues();
			values.put("dev_UID", dev_UID );
			values.put("dev_name", dev_name );	
			
			query = "SELECT COUNT(ID) FROM clouddev";
			cursor = db.rawQuery(query, null);
			cursor.moveToFirst();
			cursor.close();
			
			db.insert(TABLE_DEVICE, null, values);
			newOne = true;
		}
		
		
		return newOne;
	}
	
	/**
	 * Blanks the UID's preference value and deletes every row with that UID. It sets First_open
	 * back to 1 when the table becomes empty, then selects a remaining device if none is selected.
	 */
	public void del_dev(String dev_UID){
		if( mcontext != null ){
			SharedPreferences settings = mcontext.getSharedPreferences("Preference", Context.MODE_PRIVATE);
			settings.edit().putString( dev_UID , "").commit();
		}
		
		db.delete(TABLE_DEVICE, "dev_UID=?", new String[] {dev_UID});
		
		String query = "SELECT COUNT(ID) FROM clouddev";
		Cursor cursor = db.rawQuery(query, null);
		cursor.moveToFirst();
		
		int dev_count = cursor.getInt(0);
		cursor.close();
		
		if( dev_count == 0 ){
			// 定義欄位名稱
			ContentValues values = new ContentValues();
			values.put("First_open", 1 );
			db.update("system_setting", values, null, null);
		}
		
		if( is_no_select_dev() )
			default_select_dev();	
	}
	
	public boolean edit_dev(String dev_UID, String dev_name, String dev_pwd, int select_dev ){
		boolean kept_selection = false;
		
		ContentValues values = new ContentValues();
		// Selecting this device first clears select_dev on every row, so after the row update
		// below only this UID is selected.
		if( select_dev == 1 ){
			values.put("select_dev", 0 );
			db.update(TABLE_DEVICE, values, null, null);
		}
		
		values.put("dev_UID", dev_UID );
		values.put("dev_name", dev_name );
		values.put("dev_pwd", dev_pwd );
		values.put("select_dev", select_dev );
		db.update(TABLE_DEVICE, values, "dev_UID=?", new String[] {dev_UID});
		
		// When no device is selected any more, this one is selected again and false is returned
		if( select_dev == 0 && is_no_select_dev() ){
			// values still holds the same fields, so the only change in this update is select_dev
			// going from 0 to 1.
			values.put("dev_UID", dev_UID );
			values.put("dev_name", dev_name );
			values.put("dev_pwd", dev_pwd );
			values.put("select_dev", 1 );
			db.update(TABLE_DEVICE, values, "dev_UID=?", new String[] {dev_UID});
		}else
			kept_selection = true;
		
		return kept_selection;
	}
	
	/**
	 * True when no row has select_dev equal to 1, which includes an empty clouddev table.
	 */
	public boolean is_no_select_dev(){
		boolean no_select = false;
		String query = "SELECT COUNT(ID) FROM clouddev WHERE select_dev = 1";
		Cursor cursor = db.rawQuery(query, null);
		cursor.moveToFirst();
		
		int dev_count = cursor.getInt(0);
		cursor.close();
		
		if( dev_count == 0 )
			no_select = true;		
		
		return no_select;
	}
	
	/**
	 * Marks the first row returned by the unordered query as selected; does nothing when clouddev
	 * is empty.
	 */
	public void default_select_dev(){
		String query = "SELECT dev_UID FROM clouddev";
		Cursor cursor = db.rawQuery(query, null);
		cursor.moveToFirst();
		
		int dev_count = cursor.getCount();
		if( dev_count != 0 ){
			String dev_UID = cursor.getString(0);
			ContentValues values = new ContentValues();
			values.put("dev_UID", dev_UID );
			values.put("select_dev", 1 );
			db.update(TABLE_DEVICE, values, "dev_UID=?", new String[] {dev_UID});
		}
		cursor.close();
	}	
	
	/**
	 * uid is the primary key, so inserting a UID already in the list throws an SQLException
	 * instead of returning -1.
	 */
	public long add_remove_list(String dev_uid){
		ContentValues values = new ContentValues();
		values.put("uid", dev_uid);
		return db.insertOrThrow(TABLE_REMOVE_LIST, null, values);
	}
	
	public void delete_remove_list(String dev_uid){
		db.delete(TABLE_REMOVE_LIST, "uid = ?", new String[] {String.valueOf(dev_uid)});
		db.close();
	}
}
