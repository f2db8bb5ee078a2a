/*
 * Shows a device's stored messages together with the recordings the device reports, newest first,
 * and lets the user select and delete entries. onCreate finds the device from the "did" extra and
 * registers for its callbacks. LoadTask then reads the stored messages off the main thread and
 * afterwards asks the device for recordings. Recordings come in one at a time through
 * recordFileList and are buffered until a batch is complete. The batch then goes to freshHandler,
 * which rebuilds listData from msgListData plus that batch. A pull in either direction requests
 * recordings again and schedules a message that ends the refresh spinner.
 */
package hsl.p2pipcam.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import hsl.p2pipcam.activity.adapter.MessageAdapter;
import hsl.p2pipcam.bean.MessageModel;
import hsl.p2pipcam.manager.Device;
import hsl.p2pipcam.manager.DeviceManager;
import hsl.p2pipcam.manager.listener.MessageListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import time2.p2pipcam.R;

public class MessageListActivity extends BaseActivity implements MessageListener, View.OnClickListener,PullToRefreshBase.OnRefreshListener2 {

	private PullToRefreshListView msgView = null;
	private MessageAdapter messageAdapter = null;
	/**
	 * Backing list shared with MessageAdapter: stored messages plus the latest recording batch,
	 * kept newest first and changed only on the main thread before notifyDataSetChanged.
	 */
	private List<MessageModel> listData = new ArrayList<MessageModel>();
	/**
	 * Recordings of the batch still arriving; cleared once a full batch has been handed to
	 * freshHandler.
	 */
	private List<MessageModel> recordListData = new ArrayList<MessageModel>();
	/**
	 * Stored messages only; the base from which listData is rebuilt each time a recording batch
	 * arrives.
	 */
	private List<MessageModel> msgListData =  new ArrayList<MessageModel>();
	private Calendar bcalendar;
	private Calendar eCalendar;
	/**
	 * Parses the strDate of each recording; a string in another layout leaves the item's time at
	 * MessageModel's default.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private DeviceManager deviceManager;
	private Device device;
	/**
	 * Counts refresh requests from 0; each pull passes the next value to getRecordFile.
	 */
	private int videoIndex;
	/**
	 * Set in onDestroy so a delayed what=110 message arriving afterwards touches no views.
	 */
	private boolean isExit;
	/**
	 * Recordings received so far in the current batch, compared with filecount.
	 */
	private int count = 0;
	private FrameLayout deleteView;
	private TextView selectAllItem;
	private TextView deletedItem;
	private LinearLayout loadingView;
	private boolean isEdit = false;
	private boolean isSearchToday = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_screen);
		videoIndex = 0;
		isExit = false;
		initView();
		// Both calendars hold the current moment and are passed as the range to getRecordFile.
		bcalendar = Calendar.getInstance();
		bcalendar.setTime(new Date(System.currentTimeMillis()));
		eCalendar = Calendar.getInstance();
		eCalendar.setTime(new Date(System.currentTimeMillis()));
		String did = getIntent().getStringExtra("did");
		deviceManager = DeviceManager.getDeviceManager(getApplicationContext());
		// Registering before LoadTask asks for recordings lets recordFileList receive them;
		// onDestroy clears it.
		deviceManager.setMessageListener(this);
		device = deviceManager.getDevice(did);
		new LoadTask().execute();
	}

	private class LoadTask extends AsyncTask<Void, Void, List<MessageModel>> {

		@Override
		protected List<MessageModel> doInBackground(Void... params) {
			// With no device an empty list comes back and onPostExecute finishes the activity.
			if (device == null)
				return new ArrayList<MessageModel>();
			return device.queryMessageList(getApplicationContext());
		}

		@Override
		protected void onPostExecute(List<MessageModel> result) {
			super.onPostExecute(result);
			msgListData.clear();
			msgListData.addAll(result);
			listData.addAll(msgListData);
			loadingView.setVisibility(View.GONE);
			sort();
			messageAdapter.notifyDataSetChanged();
			// Recordings are requested only after the stored messages are in msgListData, so the
			// handler's rebuild includes them.
			if (device == null)
				finish();
			else
				device.getRecordFile(bcalendar, eCalendar);
		}
	}

	@Override
	protected void onDestroy() {
		isExit = true;
		deviceManager.setMessageListener(null);
		super.onDestroy();
	}

	private void initView() {
		initHeaderView();
		setTitleText(getResources().getString(R.string.main_pic));
		setfunctionText(getResources().getString(R.string.model_manager_str));
		setBackText(getResources().getString(R.string.back));
		loadingView = findViewById(R.id.loading_view);
		msgView = findViewById(R.id.message_view);
		messageAdapter = new MessageAdapter(this,listData);
		msgView.setAdapter(messageAdapter);	
		msgView.setMode(PullToRefreshBase.Mode.BOTH);
		msgView.setOnRefreshListener(this);
		deleteView = findViewById(R.id.delete_view);
		selectAllItem = findViewById(R.id.selected_all_item);
		deletedItem = findViewById(R.id.deleted_item);
		selectAllItem.setOnClickListener(this);
		deletedItem.setOnClickListener(this);
	}

	/**
	 * Orders by getTime in descending order: items with times 1000 and 2000 end up as 2000 then
	 * 1000.
	 */
	private void sort() {
		Collections.sort(listData, new Comparator<MessageModel>() {

			@Override
			public int compare(MessageModel lhs, MessageModel rhs) {
				Date date1 = new Date(lhs.getTime());
				Date date2 = new Date(rhs.getTime());
				// newest first
				return date2.compareTo(date1);
			}
		});
	}


	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Select-all marks every row; the delete button opens the dialog whenever the list is
		// non-empty, even with nothing selected.
		if(id == R.id.selected_all_item) {
			for(MessageModel item:listData) {
				item.setSelected(true);
			}
			messageAdapter.notifyDataSetChanged();
		} else if (id == R.id.deleted_item) {
			if(listData.size() > 0)
				showDeleteDialog();
		}
	}

	private void showDeleteDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.del_alert);
		builder.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				showProgressDialog(getResources().getString(R.string.pict_del_show));
				new AsyncTask<Void, Void, Void>() {
					private List<MessageModel> selected = new ArrayList<MessageModel>();

					@Override
					protected void onPreExecute() {
						// The selection is collected on the main thread before the background
						// step, so the background loop never iterates listData.
						for(MessageModel item:listData) {
							if(item.isSelected())
								selected.add(item);
						}
					}

					@Override
					protected Void doInBackground(Void... params) {
						for(MessageModel item:selected)
							device.deleteMessage(MessageListActivity.this, item);
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						super.onPostExecute(result);
						hideProgressDialog();
						// Lists change on this thread; msgListData too, or a merge restores them.
						listData.removeAll(selected);
						msgListData.removeAll(selected);
						messageAdapter.notifyDataSetChanged();
					}
				}.execute();
			}
		});
		builder.setNegativeButton(R.string.str_cancel,null);
		builder.show();
	}

	@Override
	protected void function() {
		if(!isEdit) {
			isEdit = true;
			messageAdapter.setEdit(isEdit);
			msgView.requestLayout();
			messageAdapter.notifyDataSetChanged();
			deleteView.setVisibility(View.VISIBLE);
			setfunctionText(getResources().getString(R.string.str_cancel));
		} else {
			isEdit = false;
			messageAdapter.setEdit(isEdit);
			for(MessageModel item:listData) {
				item.setSelected(false);
			}
			msgView.requestLayout();
			messageAdapter.notifyDataSetChanged();
			deleteView.setVisibility(View.GONE);
			setfunctionText(getResources().getString(R.string.model_manager_str));
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				videoIndex = videoIndex + 1;
				device.getRecordFile(videoIndex);
				// The 5-second timer ends the spinner even when no batch arrives; a batch arriving
				// earlier ends it through what=0.
				freshHandler.sendEmptyMessageDelayed(110, 5000);
			}
		}).start();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				videoIndex = videoIndex + 1;
				device.getRecordFile(videoIndex);
				freshHandler.sendEmptyMessageDelayed(110, 5000);
			}
		}).start();
	}

	private Handler freshHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Carries a complete recording batch to merge into listData.
			if (msg.what == 0) {
				// Rebuilding instead of appending replaces the previous batch, so a repeated
				// request does not duplicate rows; for example, 3 stored messages and a batch of 5
				// give 8 rows.
				listData.clear();
				listData.addAll(msgListData);
				listData.addAll((List<MessageModel>)msg.obj);
				sort();
				msgView.onRefreshComplete();
				msgView.requestLayout();
				messageAdapter.notifyDataSetChanged();
			}
			if (msg.what == 110) {
				// After onDestroy the timer message is ignored.
				if (!isExit) {
					if(msgView == null)
						return;
					if(messageAdapter == null)
						return;
					msgView.onRefreshComplete();
					msgView.requestLayout();
					messageAdapter.notifyDataSetChanged();
				}
			}
		}
	};

	@Override
	public void recordFileList(long UserID, int filecount, String fname, String strDate, int size) {
		if (UserID == device.getUserid()) {
			count = count + 1;
			MessageModel item = new MessageModel();
			item.setDeviceName(device.getDeviceModel().getDevName());
			item.setMessage(device.getDeviceModel().getDevName());
			item.setMsgType(2);
			item.setVideoType(1);
			item.setVideoSize(size);
			item.setDid(device.getDeviceModel().getDevID());
			try {
				Date date = format.parse(strDate);
				item.setTime(date.getTime());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			item.setPath(fname);
			recordListData.add(item);
			// The last entry of a batch sends it to the main thread.
			if (filecount == count) {
				// With filecount 4, the fourth call sends four items and resets count for the next
				// batch.
				count = 0;
				// A copy is sent because recordListData is cleared on the next line and reused.
				freshHandler.obtainMessage(0, new ArrayList<MessageModel>(recordListData)).sendToTarget();
				recordListData.clear();
			}
		}
	}
}
