// Small stand-in replacement for the AIML bot library (org.alicebot.ab), written for this app.
// Answers each sentence of the input by matching it against the bot's categories.
package org.alicebot.ab;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Element;

public class Chat {
    static final String FALLBACK = "Sorry, I have nothing to say to that.";
    private static final int MAX_DEPTH = 8;

    private final Bot bot;

    public Chat(Bot bot) {
        this.bot = bot;
    }

    /** Splits the text on . ! ? and joins the answers of the non-empty sentences with a space. */
    public String multisentenceRespond(String text) {
        List<String> answers = new ArrayList<>();
        for (String sentence : (text == null ? "" : text).split("[.!?]")) {
            if (words(sentence).length > 0) {
                answers.add(respond(sentence, 0));
            }
        }
        return String.join(" ", answers);
    }

    String respond(String sentence, int depth) {
        String[] words = words(sentence);
        List<String> stars = new ArrayList<>();
        Element template = depth > MAX_DEPTH ? null : bot.brain.match(words, stars);
        String answer = template == null ? FALLBACK : AIMLProcessor.evalTemplate(template, stars, this, depth);
        if (MagicBooleans.trace_mode) {
            System.out.println("[" + depth + "] " + String.join(" ", words) + " -> " + answer);
        }
        return answer;
    }

    /** Upper-cases, drops everything but letters, digits and whitespace, and splits into words. */
    private static String[] words(String sentence) {
        StringBuilder sb = new StringBuilder();
        for (char c : sentence.toUpperCase(Locale.ROOT).toCharArray()) {
            if (Character.isLetterOrDigit(c) || Character.isWhitespace(c)) {
                sb.append(c);
            }
        }
        String s = sb.toString().trim();
        return s.isEmpty() ? new String[0] : s.split("\\s+");
    }
}
