package com.brisavio.addapp.utils;

import android.util.Xml;

import com.brisavio.addapp.models.WebApp;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;

/**
 * Reads the backend's answer: {@code <respuesta><url>…</url><titulo>…</titulo></respuesta>}; a
 * refusal ({@code <respuesta><error>…</error></respuesta>}) names no URL.
 */
public class XMLParser {

    /**
     * @param code the code that was sent, kept as the web app's promo code
     * @param xml the backend's answer
     * @return the web app it names, or null for a refusal or a null, empty or unreadable answer
     */
    public WebApp getRespuestaFromString(String code, String xml) {
        if (xml == null || xml.isEmpty()) {
            return null;
        }
        String url = null;
        String titulo = null;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String tag = parser.getName();
                if ("url".equals(tag)) {
                    url = parser.nextText().trim();
                } else if ("titulo".equals(tag)) {
                    titulo = parser.nextText().trim();
                }
            }
        } catch (XmlPullParserException | IOException e) {
            return null;
        }
        if (url == null || url.isEmpty()) {
            return null;
        }
        return new WebApp(url, titulo, code);
    }
}
