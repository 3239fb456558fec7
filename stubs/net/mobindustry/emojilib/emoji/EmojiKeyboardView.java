// Small stand-in replacement for the emoji keyboard library (net.mobindustry.emojilib),
// written for this app: a backspace key above a scrollable 8-column grid of emoji keys.
package net.mobindustry.emojilib.emoji;

import android.content.Context;
import android.view.Gravity;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import net.mobindustry.emojilib.DpCalculator;

public class EmojiKeyboardView extends LinearLayout {
    static final int COLUMNS = 8;

    public interface CallBack {
        void backspaceClicked();

        void emojiClicked(long code);

        void stickerCLicked(String path);
    }

    // Child 0: backspace key (TextView "⌫"); child 1: ScrollView > GridLayout of emoji keys.
    EmojiKeyboardView(Context context, DpCalculator dp, CallBack callBack) {
        super(context);
        setOrientation(VERTICAL);
        TextView backspace = key(context, "\u232B");
        backspace.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        backspace.setPadding(0, 0, dp.valueInPx(16), 0);
        backspace.setContentDescription("Backspace");
        backspace.setOnClickListener(v -> callBack.backspaceClicked());
        addView(backspace, new LayoutParams(LayoutParams.MATCH_PARENT, dp.valueInPx(40)));

        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(COLUMNS);
        // This stub builds only emoji keys, so it never calls stickerCLicked, whereas the emojilib
        // keyboard also offers stickers and reports taps on them through that callback.
        for (long code : Emoji.codes()) {
            TextView key = key(context, Emoji.toString(code));
            key.setOnClickListener(v -> callBack.emojiClicked(code));
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams(
                    GridLayout.spec(GridLayout.UNDEFINED),
                    GridLayout.spec(GridLayout.UNDEFINED, 1f));
            lp.width = 0;
            lp.height = dp.valueInPx(44);
            grid.addView(key, lp);
        }
        ScrollView scroll = new ScrollView(context);
        scroll.addView(grid, new ScrollView.LayoutParams(
                ScrollView.LayoutParams.MATCH_PARENT, ScrollView.LayoutParams.WRAP_CONTENT));
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    private static TextView key(Context context, String text) {
        TextView key = new TextView(context);
        key.setText(text);
        key.setTextSize(24);
        key.setGravity(Gravity.CENTER);
        key.setClickable(true);
        return key;
    }
}
