// Small stand-in replacement for the AIML bot library (org.alicebot.ab), written for this app.
package org.alicebot.ab;

public class MagicBooleans {
    /** When true, Chat prints each input and its answer. */
    public static boolean trace_mode = false;

    private MagicBooleans() {
    }
}
