// Small stand-in replacement for the AIML bot library (org.alicebot.ab), written for this app.
// Evaluates templates: text, <star/>, <random>/<li> and <srai>; other tags give their content.
package org.alicebot.ab;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AIMLProcessor {
    /** Hook for extra tags; not consulted by this replacement. */
    public static PCAIMLProcessorExtension extension;

    private static final Random random = new Random();

    private AIMLProcessor() {
    }

    /** Evaluates the template to text with whitespace collapsed and trimmed. */
    static String evalTemplate(Element template, List<String> stars, Chat chat, int depth) {
        return clean(evalChildren(template, stars, chat, depth));
    }

    private static String clean(String s) {
        return s.replaceAll("\\s+", " ").trim();
    }

    private static String evalChildren(Node node, List<String> stars, Chat chat, int depth) {
        StringBuilder sb = new StringBuilder();
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            sb.append(eval(children.item(i), stars, chat, depth));
        }
        return sb.toString();
    }

    private static String eval(Node node, List<String> stars, Chat chat, int depth) {
        if (node.getNodeType() == Node.TEXT_NODE || node.getNodeType() == Node.CDATA_SECTION_NODE) {
            return node.getNodeValue();
        }
        if (node.getNodeType() != Node.ELEMENT_NODE) {
            return "";
        }
        Element e = (Element) node;
        switch (e.getTagName()) {
            case "star":
                int index = 1;
                try {
                    index = e.getAttribute("index").isEmpty() ? 1 : Integer.parseInt(e.getAttribute("index").trim());
                } catch (NumberFormatException ignored) {
                }
                return index >= 1 && index <= stars.size() ? stars.get(index - 1).toLowerCase(Locale.ROOT) : "";
            case "random":
                List<Node> items = new ArrayList<>();
                for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
                    if (n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equals("li")) {
                        items.add(n);
                    }
                }
                return items.isEmpty() ? "" : evalChildren(items.get(random.nextInt(items.size())), stars, chat, depth);
            case "srai":
                return " " + chat.respond(clean(evalChildren(e, stars, chat, depth)), depth + 1) + " ";
            // Any other tag, such as think, get, set or condition, just gives its evaluated
            // content here, unlike the Program AB processor, which carries out those tags (think,
            // for one, prints nothing).
            default:
                return evalChildren(e, stars, chat, depth);
        }
    }
}
