/*
 * Robolectric tests for the alias, message-list and picture screens. P2PCamera maps each camera to
 * a folder under the p2p.cameras property. Each test builds that folder fresh: CAM1 has the alias
 * Garden and three files whose modification times make them recordings today at 10 and 11 and
 * yesterday at 10. The database holds CAM1 and two messages, today at 9 and 12. Replies arrive
 * asynchronously, so the tests poll the main looper before asserting.
 */
package hsl.p2pipcam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import hsl.p2pipcam.bean.MessageModel;
import hsl.p2pipcam.manager.DatabaseHelper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import time2.p2pipcam.R;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@Rule
	public TemporaryFolder cameras = new TemporaryFolder();
	private SQLiteDatabase db;

	/**
	 * Local time in milliseconds. For example, at(1, 10) is yesterday at 10:00 in the default time
	 * zone.
	 */
	private static long at(int daysBefore, int hour) {
		return Timestamp.valueOf(LocalDate.now().minusDays(daysBefore).atTime(hour, 0)).getTime();
	}

	@Before
	public void setUp() throws Exception {
		// Must be set before any screen connects, because connect reads the property at that
		// moment.
		System.setProperty("p2p.cameras", cameras.getRoot().getPath());
		Files.write(new File(cameras.newFolder("CAM1"), "alias").toPath(), "Garden".getBytes());
		long[] recordings = { at(0, 10), at(0, 11), at(1, 10) };
		for(int i = 0; i < recordings.length; i++)
			cameras.newFile("CAM1/rec" + i).setLastModified(recordings[i]);
		db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		db.execSQL("insert into device values ('CAM1', 'Garden')");
		for(long time : new long[] { at(0, 9), at(0, 12) })
			db.execSQL("insert into message (did, time) values ('CAM1', ?)", new Object[] { time });
	}

	private static Activity start(Class<? extends Activity> screen, String name, String value) {
		return Robolectric.buildActivity(screen, new Intent().putExtra(name, value)).setup().get();
	}

	/** Idles the main looper until done, two seconds at most. */
	private static void await(BooleanSupplier done) throws InterruptedException {
		// Returns silently on timeout, so every caller asserts after it.
		for(int wait = 0; wait < 100 && !done.getAsBoolean(); wait++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Runs the tasks the click posted, such as dialogs, toasts or finish.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static List<Long> rows(Activity activity) {
		ListView view = activity.findViewById(android.R.id.list);
		// The list carries header views, so its adapter wraps the one whose items are
		// MessageModel.
		ListAdapter adapter = ((HeaderViewListAdapter)view.getAdapter()).getWrappedAdapter();
		List<Long> times = new ArrayList<Long>();
		for(int i = 0; i < adapter.getCount(); i++)
			times.add(((MessageModel)adapter.getItem(i)).getTime());
		return times;
	}

	@Test
	public void readsAndSendsTheAlias() throws Exception {
		Activity activity = start(SettingAliasActivity.class, "did", "CAM1");
		shadowOf(Looper.getMainLooper()).idle();
		EditText field = activity.findViewById(R.id.camera_alias_edt);
		assertEquals("Garden", field.getText().toString());
		// An empty alias gets result 0 from setAlias, which the screen reports as a failure and
		// stays open.
		field.setText("");
		click(activity, R.id.function);
		assertEquals(activity.getString(R.string.alias_setting_failes), ShadowToast.getTextOfLatestToast());
		assertTrue(!activity.isFinishing());
		field.setText("Porch");
		click(activity, R.id.function);
		// The new alias reaches both the camera's alias file and the device row.
		assertEquals("Porch", new String(Files.readAllBytes(cameras.getRoot().toPath().resolve("CAM1/alias"))));
		assertEquals("Porch", db.compileStatement("select name from device").simpleQueryForString());
		assertEquals(activity.getString(R.string.alias_setting_success), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void listsMessagesWithTodaysRecordingsAndPullsTheDayBefore() throws Exception {
		MessageListActivity activity = (MessageListActivity)start(MessageListActivity.class, "did", "CAM1");
		// Four rows: the two stored messages and today's two recordings.
		await(() -> rows(activity).size() == 4);
		// Rows are expected newest first.
		assertEquals(Arrays.asList(at(0, 12), at(0, 11), at(0, 10), at(0, 9)), rows(activity));
		activity.onPullDownToRefresh(null);
		Thread.sleep(200);
		// The list is expected to be unchanged 200 ms after the pull.
		assertEquals(4, rows(activity).size());
		await(() -> rows(activity).size() == 3);
		// Stored messages stay, and today's two recordings give way to yesterday's one, still
		// newest first.
		assertEquals(Arrays.asList(at(0, 12), at(0, 9), at(1, 10)), rows(activity));
	}

	@Test
	public void deletesTheSelectedRows() throws Exception {
		MessageListActivity activity = (MessageListActivity)start(MessageListActivity.class, "did", "CAM1");
		await(() -> rows(activity).size() == 4);
		// The function view enters edit mode, so the check boxes appear.
		click(activity, R.id.function);
		click(activity, R.id.selected_all_item);
		click(activity, R.id.deleted_item);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs only the single task the confirm button queued.
		shadowOf(Looper.getMainLooper()).runOneTask();
		Thread.sleep(200);
		assertEquals(4, rows(activity).size());
		await(() -> rows(activity).isEmpty());
		assertTrue(rows(activity).isEmpty());
		// Both stored rows are gone from the table; the recordings, with id 0, only left the list.
		assertEquals(0, db.compileStatement("select count(*) from message").simpleQueryForLong());
		activity.onPullDownToRefresh(null);
		await(() -> rows(activity).size() == 1);
		// Deleted messages do not return; only yesterday's recording shows.
		assertEquals(Arrays.asList(at(1, 10)), rows(activity));
	}

	@Test
	public void unknownCameraClosesTheMessageList() throws Exception {
		// NONE has no device row, so getDevice gives null and the screen is expected to finish.
		Activity activity = start(MessageListActivity.class, "did", "NONE");
		await(activity::isFinishing);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void showsThePicture() throws Exception {
		File file = cameras.newFile("picture.png");
		ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png", file);
		Activity activity = start(PictureViewActivity.class, "filePath", file.getPath());
		// A 30 by 20 image, so a height of 20 shows this file was decoded, not some other image.
		assertEquals(20, ((ImageView)activity.findViewById(R.id.picture)).getDrawable().getIntrinsicHeight());
	}
}
