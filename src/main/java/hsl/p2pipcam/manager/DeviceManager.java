/*
 * Process-wide singleton holding one writable database and the latest alias and message listeners.
 * Device reads these package-private fields directly. So the screen that set a listener receives
 * the replies of every Device, and setting a new listener replaces the old one.
 */
package hsl.p2pipcam.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import hsl.p2pipcam.bean.DeviceModel;
import hsl.p2pipcam.manager.listener.AliasListener;
import hsl.p2pipcam.manager.listener.MessageListener;

/**
 * Gives the stored cameras as connected devices and keeps the open screen's listeners.
 */
public class DeviceManager {

	private static DeviceManager deviceManager;
	private Context context;
	SQLiteDatabase db;
	AliasListener aliasListener;
	MessageListener messageListener;

	public static synchronized DeviceManager getDeviceManager(Context context) {
		// A new application brings its own database.
		if(deviceManager == null || deviceManager.context != context) {
			// A recreated manager starts with no listeners, so screens must register them again.
			deviceManager = new DeviceManager();
			deviceManager.context = context;
			deviceManager.db = new DatabaseHelper(context).getWritableDatabase();
		}
		return deviceManager;
	}

	/**
	 * Single slot; each call replaces the previous listener.
	 */
	public void setAliasListener(AliasListener aliasListener) {
		this.aliasListener = aliasListener;
	}

	public void setMessageListener(MessageListener messageListener) {
		this.messageListener = messageListener;
	}

	public Device getDevice(String did) {
		Cursor cursor = db.rawQuery("select name from device where did = ?", new String[] { did });
		// An id missing from the device table, such as NONE, gives null and opens no connection.
		Device device = cursor.moveToFirst() ? new Device(this, new DeviceModel(did, cursor.getString(0))) : null;
		cursor.close();
		return device;
	}
}
