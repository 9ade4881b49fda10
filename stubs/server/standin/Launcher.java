package standin;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zallenor.asuswebstorage.view.common.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import standin.cloud.StandIn;

/**
 * Stand-in of the device for a run of the app (not a test): Robolectric creates the Application, this
 * starts the stand-in server and the launcher activity, then does what Android would: it starts each
 * activity that the app starts, until none comes for a while. It prints the screen reached and writes
 * its picture to target/screen.png. Run it as the README says.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	@Test
	public void run() throws Exception {
		StandIn.start();
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, SplashActivity.class);
		Activity screen = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		long quietSince = System.currentTimeMillis();
		while (System.currentTimeMillis() - quietSince < 5000) {
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
			Thread.sleep(100);
			Intent next = Shadows.shadowOf(app).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
				// Every started intent makes a new activity here, with its flags ignored and no
				// result delivered, and the activity before it is never paused or stopped, unlike
				// Android.
				screen = Robolectric.buildActivity(cls, next).setup().get();
				quietSince = System.currentTimeMillis();
			}
		}
		View root = screen.getWindow().getDecorView();
		// A fixed screen of 480 by 800 pixels, where Android lays the window out at the display's
		// own size.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap picture = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		File out = new File("target/screen.png");
		try (OutputStream stream = new FileOutputStream(out)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		System.out.println("Screen reached: " + screen.getClass().getName() + " (" + texts(root) + ")");
		System.out.println("Picture: " + out.getAbsolutePath());
	}

	/** The texts that the screen shows, to tell it in the output. */
	private static String texts(View view) {
		if (view instanceof TextView) {
			return view.isShown() ? ((TextView) view).getText().toString() : "";
		}
		StringBuilder all = new StringBuilder();
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				String text = texts(group.getChildAt(i));
				if (!text.isEmpty()) {
					all.append(all.length() == 0 ? "" : " | ").append(text);
				}
			}
		}
		return all.toString();
	}
}
