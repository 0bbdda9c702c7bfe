/*
 * Launches the app the way a launcher would and records the screen it ends on. launch() asks the
 * package manager for the MAIN/LAUNCHER activity and builds it through Robolectric's full
 * lifecycle. It then runs three rounds of Host.settle and Host.follow and, after idling the main
 * looper, prefers the newest activity in Host.started that is not finishing. The start test prints
 * that activity's class name and Host.texts of its decor view, then draws the view into a bitmap
 * and writes it as a PNG under target.
 */
package in.mimsconsult.mims.com;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import stub.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** The start command (mvn -q test -Dtest=Start): launches the manifest's launcher activity and shows where it lands. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /** Launches the MAIN/LAUNCHER activity as the system does, then follows the activities it opens; as on a phone, starting an undeclared activity fails. */
    static Activity launch() throws Exception {
        StubServer.ensureStarted();
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) takes the first match in the package manager's order; if the manifest declares no
        // launcher activity for this package the list is empty and get(0) throws
        // IndexOutOfBoundsException.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        main.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        // setup() runs create, start, postCreate, resume and makes the window visible; asSubclass
        // throws ClassCastException if the resolved class is not an Activity.
        Activity top = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), main).setup().get();
        for (int round = 0; round < 3; round++) {
            Host.settle(3000, null);
            Activity next = Host.follow();
            // A null from follow keeps the previous top, so after three rounds top is the last
            // non-null result or the launcher activity itself.
            if (next != null) top = next;
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Scans newest-first; if the list is empty or every entry is finishing, the method falls
        // back to top.
        for (int i = Host.started.size() - 1; i >= 0; i--) {
            if (!Host.started.get(i).isFinishing()) return Host.started.get(i);
        }
        return top;
    }

    @Test
    public void start() throws Exception {
        Activity shown = launch();
        View root = shown.getWindow().getDecorView();
        System.out.println("Resumed activity: " + shown.getClass().getName());
        System.out.println("Visible texts: " + Host.texts(root, new ArrayList<String>()));
        // createBitmap throws IllegalArgumentException for a zero width or height, so the decor
        // view must already be laid out; the class's NATIVE graphics mode makes draw produce real
        // pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws
        // FileNotFoundException if target does not exist.
        File out = new File("target/start.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }
}
