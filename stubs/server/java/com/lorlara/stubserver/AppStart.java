/*
 * Starts StubServer and clears Host's leftover state before launching. It then clicks the first
 * station row and calls Host.waitFor, which runs the main looper and delivers started services,
 * until the mini player title is non-empty. Results go to standard output, and the decor view is
 * drawn into a bitmap at least 1×1 pixel in size.
 */
package com.lorlara.stubserver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.lorlara.app.MainActivity;
import com.prostreaming.ubmradio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.List;

/**
 * The start: runs the app in Robolectric, its host here, against the replacement server. The
 * launcher's activity loads the configuration and opens the main screen; the first station in the
 * list is tapped; what the screen shows is printed and drawn to target/screen.png.
 * Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServer.start();
        Host.reset();
        MainActivity main = Host.launch(MainActivity.class).get();
        System.out.println("Title: " + main.getActionBar().getTitle());
        Menu menu = drawerMenu(main);
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("Drawer: " + menu.getItem(i).getTitle());
        }

        View list = main.findViewById(R.id.station_chooser_recycler_view);
        if (list != null) {
            View row = firstRow(list);
            row.performClick();
        }
        TextView title = main.findViewById(R.id.mini_player_title_text_view);
        TextView artist = main.findViewById(R.id.mini_player_artist_text_view);
        Host.waitFor(() -> title.getText().length() > 0, 20_000);
        System.out.println("Now playing: " + title.getText() + " / " + artist.getText());

        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> notifications = shadowOf(nm).getAllNotifications();
        if (!notifications.isEmpty()) {
            System.out.println("Notification: " + notifications.get(0).extras.getCharSequence(Notification.EXTRA_TITLE));
        }

        View root = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: target/screen.png");
    }

    private static Menu drawerMenu(MainActivity main) {
        return ((android.support.design.widget.NavigationView) main.findViewById(R.id.main_navigation)).getMenu();
    }

    private static View firstRow(View list) {
        android.view.ViewGroup group = (android.view.ViewGroup) list;
        while (group.getChildCount() > 0 && group.getChildAt(0) instanceof android.widget.ListView == false
                && group.getChildAt(0) instanceof android.view.ViewGroup) {
            group = (android.view.ViewGroup) group.getChildAt(0);
        }
        android.widget.ListView listView = (android.widget.ListView) group.getChildAt(0);
        return listView.getChildAt(0);
    }
}
