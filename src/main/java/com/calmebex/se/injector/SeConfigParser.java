/*
 * Wraps an XmlPull parser over an XML string and tracks which configuration section, as an
 * SeConfigTag, the parser is currently inside. Callers drive the walk with next and the event
 * checks, call checkTargetTagOpen on start tags to record a section, and call isTargetTagClose or
 * checkTargetTagClose on end tags to clear it. getOpenTag exposes the recorded section to
 * SeConfigInjector. XmlPull and I/O errors are rethrown as SeTerminalException.
 */
package com.calmebex.se.injector;

import com.calmebex.se.util.exception.SeTerminalException;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 환경 설정 XML을 파싱 하기 위한 Parser
 */
public class SeConfigParser {
    /**
     * Null while the parser is outside every known section; only the open and close checks change
     * it.
     */
    private SeConfigTag openTarget;
    private XmlPullParser parser;
    private SeConfigTag[] parsingTarget;

    public SeConfigParser(String xmlConfig) throws SeTerminalException {
        this.parser = getParser(xmlConfig);
        // The full set of enum constants, searched linearly by tag name.
        this.parsingTarget = SeConfigTag.values();
    }

    public String getName() {
        return parser.getName();
    }

    /**
     * Returns the value of the first attribute with exactly this name on the current element, or
     * null when none matches or there are no attributes.
     */
    public String getAttrValueByName(String compare) {
        String attrValue = null;
        int count = parser.getAttributeCount();
        for (int i = 0; i < count; i++) {
            String attrName = parser.getAttributeName(i);
            if (attrName.equals(compare)) {
                attrValue = parser.getAttributeValue(i);
                break;
            }
        }

        return attrValue;
    }

    /**
     * On a start tag, reads the element's text and leaves the parser on its end tag; on other
     * events or on nested elements XmlPull raises an exception, reported here as
     * SeTerminalException.
     */
    public String nextText() throws SeTerminalException {
        try {
            return parser.nextText();
        } catch (XmlPullParserException e) {
            throw new SeTerminalException(e.getMessage());
        } catch (IOException e) {
            throw new SeTerminalException(e.getMessage());
        }
    }

    /**
     * Records a section only for a known tag name; unknown tags leave the current section in
     * place, so field elements nested in a section keep it open.
     */
    public void checkTargetTagOpen() {
        String openTagName = parser.getName();
        SeConfigTag result = findTargetTagByName(openTagName);
        if (result != null) openTarget = result;
    }

    /**
     * Clears the section for any known tag name without checking the event type, so calling this
     * on a start tag clears it as well.
     */
    public void checkTargetTagClose() throws SeTerminalException {
        String cloaseTagName = parser.getName();
        SeConfigTag result = findTargetTagByName(cloaseTagName);
        if (result != null) openTarget = null;
    }

    /**
     * Returns true, and clears the section, only when the current event is an end tag whose name
     * is a known section.
     */
    public boolean isTargetTagClose() throws SeTerminalException {
        boolean result = false;

        if (isEndTag()) {
            String closeTagName = parser.getName();
            SeConfigTag closeTarget = findTargetTagByName(closeTagName);
            if (closeTarget != null) {
                result = true;
                openTarget = null;
            }
        }

        return result;
    }

    /**
     * Exact, case-sensitive comparison against each section's tag name; a null name returns null.
     */
    private SeConfigTag findTargetTagByName(String openTagName) {
        if (openTagName != null) {
            for (SeConfigTag compare : parsingTarget) {
                if (compare.tagName().equals(openTagName)) {
                    return compare;
                }
            }

            return null;

        } else {
            return null;
        }
    }

    public boolean isStartTag() throws SeTerminalException {
        try {
            return parser.getEventType() == XmlPullParser.START_TAG;
        } catch (XmlPullParserException e) {
            throw new SeTerminalException(e);
        }
    }

    public boolean isEndTag() throws SeTerminalException {
        try {
            return parser.getEventType() == XmlPullParser.END_TAG;
        } catch (XmlPullParserException e) {
            throw new SeTerminalException(e);
        }
    }

    public String getTagName() {
        return parser.getName();
    }

    public boolean isEndDcument() throws SeTerminalException {
        try {
            return parser.getEventType() == XmlPullParser.END_DOCUMENT;
        } catch (XmlPullParserException e) {
            throw new SeTerminalException(e);
        }
    }

    public void next() throws SeTerminalException {
        try {
            parser.next();
        } catch (XmlPullParserException e) {
            throw new SeTerminalException(e);
        } catch (IOException e) {
            throw new SeTerminalException(e);
        }
    }

    public int getDepth() {
        return parser.getDepth();
    }

    public SeConfigTag getOpenTag() {
        return openTarget;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("Name : ");
        buffer.append(getTagName());
        buffer.append(", ");
        buffer.append("Text : ");

        // getText can return null, for example on a start tag, so the text is trimmed only when
        // present.
        if (parser.getText() != null) buffer.append(parser.getText().trim());
        else buffer.append(parser.getText());
        buffer.append(", ");

        buffer.append("Depth : ");
        buffer.append(parser.getDepth());
        buffer.append(", ");

        buffer.append("Line Number : ");
        buffer.append(parser.getLineNumber());

        return buffer.toString();
    }

    /**
     * With namespace awareness on, getName gives the local name without any prefix, which is what
     * the section names are compared against.
     */
    private XmlPullParser getParser(String xmlString) throws SeTerminalException {
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();

            StringReader stringReader = new StringReader(xmlString);
            parser.setInput(stringReader);
            return parser;
        } catch (XmlPullParserException e) {
            throw new SeTerminalException(e);
        }
    }
}
