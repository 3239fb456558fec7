// Small stand-in replacement for the emoji keyboard library (net.mobindustry.emojilib),
// written for this app: converts dp values to pixels for the keyboard's sizes.
package net.mobindustry.emojilib;

public class DpCalculator {
    private final float density;

    public DpCalculator(float density) {
        this.density = density;
    }

    public int valueInPx(int dp) {
        return Math.round(dp * density);
    }
}
