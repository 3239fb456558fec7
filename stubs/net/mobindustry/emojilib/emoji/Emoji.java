// Small stand-in replacement for the emoji keyboard library (net.mobindustry.emojilib),
// written for this app: holds the emoji set (U+1F600..U+1F64F) the keyboard shows.
package net.mobindustry.emojilib.emoji;

import android.content.Context;

import net.mobindustry.emojilib.DpCalculator;

public class Emoji {
    static final int FIRST = 0x1F600;
    static final int LAST = 0x1F64F;
    private static long[] codes;

    public interface EmojiCallback {
        void loaded();
    }

    public Emoji(Context context, DpCalculator dpCalculator) {
    }

    public void makeEmoji(EmojiCallback cb) {
        codes();
        cb.loaded();
    }

    /** The code points of the emoji set, in keyboard order. */
    static synchronized long[] codes() {
        if (codes == null) {
            codes = new long[LAST - FIRST + 1];
            for (int i = 0; i < codes.length; i++) {
                codes[i] = FIRST + i;
            }
        }
        return codes;
    }

    public CharSequence replaceEmoji(String text) {
        // Plain text: the system font draws the emoji.
        return text;
    }

    public static String toString(long code) {
        return new String(Character.toChars((int) code));
    }
}
