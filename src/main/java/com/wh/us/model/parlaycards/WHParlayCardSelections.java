/*
 * Downloads one parlay card's XML feed and parses it into the card's selectable entries, leg
 * limits, payoff table and amount limits. loadData starts a WHParlayDownloader on the menu item's
 * href, and this object acts as its listener: doOnPreExecute signals the refresh start, and
 * doOnPostExecute walks the returned XML with a pull parser, filling the fields that the getters
 * expose. After a full parse, the amount configs, the payoff table and the constructor's menu item
 * are pushed into the shared WHParlayCardEntriesSelectionManager, and then the listener hears
 * dataRefreshDidFinish. Parse and I/O failures are reported instead as -202 and -201.
 */
package com.wh.us.model.parlaycards;

import android.content.Context;
import android.util.Xml;

import com.wh.us.interfaces.WHDataRefreshListener;
import com.wh.us.interfaces.WHDownloadTaskListener;
import com.wh.us.model.manager.WHParlayCardEntriesSelectionManager;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class WHParlayCardSelections implements WHDownloadTaskListener {

    public String TAG = "WHParlayCardSelections";

    /**
     * Receives start, finish and error notices tagged with TAG; every call site checks it for
     * null, so it may be null.
     */
    protected WHDataRefreshListener dataRefreshListener;

    private Context context;
    /**
     * Supplies the href that loadData downloads; this same instance, not one parsed from the feed,
     * is what the manager receives after parsing.
     */
    private WHParlayCardMenuItem parlayCardMenuItem;
    private WHParlayDownloader downloader;
    private String rawData;
    private String text;
    private HashMap<String,String> payoffTable;
    /**
     * Set only from a PCARD_LEGS element, together with minLegs; both keep their previous values
     * (0 on a fresh object) when the feed has no such element.
     */
    private int maxLegs;
    private int minLegs;
    /**
     * Replaced with a fresh list at each PCARD start tag, so only ENTRY elements after the last
     * PCARD opening are kept.
     */
    private List<WHParlayCardEntry> parlayCardEntries;

    private List<WHParlayCardAMTConfigData> parlayCardAMTConfigs;

    public WHParlayCardMenuItem getParlayCardMenuItem(){ return  parlayCardMenuItem; }
    public List<WHParlayCardEntry> getParlayCardEntries(){ return parlayCardEntries; }
    public HashMap<String,String> getPayoffTable(){ return payoffTable; }
    public List<WHParlayCardAMTConfigData> getParlayCardAMTConfigs(){ return parlayCardAMTConfigs; }
    public int getMinLegs() { return  minLegs; }
    public int getMaxLegs() { return maxLegs; }

    /**
     * Starts with empty collections so the collection getters return empty, not null, before any
     * load completes.
     */
    public WHParlayCardSelections(Context robiApp,
                                  WHDataRefreshListener listener,
                                  WHParlayCardMenuItem item)
    {
        this.dataRefreshListener = listener;
        this.context = robiApp;
        this.parlayCardMenuItem = item;
        this.parlayCardEntries = new ArrayList<>();
        this.payoffTable = new HashMap<String,String>();
        this.parlayCardAMTConfigs = new ArrayList<>();
    }


    /**
     * Does nothing, and sends no listener callback, when there is no menu item or it has no href;
     * otherwise the download runs asynchronously and results arrive through the callbacks below.
     */
    public void loadData()
    {

        if(parlayCardMenuItem != null && parlayCardMenuItem.getParlayHref() != null)
        {
            downloader = new WHParlayDownloader(context,this,parlayCardMenuItem.getParlayHref());
            downloader.execute();
        }

    }

    /**
     * Called on the downloader's worker thread with the raw body; parsing waits for
     * doOnPostExecute, which receives the same string.
     */
    @Override
    public void downloadDidFinish(String data) {
        rawData = data;
    }

    /**
     * Called from the worker thread with the HTTP code for a non-200 response, or -201 for a
     * connection exception, so the listener's error callback runs off the main thread in those
     * cases.
     */
    @Override
    public void downloadWithError(int errorCode) {
        android.util.Log.i(TAG,"dataRefreshWithError:" + errorCode);
        if(dataRefreshListener != null)
        {
            dataRefreshListener.dataRefreshWithError(errorCode,TAG);
        }
    }

    /**
     * Runs on the main thread only when the download produced a non-null body; WHParlayDownloader
     * passes 0 as statusCode.
     */
    @Override
    public void doOnPostExecute(int statusCode,String data)
    {

        android.util.Log.i(TAG,"doOnPostExecute: " + data);

        // Resets all three collections so a reload starts from empty rather than adding to the
        // previous results.
        this.parlayCardEntries = new ArrayList<WHParlayCardEntry>();
        this.payoffTable = new HashMap<String,String>();
        this.parlayCardAMTConfigs = new ArrayList<WHParlayCardAMTConfigData>();

        int eventType;

        WHParlayCardMenuItem pItem;
        WHParlayCardEntry tempCardEntry = null;
        WHParlayCardAMTConfigData tempParlayCardAMTConfigData = null;

        String number;
        String series;
        String PCARDNO;
        String name;
        String href;
        String typedesc;
        String typeno;

        String numLegsString;
        String valueString;

        String minString;
        String maxString;


        String date;
        String time;
        String description;
        String status;

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = Xml.newPullParser();
            // With namespace processing off, attributes are looked up by their plain name with a
            // null namespace.
            xpp.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            xpp.setInput( new StringReader ( data ));
            // Moves to the root start tag past leading whitespace; non-whitespace text before it
            // makes nextTag throw XmlPullParserException.
            xpp.nextTag();
            eventType = xpp.getEventType();

            while(eventType != XmlPullParser.END_DOCUMENT) {
                // getName is null on TEXT events; only the START_TAG and END_TAG branches use it.
                String tag= xpp.getName();

                switch(eventType){
                    case XmlPullParser.START_TAG:

                        if(tag.equalsIgnoreCase("PCARD"))
                        {
                            // Each PCARD opening discards the entries collected so far; with two
                            // PCARD elements, for example, only the second card's ENTRY rows
                            // remain.
                            this.parlayCardEntries = new ArrayList<>();

                            pItem = new WHParlayCardMenuItem();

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

                            pItem.setParlayNumber(number);
                            pItem.setParlaySeries(series);
                            pItem.setPCARDNO(PCARDNO);
                            pItem.setParlayName(name);
                            pItem.setParlayHref(href);
                            pItem.setParlayTypeNo(typeno);
                            pItem.setParlayTypeDesc(typedesc);
                        }

                        if(tag.equalsIgnoreCase("PCARD_LEGS"))
                        {
                            minString = xpp.getAttributeValue(null,"min_legs");
                            // Integer.parseInt throws NumberFormatException on a missing or
                            // non-numeric attribute; neither catch block below handles it, so it
                            // leaves this method with no listener callback.
                            minLegs = Integer.parseInt(minString);
                            maxString = xpp.getAttributeValue(null,"max_legs");
                            maxLegs = Integer.parseInt(maxString);
                            android.util.Log.i(TAG,"minLegs maxLegs:" + minLegs + " " + maxLegs);
                        }

                        if(tag.equalsIgnoreCase("PCARD_PAYOFFS"))
                        {
                            // A fresh map per PCARD_PAYOFFS block, so PAYOFF rows read before the
                            // last such block are dropped.
                            payoffTable = new HashMap<String,String>();
                        }

                        if(tag.equalsIgnoreCase("PAYOFF"))
                        {
                            numLegsString = xpp.getAttributeValue(null,"num_legs");
                            valueString = xpp.getAttributeValue(null,"value");

                            // Keyed by the num_legs string; a repeated key overwrites, so two
                            // PAYOFF rows with num_legs "3" leave only the second value.
                            payoffTable.put(numLegsString,valueString);
                            android.util.Log.i(TAG,"numLegsString valueString:" + numLegsString + " " + valueString);
                        }

                        if(tag.equalsIgnoreCase("PCARD_AMTS"))
                        {
                            // A fresh list per PCARD_AMTS block, so AMT rows before the last such
                            // block are dropped.
                            parlayCardAMTConfigs = new ArrayList<>();
                        }

                        if(tag.equalsIgnoreCase("AMT"))
                        {
                            numLegsString = xpp.getAttributeValue(null,"num_legs");
                            minString = xpp.getAttributeValue(null,"min");
                            maxString = xpp.getAttributeValue(null,"max");

                            // Built at the start tag but added only at the AMT end tag; the
                            // attribute values go to the setters as raw strings.
                            tempParlayCardAMTConfigData = new WHParlayCardAMTConfigData();
                            tempParlayCardAMTConfigData.setNumLegs(numLegsString);
                            tempParlayCardAMTConfigData.setMinAMT(minString);
                            tempParlayCardAMTConfigData.setMaxAMT(maxString);

                            android.util.Log.i(TAG,"minString maxString numLegsString:" + tempParlayCardAMTConfigData.getMinAMT() + " " + tempParlayCardAMTConfigData.getMaxAMT() + " " + tempParlayCardAMTConfigData.getNumLegs());
                        }

                        if(tag.equalsIgnoreCase("ENTRY")) {
                            number = xpp.getAttributeValue(null,"number");

                            description = xpp.getAttributeValue(null,"description");

                            status = xpp.getAttributeValue(null,"status");

                            date = xpp.getAttributeValue(null,"date");

                            time = xpp.getAttributeValue(null,"time");

                            // Held until the ENTRY end tag decides whether to keep it.
                            tempCardEntry = new WHParlayCardEntry();
                            tempCardEntry.setParlayCardSelectionNumber(number);
                            tempCardEntry.setParlayCardSelectionDescription(description);
                            tempCardEntry.setParlayCardSelectionStatus(status);
                            tempCardEntry.setDate(date);
                            tempCardEntry.setTime(time);

                            android.util.Log.i(TAG,"num dec stats:" + tempCardEntry.getParlayCardSelectionNumber() + " " + tempCardEntry.getParlayCardSelectionDescription() + " " + tempCardEntry.getParlayCardSelectionStatus());

                        }
                        break;

                    case XmlPullParser.TEXT:

                        text = xpp.getText();

                        break;

                    case XmlPullParser.END_TAG:

                        if(tag.equalsIgnoreCase("AMT")) {
                            // Adds the AMT built at its start tag; the null check covers an AMT
                            // end tag seen before any AMT start.
                            if(tempParlayCardAMTConfigData != null){
                                parlayCardAMTConfigs.add(tempParlayCardAMTConfigData);
                            }
                        }

                        if(tag.equalsIgnoreCase("ENTRY"))
                       {
                            android.util.Log.i(TAG,"eng entry:" + tempCardEntry.getParlayCardSelectionStatus().trim().equalsIgnoreCase("BON") + " " + tempCardEntry.getParlayCardSelectionStatus());
                            // Keeps only entries whose status, ignoring case, is BON (compared
                            // after trimming) or BOFF; any other status, such as an empty one,
                            // drops the entry.
                            if(tempCardEntry != null &&
                                    (tempCardEntry.getParlayCardSelectionStatus().trim().equalsIgnoreCase("BON") ||
                                    tempCardEntry.getParlayCardSelectionStatus().equalsIgnoreCase("BOFF")) )
                            {
                                parlayCardEntries.add(tempCardEntry);
                            }

                        }

                        if(tag.equalsIgnoreCase("PCARD_AMTS"))
                       {
                            android.util.Log.i(TAG,"parlayCardAMTConfigs: " + parlayCardAMTConfigs.size() );
                        }

                        if(tag.equalsIgnoreCase("PCARD"))
                        {
                            android.util.Log.i(TAG,"parlayCardEntries: " + parlayCardEntries.size() );
                        }

                        break;
                }
                eventType = xpp.next();
            }

            // Only the amount configs, the payoff table and the constructor's menu item go to the
            // shared manager; entries and leg limits are read through this object's getters.
            WHParlayCardEntriesSelectionManager.shareManager().setParlayCardAMTConfigs(parlayCardAMTConfigs);
            WHParlayCardEntriesSelectionManager.shareManager().setPayoffTable(payoffTable);
            WHParlayCardEntriesSelectionManager.shareManager().setParlayCardMenuItem(parlayCardMenuItem);

            // Reached only after the whole document parsed, so the listener is told of completion
            // after all fields are filled.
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
                // downloader uses for connection errors.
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

    /**
     * The downloader calls this from onPreExecute, on the main thread, before the request begins.
     */
    @Override
    public void doOnPreExecute()
    {
        if(dataRefreshListener !=  null)
        {
            dataRefreshListener.dataRefreshStart(TAG);
        }

    }
}
