/*
 * Downloads the parlay card menu feed and turns each PCARD element into a WHParlayCardMenuItem.
 * loadData starts a WHParlayDownloader for a fixed endpoint, and this object receives its
 * callbacks. doOnPostExecute parses the body into the list returned by getParlayCardMenuItems,
 * then tells the listener it finished. Parse and I/O failures report -202 and -201 through the
 * same listener.
 */
package com.wh.us.model.parlaycards;

import android.content.Context;
import android.util.Xml;

import com.wh.us.interfaces.WHDataRefreshListener;
import com.wh.us.interfaces.WHDownloadTaskListener;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class WHParlayCards implements WHDownloadTaskListener
{

    public String TAG = "WHParlayCards";

    protected WHDataRefreshListener dataRefreshListener;

    private Context context;
    private List<WHParlayCardMenuItem> parlayCardMenuItems;
    private WHParlayDownloader downloader;
    private String rawData;
    private String text;

    public List<WHParlayCardMenuItem> getParlayCardMenuItems(){ return parlayCardMenuItems; }

    public WHParlayCards(Context robiApp, WHDataRefreshListener listener)
    {
        this.context = robiApp;
        this.dataRefreshListener = listener;
        parlayCardMenuItems = new ArrayList<>();
    }

    public void loadData()
    {
        // The relative name is appended to the downloader's base URL or the environment's lines
        // URL; each call starts a new download task, and its result replaces the list in
        // doOnPostExecute.
        downloader = new WHParlayDownloader(context,this,"P_MENU_1.XML");
        downloader.execute();
    }

    @Override
    public void downloadDidFinish(String data) {
        rawData = data;
    }

    @Override
    public void downloadWithError(int errorCode) {
        android.util.Log.i(TAG,"dataRefreshWithError:" + errorCode);
        if(dataRefreshListener != null) {
            dataRefreshListener.dataRefreshWithError(errorCode,TAG);
        }
    }

    @Override
    public void doOnPostExecute(int statusCode,String data)
    {
        // Replaced, not cleared, so a caller holding the previous list keeps its old contents
        // while the new one fills.
        parlayCardMenuItems = new ArrayList<>();

        int eventType;
        WHParlayCardMenuItem tempItem = null;

        String href;
        String number;
        String series;
        String PCARDNO;
        String name;
        String typedesc;
        String typeno;

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = Xml.newPullParser();
            xpp.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            xpp.setInput( new StringReader ( data ));
            // Moves to the root start tag past leading whitespace; non-whitespace text before it
            // makes nextTag throw XmlPullParserException.
            xpp.nextTag();
            eventType = xpp.getEventType();
            while(eventType != XmlPullParser.END_DOCUMENT) {
                String tag= xpp.getName();

                switch(eventType){
                    case XmlPullParser.START_TAG:
                        if(tag.equalsIgnoreCase("PCARD")){
                            // Attributes are read at the start tag; the item joins the list only
                            // at the matching end tag.
                            tempItem = new WHParlayCardMenuItem();

                            number = xpp.getAttributeValue(null,"number");

                            series = xpp.getAttributeValue(null,"series");

                            PCARDNO = xpp.getAttributeValue(null,"PCARDNO");

                            name = xpp.getAttributeValue(null,"name");

                            href = xpp.getAttributeValue(null,"href");

                            typeno= xpp.getAttributeValue(null,"typeno");

                            typedesc = xpp.getAttributeValue(null,"typedesc");

                            android.util.Log.i(TAG,"number:" + number);
                            android.util.Log.i(TAG,"series:" + series);
                            android.util.Log.i(TAG,"PCARDNO:" + PCARDNO);
                            android.util.Log.i(TAG,"name:" + name);
                            android.util.Log.i(TAG,"href:" + href);
                            android.util.Log.i(TAG,"typeno:" + typeno);
                            android.util.Log.i(TAG,"typedesc:" + typedesc);

                            tempItem.setParlayNumber(number);
                            tempItem.setParlaySeries(series);
                            tempItem.setPCARDNO(PCARDNO);
                            tempItem.setParlayName(name);
                            tempItem.setParlayHref(href);
                            tempItem.setParlayTypeNo(typeno);
                            tempItem.setParlayTypeDesc(typedesc);

                        }
                        break;

                    case XmlPullParser.TEXT:
                        text = xpp.getText();
                        break;

                    case XmlPullParser.END_TAG:

                        // A PCARD end tag adds the item from the most recent PCARD start, so items
                        // keep document order: cards A then B give [A, B].
                        if(tag.equalsIgnoreCase("PCARD")) {
                            parlayCardMenuItems.add(tempItem);
                        }

                        break;

                }
                eventType = xpp.next();
            }

            // Sent only after the whole document parsed, so the list is complete when the listener
            // reacts.
            if(dataRefreshListener != null)
            {
                dataRefreshListener.dataRefreshDidFinish(TAG);
            }

        }

        catch (XmlPullParserException e) {
            e.printStackTrace();
            if(dataRefreshListener != null)
            {
                // -202 marks malformed XML; the -201 below marks a read failure, the same code the
                // downloader uses for connection exceptions.
                dataRefreshListener.dataRefreshWithError(-202,TAG);
            }
        }

        catch (IOException e) {
            e.printStackTrace();
            if(dataRefreshListener != null)
            {
                dataRefreshListener.dataRefreshWithError(-201,TAG);
            }
        }

    }

    @Override
    public void doOnPreExecute()
    {
        if(dataRefreshListener !=  null)
        {
            dataRefreshListener.dataRefreshStart(TAG);
        }

    }
}
