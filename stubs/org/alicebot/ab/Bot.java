// Small stand-in replacement for the AIML bot library (org.alicebot.ab), written for this app.
// Loads the categories of every .aiml file in <path>/bots/<name>/aiml/.
package org.alicebot.ab;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.helpers.DefaultHandler;

public class Bot {
    final Graphmaster brain = new Graphmaster();

    /** The action argument is accepted but not used. A missing folder or bad file loads less. */
    public Bot(String name, String path, String action) {
        File[] files = new File(path + "/bots/" + name + "/aiml").listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            if (file.isFile() && file.getName().toLowerCase(Locale.ROOT).endsWith(".aiml")) {
                load(file);
            }
        }
    }

    private void load(File file) {
        try {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            builder.setErrorHandler(new DefaultHandler()); // throw on errors instead of printing them
            NodeList categories = builder.parse(file).getElementsByTagName("category");
            for (int i = 0; i < categories.getLength(); i++) {
                Element category = (Element) categories.item(i);
                NodeList pattern = category.getElementsByTagName("pattern");
                NodeList template = category.getElementsByTagName("template");
                if (pattern.getLength() > 0 && template.getLength() > 0) {
                    brain.add(pattern.item(0).getTextContent(), (Element) template.item(0));
                }
            }
        } catch (Exception e) {
            // An unreadable or malformed file just contributes no categories.
        }
    }
}
