/*
 * SAX handler that builds a PList from plist XML: dict and array nest, key names the next dict
 * entry, and the leaf elements keep their text. The DOCTYPE's external DTD is never fetched.
 */
package com.pelleza.sdk.plist;

import com.pelleza.sdk.plist.domain.Array;
import com.pelleza.sdk.plist.domain.Dict;
import com.pelleza.sdk.plist.domain.PList;
import com.pelleza.sdk.plist.domain.PListObject;
import com.pelleza.sdk.plist.domain.PListObjectType;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import java.io.StringReader;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Locale;

/**
 * Create one, give it to PListXMLParser.setHandler, parse, then read getPlist, which is null until
 * a document has started.
 */
public class PListXMLHandler extends DefaultHandler {

    private PList plist;
    /**
     * The top of the stack is the innermost open dict or array; when the stack is empty, a
     * finished value becomes the root.
     */
    private final Deque<PListObject> containers = new ArrayDeque<PListObject>();
    /** The key each open container will be stored under in its parent dict. */
    private final Deque<String> containerKeys = new ArrayDeque<String>();
    /**
     * SAX may deliver one element's text in several characters calls, so the pieces are collected
     * here until the element ends.
     */
    private final StringBuilder text = new StringBuilder();
    /**
     * The last key read, used when the next value is stored in a dict.
     */
    private String key;

    public PList getPlist() {
        return plist;
    }

    @Override
    public InputSource resolveEntity(String publicId, String systemId) {
        // Every external entity, including the DTD, is read as an empty document.
        return new InputSource(new StringReader(""));
    }

    @Override
    public void startDocument() {
        // Resetting here lets the same handler parse another document.
        plist = new PList();
        containers.clear();
        containerKeys.clear();
        key = null;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // Clearing the buffer at each start tag keeps whitespace between tags out of the next
        // value.
        text.setLength(0);
        if ("dict".equals(qName) || "array".equals(qName)) {
            // Keys inside the new container overwrite key, so the outer key is saved. For example,
            // in <key>a</key><dict><key>b</key>…</dict>, key is "a" again at </dict> and the dict
            // is stored under "a".
            containerKeys.push(key == null ? "" : key);
            containers.push("dict".equals(qName) ? new Dict() : new Array());
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String value = text.toString();
        text.setLength(0);
        if ("key".equals(qName)) {
            key = value;
        } else if ("dict".equals(qName) || "array".equals(qName)) {
            key = containerKeys.pop();
            attach(containers.pop());
        } else if ("true".equals(qName) || "false".equals(qName)) {
            // true and false have no text, so their tag name serves as the value.
            attach(new PListObject(PListObjectType.valueOf(qName.toUpperCase(Locale.US)), qName));
        } else if ("string".equals(qName)) {
            attach(new PListObject(PListObjectType.STRING, value));
        } else if ("integer".equals(qName) || "real".equals(qName) || "date".equals(qName) || "data".equals(qName)) {
            // Numbers, dates and data are trimmed, while strings keep their whitespace.
            attach(new PListObject(PListObjectType.valueOf(qName.toUpperCase(Locale.US)), value.trim()));
        }
    }

    private void attach(PListObject object) {
        PListObject parent = containers.peek();
        if (parent == null) {
            plist.setRootElement(object);
        } else if (parent instanceof Dict) {
            ((Dict) parent).putConfig(key, object);
        } else {
            ((Array) parent).add(object);
        }
    }
}
