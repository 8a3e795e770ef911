/*
 * Launches Main_XJ under Robolectric with the rule's server in place and waits until the home list
 * has rows. It then lays the window out at 480x800, prints every shown non-empty text and writes a
 * PNG of the drawn screen.
 */
package com.xj.shop;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): the launcher Main_XJ under Robolectric against the stand-in server;
 * prints the texts on screen and writes target/screen-main.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Rule
    public ShopServerRule shop = new ShopServerRule();

    @Test
    public void start() throws Exception {
        Main_XJ main = Robolectric.buildActivity(Main_XJ.class).setup().get();
        final ListView feed = (ListView) main.findViewById(R.id.lv_home);
        // The feed fills from a server request answered on the main looper, so waitUntil idles it
        // until at least one row arrives; drawing before that would capture an empty list.
        ShopServerRule.waitUntil(() -> feed.getCount() > 0);
        View root = main.getWindow().getDecorView();
        // The EXACTLY specs and the layout use the same 480x800 size as the bitmap, so drawing
        // fills the whole image.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        System.out.println("Stand-in server: " + shop.server.url());
        System.out.println("Texts on screen:");
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen-main.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // isShown is false when this view or any ancestor is not visible, so a hidden subtree is
        // skipped together with all its children.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
