// The start command (README "Start"), not a test of the suite: it starts the app's launcher in
// Robolectric with the music server replacement running and does the phone's part (screens come
// and go as Android does, nothing of the app's own work); it lets the splash and the first loads
// finish, accepts the first run's agreement (SETUJU) as a user does, writes the home screen to
// target/home.png and the side menu opened with MENU to target/menu.png, and prints their texts.
// Run: mvn -B -q test -Dtest=StartApp
import static com.belrorix.zonamusikzm.Steps.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.belrorix.zonamusikzm.Host;
import com.belrorix.zonamusikzm.R;
import com.belrorix.zonamusikzm.Steps;
import com.belrorix.zonamusikzm.activity.AgreementActivity;
import com.belrorix.zonamusikzm.activity.BroadcastActivity;
import com.belrorix.zonamusikzm.activity.HomeActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Host.phone();
        // The first native picture decode, made by several picture threads at once, can abort or hang the JVM on arm64: one here first.
        File png = File.createTempFile("start", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (FileInputStream in = new FileInputStream(png)) {
            BitmapFactory.decodeFileDescriptor(in.getFD());
        }
        Host.server();
        // Android shows an activity's window only once it is in front: Home starts the splash in
        // onCreate, so it is drawn when it comes back.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).create();
        Intent agreementIntent = Host.splash(home);
        if (agreementIntent != null) {
            AgreementActivity agreement = Steps.agree(agreementIntent);
            System.out.println("First run: the agreement screen (" + text(agreement, R.id.txtAgreement).split("\n")[0] + ") opens; SETUJU is pressed.");
        }
        Host.front(home); // Home's timer starts the featured load
        wait(() -> !text(home.get(), R.id.txtLoadMore).equalsIgnoreCase("Memuat"));
        for (int i = 0; i < 20; i++) { // the pictures arrive
            Thread.sleep(50);
            wait(() -> true);
        }

        Intent next = shadowOf(home.get()).getNextStartedActivity();
        if (next != null && next.getComponent().getClassName().equals(BroadcastActivity.class.getName())) {
            Activity broadcast = Robolectric.buildActivity(BroadcastActivity.class, next).setup().get();
            System.out.println("Broadcast screen (over Home): " + text(broadcast, R.id.txtTitle) + " - " + text(broadcast, R.id.txtAgreement));
        }

        View screen = home.get().getWindow().getDecorView();
        System.out.println("Home screen (target/home.png):");
        print(screen, "  ");
        save(screen, "target/home.png");

        home.get().findViewById(R.id.btnMenu).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the menu slides open
        ExpandableListAdapter groups = ((ExpandableListView) home.get().findViewById(R.id.expandableListView)).getExpandableListAdapter();
        System.out.println("Side menu, opened with MENU (target/menu.png):");
        for (int g = 0; g < groups.getGroupCount(); g++) System.out.println("  " + groups.getGroup(g));
        save(screen, "target/menu.png");
    }

    /** Runs the phone's main looper, its clock included, until the condition holds. */
    private static void wait(java.util.function.BooleanSupplier done) throws InterruptedException {
        Host.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return done.getAsBoolean();
        });
    }

    private static void print(View view, String indent) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return; // hidden or off the screen
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(indent + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent);
    }

    private static void save(View screen, String path) throws Exception {
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
