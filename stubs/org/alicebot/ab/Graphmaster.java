// Small stand-in replacement for the AIML bot library (org.alicebot.ab), written for this app.
// Holds the categories and matches input words against their patterns.
package org.alicebot.ab;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Element;

public class Graphmaster {
    /** Accepted for compatibility; this replacement has no shortcuts. */
    public static boolean enableShortCuts = false;

    private final List<String[]> patterns = new ArrayList<>();
    private final List<Element> templates = new ArrayList<>();

    Graphmaster() {
    }

    void add(String pattern, Element template) {
        String p = pattern.trim().toUpperCase(Locale.ROOT);
        patterns.add(p.isEmpty() ? new String[0] : p.split("\\s+"));
        templates.add(template);
    }

    /**
     * Finds the matching category with the fewest '*' (first loaded on a tie). Fills stars with
     * the words each '*' took and returns the template, or null if nothing matches.
     */
    Element match(String[] words, List<String> stars) {
        Element best = null;
        int bestCount = Integer.MAX_VALUE;
        for (int i = 0; i < patterns.size(); i++) {
            String[] pattern = patterns.get(i);
            int count = 0;
            for (String w : pattern) {
                if (w.equals("*")) {
                    count++;
                }
            }
            List<String> found = new ArrayList<>();
            if (count < bestCount && matches(pattern, 0, words, 0, found)) {
                best = templates.get(i);
                bestCount = count;
                stars.clear();
                stars.addAll(found);
            }
        }
        return best;
    }

    private static boolean matches(String[] pattern, int p, String[] words, int w, List<String> stars) {
        if (p == pattern.length) {
            return w == words.length;
        }
        if (!pattern[p].equals("*")) {
            return w < words.length && pattern[p].equals(words[w]) && matches(pattern, p + 1, words, w + 1, stars);
        }
        for (int end = w + 1; end <= words.length; end++) {
            stars.add(String.join(" ", Arrays.copyOfRange(words, w, end)));
            if (matches(pattern, p + 1, words, end, stars)) {
                return true;
            }
            stars.remove(stars.size() - 1);
        }
        return false;
    }
}
