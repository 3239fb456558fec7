// Small stand-in replacement for the emoji keyboard library (net.mobindustry.emojilib),
// written for this app: the chat layouts' root, over whose bottom the emoji popup shows.
package net.mobindustry.emojilib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ObservableLinearLayout extends LinearLayout {
    public ObservableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
