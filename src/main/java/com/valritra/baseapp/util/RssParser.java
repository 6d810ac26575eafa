/*
 * Opens the feed with HttpURLConnection and walks it with an XmlPullParser, collecting the text of
 * title, link and pubDate inside each item element. The connection is disconnected in finally
 * whether or not parsing throws, and any IO or XML error passes to the caller.
 */
package com.valritra.baseapp.util;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Reads an RSS 2.0 feed over HTTP.
 */
public class RssParser {

    /**
     * Returns the feed's items whose title holds the query, in feed order.
     */
    public static ArrayList<RssItem> parseFeed(String url, String query) throws Exception {
        ArrayList<RssItem> list = new ArrayList<>();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, null);
            // title doubles as the inside-an-item flag: it is null outside an item, so
            // channel-level title and link text is ignored.
            String title = null, link = null, pubDate = null, tag = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                    // Resetting the three fields to empty lets text be appended, since the parser
                    // may hand one element's text over in several TEXT events.
                    if (tag.equals("item"))
                        title = link = pubDate = "";
                } else if (event == XmlPullParser.TEXT && title != null) {
                    if ("title".equals(tag))
                        title += parser.getText();
                    else if ("link".equals(tag))
                        link += parser.getText();
                    else if ("pubDate".equals(tag))
                        pubDate += parser.getText();
                } else if (event == XmlPullParser.END_TAG) {
                    // Clearing tag on every end tag keeps whitespace between elements from being
                    // added to the last field read.
                    tag = null;
                    if (parser.getName().equals("item")) {
                        // contains is case-sensitive, and an empty query keeps every item.
                        if (title.contains(query))
                            list.add(new RssItem(title.trim(), link.trim(), pubDate.trim()));
                        title = null;
                    }
                }
            }
        } finally {
            connection.disconnect();
        }
        return list;
    }
}
