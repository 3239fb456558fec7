// Small stand-in replacement for the AIML bot library (org.alicebot.ab), written for this app.
package org.alicebot.ab;

public class MagicStrings {
    /** Root folder that holds bots/<name>/aiml/. */
    public static String root_path = null;

    private MagicStrings() {
    }
}
