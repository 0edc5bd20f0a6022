/*
 * Used as a runnable script rather than a check. start() waits for the first CertActivity to
 * finish loading, optionally switches to gosi, then reads the screen twice: once plain and once
 * with the drawer open. Each read is printed to standard output and followed by a screenshot, so
 * every PNG matches the text printed just before it. clickRow is package-visible and shared with
 * MainActivityTest; texts, collect, printMenu and save only serve start().
 */
package com.alvenix.certification_new_and;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ActivityScenario;
import androidx.test.core.app.ApplicationProvider;

import com.alvenix.certmodule.DrawerParentView;
import com.alvenix.certmodule.TestSupport;
import com.alvenix.certmodule.activity.CertActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The README's start command: boots the app from its launcher intent with the stub API server up,
 * prints what the main screen shows and saves PNGs of it (menu, then drawer) under target/.
 * -Dproject=gosi switches to gosi through the menu's own button first.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp-mdpi")
public class StartApp {

    /**
     * Runs as an ordinary JUnit test, so it is started like any other test method with an optional
     * -Dproject property.
     */
    @Test
    public void start() throws Exception {
        TestSupport.startServer();
        Context context = ApplicationProvider.getApplicationContext();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ActivityScenario<Activity> scenario = ActivityScenario.launch(launch);
        AtomicReference<Activity> current = new AtomicReference<>();
        // Polls until the scenario's current activity reports that it is no longer loading,
        // capturing that activity in current.
        TestSupport.waitFor(() -> {
            scenario.onActivity(current::set);
            return !((CertActivity) current.get()).isLoading();
        });
        // Any value other than gosi keeps the launcher's project and only names the output; for
        // example, -Dproject=x prints "== x ==" and writes target/start-x.png.
        String project = System.getProperty("project", "cert");
        if (project.equals("gosi")) {
            Activity before = current.get();
            clickRow(before, "공무원 기출문제");
            TestSupport.waitFor(() -> {
                scenario.onActivity(current::set);
                // Comparing with before keeps the wait going until the switch has replaced the
                // activity, rather than stopping while the old screen is still shown.
                return current.get() != before && !((CertActivity) current.get()).isLoading();
            });
        }
        // A short real-time pause, after which idle() runs whatever is queued on the main looper
        // before the screen is read.
        Thread.sleep(300);
        TestSupport.idle();
        Activity a = current.get();
        System.out.println("== " + project + " ==");
        System.out.println("Title: " + ((androidx.appcompat.app.AppCompatActivity) a).getSupportActionBar().getTitle());
        System.out.println("Menu:");
        RecyclerView list = a.findViewById(R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("  " + texts(list.getChildAt(i)));
        }
        // target/ must already exist; otherwise FileOutputStream throws and the run fails.
        save(a, "target/start-" + project + ".png");

        DrawerLayout drawerLayout = a.findViewById(R.id.drawer_layout);
        // Passing false opens the drawer without animation, so the following idle() and screenshot
        // see it fully open.
        drawerLayout.openDrawer(GravityCompat.START, false);
        TestSupport.idle();
        DrawerParentView drawer = a.findViewById(R.id.drawer);
        System.out.println("Drawer header: " + texts(drawer.getHeaderView(0)));
        System.out.println("Drawer menu:");
        printMenu(drawer.getMenu(), "  ");
        save(a, "target/start-" + project + "-drawer.png");
        scenario.close();
    }

    /**
     * Taps the first attached row whose tv_title equals the title exactly; rows outside the layout
     * are not seen, and no match throws IllegalStateException.
     */
    static void clickRow(Activity a, String title) {
        RecyclerView list = a.findViewById(R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tv = list.getChildAt(i).findViewById(R.id.tv_title);
            if (tv.getText().toString().equals(title)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        throw new IllegalStateException("no row " + title);
    }

    /**
     * Prints each item's title, flagged when it carries an action view, and recurses into submenus
     * with two more spaces of indent; for example, a submenu item under a top-level item prints at
     * four spaces.
     */
    private static void printMenu(Menu menu, String indent) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            System.out.println(indent + item.getTitle() + (item.getActionView() != null ? " [N]" : ""));
            if (item.hasSubMenu()) {
                printMenu(item.getSubMenu(), indent + "  ");
            }
        }
    }

    /** The texts of the shown TextViews (buttons included) under a view, joined by " | ". */
    private static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    /**
     * Walks the tree depth-first in child order, and a view that is INVISIBLE or GONE ends the
     * walk for its whole subtree. Empty TextViews are skipped, and the separator only goes before
     * the second and later texts, so "a" then "b" gives "a | b".
     */
    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(sb.length() > 0 ? " | " : "").append(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    /**
     * Draws the decor view into an ARGB_8888 bitmap of its current pixel size; the NATIVE graphics
     * mode is what lets the drawing produce real pixels, and at mdpi the 360dp width comes out as
     * 360 px. The quality argument has no effect for PNG.
     */
    private static void save(Activity a, String path) throws Exception {
        View decor = a.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + path);
    }
}
