/*
 * Fetches weather XML through the shared connection manager, turns each weather element into a
 * DayWether and caches the list in a per-town text file using " # " and ";". A network error, null
 * or unparsable XML, or a parse that leaves the list empty all lead to reading the cached file.
 * The list lives in one field that is cleared and refilled in place, so callers that hold it see
 * updates. A single WetherRequested listener is notified after each refill.
 */
package com.pelmetor.hb.managers;

import android.content.Context;

import com.pelmetor.hb.Conf;
import com.pelmetor.hb.DOM.DayWether;
import com.pelmetor.hb.net.URLConnection.ConnectionManager;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class WetherManager {
    private List<DayWether> wether = new ArrayList<>();

    private WetherRequested mWetherRequested = null;

    /**
     * Registers the listener and returns the current list at once. The list may be empty until
     * requestWether finishes, and the same object is refilled later.
     */
    public List<DayWether> getWether(WetherRequested onWetherRequested) {
        mWetherRequested = onWetherRequested;
        return wether;
    }

    public void removeWetherRequested() {
        mWetherRequested = null;
    }

    public void setWetherRequested(WetherRequested onWetherRequested) {
        mWetherRequested = onWetherRequested;
    }

    /**
     * Asynchronous. The XML goes to processWether, and on error the cached file is read instead.
     */
    public void requestWether(final Context context) {
        ClientManager.getClientManager().getConnectionManager().getWether(new ConnectionManager.CallBackWether() {
            @Override
            public void wetherReceived(String xml) {
                processWether(xml, context);
            }

            @Override
            public void onError(String error) {
                loadWetherFromFile(context);
            }
        });
    }

    /**
     * Returns null on any parse failure, and processWether reads the cache in that case.
     */
    private static Document getDocFromXML(String xml) {
        Document doc = null;
        try {
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            // Refuse DOCTYPE declarations so external entities are never resolved
            try {
                dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
            }
            dbFactory.setExpandEntityReferences(false);
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(xml));
            doc = dBuilder.parse(is);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Throwable ignored) {

        }
        return doc;

    }

    /**
     * Reads the cache for null input, an unparsable document, or a parse that leaves the list
     * empty.
     */
    private void processWether(String xml, Context context) {
        if (xml == null) {
            loadWetherFromFile(context);
            return;
        }

        Document doc = getDocFromXML(xml);

        if (doc == null) {
            loadWetherFromFile(context);
            return;
        }

        NodeList nList = doc.getElementsByTagName("weather");

        if (nList == null) {
            loadWetherFromFile(context);
        } else {
            // No weather elements keeps the previous list. The cache is read only if that list is
            // also empty.
            if (nList.getLength() == 0) {

            } else {
                // Cleared before parsing. If every entry fails, the empty list is still reported
                // but not saved, so the fallback below reads the cache as it was.
                wether.clear();

                for (int i = 0; i < nList.getLength(); i++) {
                    try {
                        Element eElement = (Element) nList.item(i);
                        DayWether day = new DayWether();

                        // A missing child element makes item(0) null and this call throw, so only
                        // that day is dropped.
                        day.setTempMin(eElement.getElementsByTagName("tempMinC").item(0).getTextContent());
                        day.setTempMax(eElement.getElementsByTagName("tempMaxC").item(0).getTextContent());
                        day.setDesc(eElement.getElementsByTagName("weatherDesc").item(0).getTextContent());
                        day.setIcon(eElement.getElementsByTagName("weatherIconUrl").item(0).getTextContent());
                        day.setDate(eElement.getElementsByTagName("date").item(0).getTextContent());
                        day.setWind(eElement.getElementsByTagName("windspeedKmph").item(0).getTextContent());

                        wether.add(day);
                    } catch (Throwable ignored) {
                        continue;
                    }

                }
                if (mWetherRequested != null)
                    mWetherRequested.onRequested();

                if (wether.size() > 0)
                    saveWetherToFile(context);
            }

            if (wether.size() < 1) {
                loadWetherFromFile(context);
            }
        }
    }

    /**
     * Notifies the listener even when the file is missing and the list ends up empty.
     */
    private void loadWetherFromFile(Context context) {
        String wetherString = DataManager.readFromFile(context, DataManager.FILENAMEWETHER + Conf.townId + ".txt");
        generateWetherFromString(wetherString);
        if (mWetherRequested != null)
            mWetherRequested.onRequested();
    }

    /**
     * Reads the six-field format written by generateWetherString, split on the same " # ". Short
     * entries are skipped, and empty input yields an empty list.
     */
    private void generateWetherFromString(String wetherString) {
        String[] array = wetherString.split(";");

        wether.clear();

        for (String item : array) {
            try {
                DayWether day = new DayWether();
                String[] arrayLocal = item.split(" # ", -1);
                day.setDate(arrayLocal[0]);
                day.setDesc(arrayLocal[1]);
                day.setIcon(arrayLocal[2]);
                day.setTempMin(arrayLocal[3]);
                day.setTempMax(arrayLocal[4]);
                day.setWind(arrayLocal[5]);
                wether.add(day);
            } catch (Throwable ignored) {

            }
        }
    }

    /**
     * Overwrites the current town's cache with the list just parsed. It runs only when at least
     * one day was read.
     */
    private void saveWetherToFile(Context context) {
        String wetherString = generateWetherString();
        File dir = context.getFilesDir();
        File file = new File(dir, DataManager.FILENAMEWETHER + Conf.townId + ".txt");
        try {
            file.delete();
        } catch (Throwable ignored) {
        }
        DataManager.writeToFile(wetherString, context, DataManager.FILENAMEWETHER + Conf.townId + ".txt");
    }

    /**
     * The field order date, desc, icon, min, max, wind matches what generateWetherFromString
     * reads, and the values are written unescaped.
     */
    private String generateWetherString() {
        String result = "";
        boolean isFirst = true;
        for (DayWether day : wether) {
            if (!isFirst) {
                result += ";";
            } else {
                isFirst = false;
            }
            result += day.getDate() + " # " + day.getDesc() + " # " + day.getIcon() + " # " + day.getTempMin() + " # " + day.getTempMax() + " # " + day.getWind();
        }
        return result;
    }

    public interface WetherRequested {
        public void onRequested();
    }
}
