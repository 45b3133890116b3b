/*
 * Parses an XML reply into a map from each element name to its trimmed text, then sets resultCode
 * from errorCode.
 */
package com.huawei.hwid.openapi.quicklogin.request.handler;

import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 应答报文解析：收集各元素的文本；报文带 errorCode 时即为其错误码，否则为 -1
 */
public class ResponseHandler {
    private final Map<String, String> values = new HashMap<String, String>();

    private int resultCode = -1;

    public void parse(String body) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(body));
        String tag = null;
        // Text is stored only when it directly follows a start tag. An end tag resets the name, so
        // text after a nested child is ignored, and a repeated element name keeps its last value.
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                tag = parser.getName();
            } else if (event == XmlPullParser.END_TAG) {
                tag = null;
            } else if (event == XmlPullParser.TEXT && tag != null) {
                values.put(tag, parser.getText().trim());
            }
        }
        String errorCode = values.get("errorCode");
        if (errorCode != null) {
            // For example, <errorCode>12</errorCode> gives 12; a non-numeric value throws
            // NumberFormatException out of parse.
            resultCode = Integer.parseInt(errorCode);
        }
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getValue(String name) {
        return values.get(name);
    }
}
