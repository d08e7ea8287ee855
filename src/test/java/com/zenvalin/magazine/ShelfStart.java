/*
 * Runs the whole shelf app inside Robolectric as a manual smoke run, not an assertion test. It
 * serves platform data from a folder through PlatformServer and launches ShelfActivity with either
 * a deep link or a plain launch. It then plays the JavaScript's first loaded() call through
 * ShelfModule, waits for the data cache and opens the side menu. Finally it prints the issues,
 * menu titles, account button, error panel state and emitted events, and writes a PNG screenshot,
 * with the server stopped in a finally block whatever happens.
 */
package com.zenvalin.magazine;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zenvalin.magazine.activities.ShelfActivity;
import com.zenvalin.magazine.managers.DataManager;
import com.zenvalin.magazine.managers.IssueManager;
import com.zenvalin.magazine.models.Issue;
import com.zenvalin.magazine.models.Settings;
import com.zenvalin.platform.PlatformServer;
import com.zenvalin.react.ShelfModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.time.Duration;
import java.util.Map;

/**
 * Starts the app under Robolectric, its host here: the platform stand-in over a data folder
 * (-Dshelf.data, the sample by default), the shelf with an optional link (-Dshelf.link), the shelf
 * JavaScript's first call loaded(); then prints what the shelf shows and received and saves a screenshot
 * (-Dshelf.screenshot). Run: mvn -B -ntp test -Dtest=ShelfStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h900dp")
public class ShelfStart {

    @Test
    public void start() throws Exception {
        // The port comes from the configured platform URL so the app's own requests reach this
        // server. The data folder defaults to stubs/sample.
        PlatformServer server = new PlatformServer(new File(System.getProperty("shelf.data", "stubs/sample")),
                URI.create(Settings.getInstance().getPlatformUrl()).getPort());
        server.start();
        try {
            String link = System.getProperty("shelf.link");
            // With shelf.link set, the activity gets a VIEW intent, as from a tapped link; without
            // it, it gets a plain MAIN launch.
            Intent intent = link != null ? new Intent(Intent.ACTION_VIEW, Uri.parse(link)) : new Intent(Intent.ACTION_MAIN);
            // setup() drives the activity through create, start and resume, so the React context
            // exists on the next line.
            ShelfActivity shelf = Robolectric.buildActivity(ShelfActivity.class, intent).setup().get();
            ShelfModule module = shelf.getReactInstanceManager().getCurrentReactContext().getNativeModule(ShelfModule.class);

            // loaded() is what the shelf's JavaScript calls first, and it starts the data load
            // that the next line waits for.
            module.loaded();
            TestSupport.waitFor(() -> DataManager.getInstance().isLocalCacheAvailable());
            module.openSideMenu();
            // Advances the main looper's clock by three seconds so delayed posts, such as the menu
            // opening, run before any views are read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

            System.out.println("Issues:");
            for (Issue issue : IssueManager.getInstance().getIssues()) {
                System.out.println("  " + issue.getID() + " " + issue.getTitle() + " (" + issue.getStatus() + ")");
            }
            System.out.println("Side menu:");
            print((ViewGroup) shelf.findViewById(R.id.recyler_view_side_menu));
            System.out.println("Account button: " + ((Button) shelf.findViewById(R.id.b_account)).getText());
            System.out.println("Error panel shown: " + (shelf.findViewById(R.id.layout_view_error_info).getVisibility() == View.VISIBLE));
            System.out.println("Events sent to the JavaScript:");
            // Event names are printed in the order they were emitted to the JavaScript.
            for (Map.Entry<String, Object> event : shelf.getReactInstanceManager().getCurrentReactContext().getEmittedEvents()) {
                System.out.println("  " + event.getKey());
            }

            View window = shelf.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size, which the w360dp-h900dp qualifier
            // fixes, and draw renders the whole window into it.
            Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(bitmap));
            File screenshot = new File(System.getProperty("shelf.screenshot", "target/shelf.png"));
            try (FileOutputStream out = new FileOutputStream(screenshot)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + screenshot.getAbsolutePath());
        } finally {
            // Stopping the server in finally frees the port even when the run fails, so a later
            // run can bind it.
            server.stop();
        }
    }

    private static void print(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            // Rows without a side_menu_title view are skipped and print nothing.
            TextView title = group.getChildAt(i).findViewById(R.id.side_menu_title);
            if (title != null) System.out.println("  " + title.getText());
        }
    }
}
