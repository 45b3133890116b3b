/*
 * Creates a UTF-8 XmlSerializer over a stream and writes plain text elements without a namespace,
 * for building request bodies.
 */
package com.huawei.hwid.openapi.quicklogin.util;

import android.util.Xml;

import java.io.IOException;
import java.io.OutputStream;

import org.xmlpull.v1.XmlSerializer;

/**
 * 请求报文的 XML 写入工具
 */
public class XmlUtil {

    public static XmlSerializer createSerializer(OutputStream out) throws IOException {
        XmlSerializer serializer = Xml.newSerializer();
        // Only the output and encoding are set here; no document start is written and nothing is
        // flushed.
        serializer.setOutput(out, "UTF-8");
        return serializer;
    }

    /**
     * A null value writes an empty tag.
     */
    public static void writeTag(XmlSerializer serializer, String name, String value) throws IOException {
        // Text goes through serializer.text, which escapes markup characters such as < and &.
        serializer.startTag(null, name);
        if (value != null) {
            serializer.text(value);
        }
        serializer.endTag(null, name);
    }
}
