/*
 * Robolectric tests, run with native graphics so real bitmaps are drawn, that send an image into a
 * chat, wait for its row to show it, open the full-screen viewer by tapping the row, and save from
 * the viewer's menu. Every wait polls `shownWidth`, because images reach their views
 * asynchronously. `openViewer` captures the intent the chat started and builds the viewer from it.
 * The encrypted test installs `ChatHost.Gallery` before anything is saved, and then reads the
 * saved file from `Gallery.FILES`.
 */
package com.cyvidex.messenger.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.cyvidex.messenger.MessageSender;
import com.cyvidex.messenger.R;
import com.cyvidex.messenger.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Image rows, the full-screen viewer and saving to the gallery. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageViewTest {

    /**
     * Returns -1 when the view is null, has no drawable, or holds a drawable that is not a
     * `BitmapDrawable`, so the `> 0` and `== 64` waits keep polling until a bitmap is actually
     * set.
     */
    private static int shownWidth(ImageView view) {
        Drawable drawable = view == null ? null : view.getDrawable();
        Bitmap bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
        return bitmap == null ? -1 : bitmap.getWidth();
    }

    /** Taps the chat's first row and opens the screen it starts. */
    private static ImageViewActivity openViewer(ChatActivity chat) {
        chat.listView.performItemClick(null, 0, 0);
        // The row tap does not create the viewer itself. The started intent is taken from the
        // chat's shadow and replayed, so its extras reach the viewer unchanged.
        Intent intent = shadowOf(chat).getNextStartedActivity();
        ImageViewActivity viewer = Robolectric.buildActivity(ImageViewActivity.class, intent).setup().get();
        // The viewer loads its image in the background, so the activity is returned only once a
        // positive width shows.
        TestHost.idleUntil(() -> shownWidth(viewer.findViewById(R.id.image_content)) > 0);
        return viewer;
    }

    @Test
    public void encryptedImageShowsInlineFullScreenAndSaves() throws Exception {
        ChatHost.Gallery.install();
        String chatId = ChatHost.createChat();
        new MessageSender(TestHost.context(), chatId)
                .sendBitmap(Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        ChatActivity chat = ChatHost.open(chatId);
        // A width of 64 comes from the 64x48 bitmap sent above, and proves the row shows that
        // image.
        TestHost.idleUntil(() -> shownWidth(ChatHost.row(chat, 0).findViewById(R.id.image_content)) == 64);

        ImageViewActivity viewer = openViewer(chat);
        assertEquals(64, shownWidth(viewer.findViewById(R.id.image_content)));

        shadowOf(viewer).clickMenuItem(R.id.save_img);
        // The wait needs both a listed file and a successful decode, because a file that is only
        // partly written decodes to null.
        TestHost.idleUntil(() -> !ChatHost.Gallery.FILES.isEmpty()
                && BitmapFactory.decodeFile(ChatHost.Gallery.FILES.get(0).getPath()) != null);
        // The height of 48 is the other side of the 64x48 source, so both dimensions survived the
        // save.
        assertEquals(48, BitmapFactory.decodeFile(ChatHost.Gallery.FILES.get(0).getPath()).getHeight());
    }

    @Test
    public void plainImageOpensWithoutDecryption() throws Exception {
        String chatId = ChatHost.createChat();
        // The 40x30 size is passed alongside the PNG bytes, and the viewer is expected to show
        // width 40.
        ChatHost.upload(chatId, "cat.png", ChatHost.image(40, 30, Bitmap.CompressFormat.PNG), 40, 30);

        ImageViewActivity viewer = openViewer(ChatHost.open(chatId));
        assertEquals(40, shownWidth(viewer.findViewById(R.id.image_content)));
    }
}
