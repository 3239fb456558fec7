// Small stand-in replacement for the emoji keyboard library (net.mobindustry.emojilib),
// written for this app: shows the emoji keyboard in a popup over the bottom of the chat layout.
package net.mobindustry.emojilib.emoji;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import net.mobindustry.emojilib.DpCalculator;
import net.mobindustry.emojilib.ObservableLinearLayout;

public class EmojiPopup extends PopupWindow {
    private EmojiPopup(EmojiKeyboardView view, int height) {
        super(view, ViewGroup.LayoutParams.MATCH_PARENT, height, false);
    }

    public static EmojiPopup create(Activity activity, ObservableLinearLayout root,
            EmojiKeyboardView.CallBack callBack) {
        DpCalculator dp = new DpCalculator(activity.getResources().getDisplayMetrics().density);
        EmojiPopup popup = new EmojiPopup(new EmojiKeyboardView(activity, dp, callBack), dp.valueInPx(250));
        popup.setFocusable(false); // the message field keeps the keyboard focus
        popup.setBackgroundDrawable(new ColorDrawable(0xFFEEEEEE));
        popup.showAtLocation(root, Gravity.BOTTOM, 0, 0);
        return popup;
    }
}
