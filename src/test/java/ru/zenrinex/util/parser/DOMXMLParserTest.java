/*
 * Tests DOMXMLParser. Its load collects the attribute values of every element with a given tag,
 * nested ones included, in document order. Its constructor throws on XML it cannot read.
 */
package ru.zenrinex.util.parser;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParserException;

@RunWith(RobolectricTestRunner.class)
public class DOMXMLParserTest {
    private static DOMXMLParser parse(String xml) throws Exception {
        return new DOMXMLParser(new ByteArrayInputStream(xml.getBytes("UTF-8")));
    }

    @Test
    public void givesAttributeValuesInDocumentOrderForEveryLoad() throws Exception {
        // The attributes are written out of alphabetical order (z before a, y before x), so a
        // result sorted by attribute name would fail.
        DOMXMLParser parser = parse("<area><ball z=\"1\" a=\"2\"/><block y=\"3\" x=\"4\"/><n><block b=\"5\" a=\"6\"/></n></area>");

        assertEquals(List.of("3", "4", "5", "6"), parser.load("block"));
        assertEquals(List.of("1", "2"), parser.load("ball"));
        // A tag that never appears gives an empty list, not null.
        assertEquals(List.of(), parser.load("platform"));
    }

    @Test(expected = XmlPullParserException.class)
    public void throwsOnXmlItCannotRead() throws Exception {
        // The level element is never closed. The exception comes from the constructor, before any
        // load is called.
        parse("<statistics version=\"0.6\"><level name=\"a\"></statistics>");
    }
}
