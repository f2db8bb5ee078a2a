/*
 * Binds each MessageModel to a message_item row showing the device name, the message text and the
 * time as a local yyyy-MM-dd HH:mm:ss string. Each row's check box mirrors the item's selected
 * flag and writes it back, so callers read the selection from the models themselves.
 */
package hsl.p2pipcam.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import hsl.p2pipcam.bean.MessageModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import time2.p2pipcam.R;

/**
 * Shows the very list it is given; in edit mode, check boxes for the items' selected flags.
 */
public class MessageAdapter extends ArrayAdapter<MessageModel> {

	private boolean isEdit = false;
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public MessageAdapter(Context context, List<MessageModel> list) {
		super(context, 0, list);
	}

	/**
	 * Rows show or hide their boxes only when they are next bound, for example after
	 * notifyDataSetChanged.
	 */
	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is, so every field below is overwritten on each bind.
		if(convertView == null)
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.message_item, parent, false);
		final MessageModel item = getItem(position);
		((TextView)convertView.findViewById(R.id.device_name)).setText(item.getDeviceName());
		((TextView)convertView.findViewById(R.id.message)).setText(item.getMessage());
		((TextView)convertView.findViewById(R.id.time)).setText(format.format(new Date(item.getTime())));
		final CheckBox check = convertView.findViewById(R.id.check);
		check.setVisibility(isEdit ? View.VISIBLE : View.GONE);
		// setChecked fires no OnClickListener, so restoring the state of a recycled row never
		// writes into another item.
		check.setChecked(item.isSelected());
		// The listener is replaced on every bind, so a recycled row writes only into the item it
		// currently shows.
		check.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				item.setSelected(check.isChecked());
			}
		});
		return convertView;
	}
}
