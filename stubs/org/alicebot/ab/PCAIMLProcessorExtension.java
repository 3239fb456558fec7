// Small stand-in replacement for the AIML bot library (org.alicebot.ab), written for this app.
// Extension hook for extra template tags; this replacement knows no extra tags.
package org.alicebot.ab;

public class PCAIMLProcessorExtension {
    public PCAIMLProcessorExtension() {
    }
}
