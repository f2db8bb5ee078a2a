package p2p;

import hsl.p2pipcam.manager.listener.AliasListener;
import hsl.p2pipcam.manager.listener.MessageListener;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the P2P camera, a device this machine lacks: camera <did> is the folder
 * <p2p.cameras>/<did>/ (default stubs/cameras), its file "alias" the alias, other files recordings
 * of their modification time. No folder, or a search with no listener, gets no answer.
 */
public class P2PCamera {

	private static final List<File> cameras = new ArrayList<File>();

	public static synchronized long connect(String did) {
		cameras.add(new File(System.getProperty("p2p.cameras", "stubs/cameras"), did));
		return cameras.size();
	}

	private static synchronized File camera(long handle) {
		return cameras.get((int)handle - 1);
	}

	public static void getAlias(long handle, AliasListener listener) {
		try {
			String alias = new String(Files.readAllBytes(new File(camera(handle), "alias").toPath()), "UTF-8").trim();
			listener.aliasGetParamsResult(handle, "{\"alias\":" + JSONObject.quote(alias) + "}");
		} catch (IOException e) {
			// no folder or no alias: no answer
		}
	}

	// stores a non-empty alias and answers 1, or 0 for an empty one
	public static void setAlias(long handle, String json, AliasListener listener) throws JSONException {
		String alias = new JSONObject(json).getString("alias");
		if(!camera(handle).isDirectory())
			return;
		try {
			if(alias.length() > 0)
				Files.write(new File(camera(handle), "alias").toPath(), alias.getBytes("UTF-8"));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		listener.setAliasParamsResult(handle, 0, alias.length() > 0 ? 1 : 0);
	}

	// one answer per recording from begin's day to end's day
	public static void searchRecordFiles(long handle, Date begin, Date end, MessageListener listener) {
		SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String from = day.format(begin), to = day.format(end);
		List<File> found = new ArrayList<File>();
		File[] files = listener == null ? null : camera(handle).listFiles();
		for(int i = 0; files != null && i < files.length; i++) {
			String date = day.format(new Date(files[i].lastModified()));
			if(!files[i].getName().equals("alias") && date.compareTo(from) >= 0 && date.compareTo(to) <= 0)
				found.add(files[i]);
		}
		for(File file : found)
			listener.recordFileList(handle, found.size(), file.getName(), time.format(new Date(file.lastModified())),
					(int)file.length());
	}
}
