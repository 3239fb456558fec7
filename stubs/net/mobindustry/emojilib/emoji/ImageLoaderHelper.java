// Small stand-in replacement for the emoji keyboard library (net.mobindustry.emojilib),
// written for this app.
package net.mobindustry.emojilib.emoji;

import android.content.Context;

public class ImageLoaderHelper {
    private ImageLoaderHelper() {
    }

    public static void initImageLoader(Context context) {
        // The original library sets up an image loader for sticker images here.
        // This replacement has no stickers, so there is nothing to do.
    }
}
