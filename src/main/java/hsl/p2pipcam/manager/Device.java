/*
 * Wraps one stored camera. The constructor connects by device id and keeps the returned handle.
 * The camera calls pass that handle and the manager's current listener, so a screen must register
 * its listeners on the DeviceManager before making requests. Replies arrive through those
 * listeners, not as return values. Messages are read from and deleted in the manager's shared
 * database.
 */
package hsl.p2pipcam.manager;

import android.content.Context;
import android.database.Cursor;

import hsl.p2pipcam.bean.DeviceModel;
import hsl.p2pipcam.bean.MessageModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;

import p2p.P2PCamera;

/**
 * A stored camera, connected; each reply to the manager's listeners carries its userid.
 */
public class Device {

	private DeviceManager deviceManager;
	private DeviceModel deviceModel;
	private long userid;

	Device(DeviceManager deviceManager, DeviceModel deviceModel) {
		this.deviceManager = deviceManager;
		this.deviceModel = deviceModel;
		// Each new Device opens its own connection, and the handle is what the listeners later
		// receive as UserID.
		userid = P2PCamera.connect(deviceModel.getDevID());
	}

	public long getUserid() {
		return userid;
	}

	public DeviceModel getDeviceModel() {
		return deviceModel;
	}

	public void getAliasParam() {
		P2PCamera.getAlias(userid, deviceManager.aliasListener);
	}

	/**
	 * Model and row take the new name as soon as the request is sent, whatever
	 * setAliasParamsResult later reports. An exception from setAlias skips both updates.
	 */
	public void setAliasParam(String json, Context context, String alias) throws JSONException {
		P2PCamera.setAlias(userid, json, deviceManager.aliasListener);
		deviceModel.setDevName(alias);
		deviceManager.db.execSQL("update device set name = ? where did = ?", new Object[] { alias, deviceModel.getDevID() });
	}

	/**
	 * Columns 0 to 3 map to id, device name, message and time. The query has no order by, so rows
	 * come in whatever order SQLite returns them.
	 */
	public List<MessageModel> queryMessageList(Context context) {
		List<MessageModel> list = new ArrayList<MessageModel>();
		Cursor cursor = deviceManager.db.rawQuery("select id, devicename, message, time from message where did = ?",
				new String[] { deviceModel.getDevID() });
		while(cursor.moveToNext()) {
			MessageModel item = new MessageModel();
			item.setId(cursor.getLong(0));
			item.setDeviceName(cursor.getString(1));
			item.setMessage(cursor.getString(2));
			item.setTime(cursor.getLong(3));
			list.add(item);
		}
		cursor.close();
		return list;
	}

	// A recording (id 0) has no row; it only leaves the list.
	public void deleteMessage(Context context, MessageModel item) {
		// An id with no matching row deletes nothing and raises no error.
		deviceManager.db.delete("message", "id = ?", new String[] { String.valueOf(item.getId()) });
	}

	public void getRecordFile(Calendar begin, Calendar end) {
		P2PCamera.searchRecordFiles(userid, begin.getTime(), end.getTime(), deviceManager.messageListener);
	}

	// index days before today
	public void getRecordFile(int index) {
		// The same Calendar is passed as both ends, so the search covers that single day.
		// DAY_OF_MONTH arithmetic rolls across months: index 1 on March 1 gives the last day of
		// February.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, -index);
		getRecordFile(day, day);
	}
}
