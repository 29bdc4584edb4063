package ru.zenrinex.util.parser;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the whole document once, so that several load calls can query it. The pull parser keeps
 * attributes in document order, which the callers read by position.
 */
public class DOMXMLParser {
    private ArrayList<String> tags = new ArrayList<String>();
    private ArrayList<ArrayList<String>> attributes = new ArrayList<ArrayList<String>>();

    public DOMXMLParser(InputStream stream) throws XmlPullParserException, IOException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(stream, null);

            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    ArrayList<String> values = new ArrayList<String>();

                    for (int i = 0; i < parser.getAttributeCount(); i++)
                        values.add(parser.getAttributeValue(i));

                    tags.add(parser.getName());
                    attributes.add(values);
                }
            }
        } finally {
            stream.close();
        }
    }

    /**
     * Attribute values of every element with this tag, in document order, as one flat list.
     */
    public ArrayList<String> load(String tag) {
        ArrayList<String> values = new ArrayList<String>();

        for (int i = 0; i < tags.size(); i++)
            if (tags.get(i).equals(tag))
                values.addAll(attributes.get(i));

        return values;
    }
}
