/*
 * Reads and edits a device's alias. onCreate registers as the alias listener, requests the current
 * alias and shows a progress dialog, with a 5-second what=1 message to hide it if no reply comes.
 * The callbacks, filtered by user id, post to freshHandler: what=0 fills the edit box with the
 * parsed alias, and what=2 carries the result of a set in arg1. The header's function button sends
 * the typed text as a JSON object under "alias".
 */
package hsl.p2pipcam.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.EditText;

import hsl.p2pipcam.manager.Device;
import hsl.p2pipcam.manager.DeviceManager;
import hsl.p2pipcam.manager.listener.AliasListener;

import org.json.JSONException;
import org.json.JSONObject;

import time2.p2pipcam.R;

public class SettingAliasActivity extends BaseActivity implements AliasListener {

	private EditText aliasItem;
	private DeviceManager deviceManager;
	private Device device;
	private String aliasName = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_camera_alias_screen);
		initView();
		String did = getIntent().getStringExtra("did");
		deviceManager = DeviceManager.getDeviceManager(getApplicationContext());
		deviceManager.setAliasListener(this);
		device = deviceManager.getDevice(did);
		device.getAliasParam();
		showProgressDialog(getResources().getString(R.string.having_get_alias_info));
		// An earlier reply hides the dialog through what=0; this timeout message still arrives
		// later and calls hideProgressDialog again.
		freshHandler.sendEmptyMessageDelayed(1, 5000);
	}

	@Override
	protected void onDestroy() {
		deviceManager.setAliasListener(null);
		super.onDestroy();
	}

	private void initView() {
		initHeaderView();
		setTitleText(getResources().getString(R.string.alias_setting_title));
		setBackText(getResources().getString(R.string.back));
		aliasItem = findViewById(R.id.camera_alias_edt);
	}

	@Override
	protected void function() {
		String alias = aliasItem.getText().toString();
		try {
			JSONObject object = new JSONObject();
			object.put("alias", alias);
			device.setAliasParam(object.toString(), this, alias);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void aliasGetParamsResult(long UserID, String params) {
		if(UserID == device.getUserid()) {
			try {
				JSONObject object = new JSONObject(params);
				// A reply without "alias" throws, is printed and leaves the box empty, so the
				// dialog closes only at the timeout.
				aliasName = object.getString("alias");
				freshHandler.sendEmptyMessage(0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void setAliasParamsResult(long UserID, long nResultId, int nResult) {
		if(UserID == device.getUserid()) {
			Message msg = freshHandler.obtainMessage(2, nResult, 0);
			freshHandler.sendMessage(msg);
		}
	}

	private Handler freshHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				hideProgressDialog();
				aliasItem.setText(aliasName);
			} else if(msg.what == 1) {
				hideProgressDialog();
			} else if(msg.what == 2) {
				// arg1 0 shows the failure toast and 1 shows success and closes the screen; any
				// other value does nothing.
				if(msg.arg1 == 0) {
					showToast(getResources().getString(R.string.alias_setting_failes));
				} else if(msg.arg1 == 1) {
					showToast(getResources().getString(R.string.alias_setting_success));
					finish();
				}
			}
		}
	};
}
