/*
 * Holds a camera's id and its display name; only the name can change, as when an alias is set.
 */
package hsl.p2pipcam.bean;

public class DeviceModel {

	private String devID;
	private String devName;

	public DeviceModel(String devID, String devName) {
		this.devID = devID;
		this.devName = devName;
	}

	public String getDevID() {
		return devID;
	}

	public String getDevName() {
		return devName;
	}

	public void setDevName(String devName) {
		this.devName = devName;
	}
}
