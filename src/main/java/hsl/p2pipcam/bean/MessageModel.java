/*
 * Plain mutable holder, filled either from the message table or from a recording report. Only id,
 * device name, message, time and the selected flag have getters here; the other fields are
 * write-only.
 */
package hsl.p2pipcam.bean;

/**
 * A stored message (id: its row) or a reported recording (id 0).
 */
public class MessageModel {

	private long id;
	private String did;
	private String deviceName;
	private String message;
	private int msgType;
	private int videoType;
	private int videoSize;
	/**
	 * Milliseconds since the epoch. The adapter formats it through new Date(time), and Device
	 * reads it from the integer time column.
	 */
	private long time;
	private String path;
	/**
	 * Set by the list's check box and never written to the database.
	 */
	private boolean selected;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public void setVideoType(int videoType) {
		this.videoType = videoType;
	}

	public void setVideoSize(int videoSize) {
		this.videoSize = videoSize;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
