/*
 * Runs on Robolectric and stores the camera with its id as its name. It builds the activity named
 * by class from the system properties, forwarding did and filePath as intent extras. It then
 * prints every visible, non-empty text in the view tree, depth first.
 */
package hsl.p2pipcam;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hsl.p2pipcam.manager.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start, not a test: stores camera -Ddid, starts screen -Dactivity and prints its texts.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void launch() throws Exception {
		String did = System.getProperty("did");
		// A did already in the table breaks the primary key, so each run needs a fresh database.
		new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase()
				.execSQL("insert into device values (?, ?)", new Object[] { did, did });
		// The property holds a simple class name within the activity package, such as
		// MessageListActivity.
		Class<?> screen = Class.forName("hsl.p2pipcam.activity." + System.getProperty("activity"));
		Activity activity = Robolectric.buildActivity(screen.asSubclass(Activity.class),
				new Intent().putExtra("did", did).putExtra("filePath", System.getProperty("filePath"))).setup().get();
		// Ten rounds of 100 ms give replies about a second to arrive on the main looper before
		// printing.
		for(int i = 0; i < 10; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		print(activity.getWindow().getDecorView());
	}

	private static void print(View view) {
		// An invisible view is skipped together with all its children.
		if(view.getVisibility() != View.VISIBLE)
			return;
		if(view instanceof TextView && ((TextView)view).length() > 0)
			System.out.println(((TextView)view).getText());
		// For a view that is not a ViewGroup, the condition fails at once and the loop runs zero
		// times.
		for(int i = 0; view instanceof ViewGroup && i < ((ViewGroup)view).getChildCount(); i++)
			print(((ViewGroup)view).getChildAt(i));
	}
}
