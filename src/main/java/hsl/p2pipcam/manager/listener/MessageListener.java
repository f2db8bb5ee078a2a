package hsl.p2pipcam.manager.listener;

/**
 * One call per recording found, filecount being the batch's size.
 */
public interface MessageListener {

	void recordFileList(long UserID, int filecount, String fname, String strDate, int size);
}
