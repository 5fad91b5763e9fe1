package app.http.client;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns an XML reply body into maps: each element is its text when it has no child elements,
 * otherwise a map of child name to value; a name that repeats among siblings maps to a list.
 */
public class XmlParser {

    /** The root element's name mapped to its value, or null when the body is not well-formed XML. */
    public Object parse(String xml) {
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(new StringReader(xml));
            while (parser.next() != XmlPullParser.START_TAG) {
                if (parser.getEventType() == XmlPullParser.END_DOCUMENT) {
                    return null;
                }
            }
            Map<String, Object> root = new HashMap<String, Object>();
            root.put(parser.getName(), readElement(parser));
            return root;
        } catch (Exception e) {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    private Object readElement(XmlPullParser parser) throws Exception {
        Map<String, Object> children = null;
        StringBuilder text = new StringBuilder();
        int event;
        while ((event = parser.next()) != XmlPullParser.END_TAG) {
            if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.START_TAG) {
                String name = parser.getName();
                Object value = readElement(parser);
                if (children == null) {
                    children = new HashMap<String, Object>();
                }
                Object old = children.get(name);
                if (old == null) {
                    children.put(name, value);
                } else if (old instanceof List) {
                    ((List<Object>) old).add(value);
                } else {
                    List<Object> list = new ArrayList<Object>();
                    list.add(old);
                    list.add(value);
                    children.put(name, list);
                }
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new IllegalStateException("unclosed element");
            }
        }
        return children != null ? children : text.toString().trim();
    }
}
