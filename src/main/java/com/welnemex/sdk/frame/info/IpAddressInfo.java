/*
 * Tracks how long CDN resource requests take and reports the slow or failed ones to a server.
 * Callers mark a URL as started with cdnResourcesRequestFlowLaunch and as finished with
 * cdnResourcesRequestFlowComplete, and the start time is kept in the shared static map
 * urlTimestamps. A main-looper handler wakes 35 seconds after tracking starts, sends every URL
 * pending for more than 30 seconds in one CdnInfoEntity request, and queues itself again while
 * URLs remain. Failures are reported at once through cdnResourcesRequestFlowError, and init
 * fetches the two server flags that switch the error and slow reports on or off.
 */
package com.welnemex.sdk.frame.info;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.ixbevia.tools.log.BlackLog;
import com.ixbevia.tools.log.CustomLog;
import com.welnemex.sdk.core.Core;
import com.welnemex.sdk.frame.data.entity.CdnInfoEntity;
import com.welnemex.sdk.frame.data.entity.InitConfigEntity;
import com.welnemex.sdk.frame.util.NetUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IpAddressInfo {

    private static final String logTag = "IpAddressInfo";

    /**
     * Gates cdnResourcesRequestFlowError; starts true and changes only after a successful init
     * response.
     */
    private static boolean cdnResourcesRequestControl = true;
    /**
     * Gates the batched slow-URL report in the handler; expired URLs are still dropped from the
     * map when it is false.
     */
    private static boolean cdnResourcesSlowRequestControl = true;
    /**
     * Delay before the first check, and the age the first entry should reach at each later check.
     */
    private static final long flowDelayMillis = 35000L;
    /**
     * Age above which a pending URL counts as slow, e.g. a URL put at 0 s and still pending at the
     * 35 s check has runTime 35000 > 30000 and is reported, while one put at 10 s (runTime 25000)
     * waits for a later check.
     */
    private static final long urlExpireMillis = 30000L;
    /**
     * Message code the handler acts on; messages with any other what value are ignored.
     */
    private static final int reportMessageWhat = 123456789;

    /**
     * Pending URLs mapped to their start time in insertion order; putting a URL again updates its
     * time but keeps its position. A null or empty map makes the next launch call create a new map
     * and queue a check.
     */
    private static LinkedHashMap<String , Long> urlTimestamps;

    // Reports URLs whose requests did not complete within urlExpireMillis and reschedules itself while URLs remain
    private static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            BlackLog.showLogD(logTag , "handleMessage called");
            if(msg.what ==reportMessageWhat ) {

                // Without a game activity the check returns before reporting or rescheduling,
                // leaving the entries in the map.
                if (Core.getGameActivity() == null) {
                    BlackLog.showLogE(logTag, "Core.getGameActivity == null");
                    return;
                }

                if(urlTimestamps != null && urlTimestamps.size() > 0){

                    // One timestamp is used for every age in this pass and for the next delay.
                    long currentTimeMillis = System.currentTimeMillis();

                    List<String> cdnUrls = new ArrayList();
                    Iterator<Map.Entry<String, Long>> iterator = urlTimestamps.entrySet().iterator();
                    while (iterator.hasNext())
                    {
                        Map.Entry<String, Long> entry = iterator.next();

                        String url = entry.getKey();
                        Long urlTimeMillis = entry.getValue();
                        long runTime = currentTimeMillis - urlTimeMillis;

                        // Strictly greater, so an entry exactly 30000 ms old stays for a later
                        // pass.
                        if(runTime > urlExpireMillis) {
                                BlackLog.showLogD(logTag, "runTime: " + runTime + " url:" + url + " urlTimeMillis:" + urlTimeMillis);
                                if (cdnUrls.add(url)) {
                                    BlackLog.showLogD(logTag, "add List<String> urlKey:" + url);
                                    // Removing through the iterator is the allowed way to delete
                                    // during this loop; expired URLs leave the map whether or not
                                    // the report below is sent.
                                    iterator.remove();
                                    BlackLog.showLogD(logTag, "remove LinkedHashMap<String, Long> -> iterator" + " : " + iterator.toString());
                                }
                        }
                    }
                    BlackLog.showLogD(logTag , "List<String> Report start called");
                    if(cdnUrls != null && cdnUrls.size() > 0) {
                        // All expired URLs go into one request; the array is final so the worker
                        // thread can capture it.
                        final String[] urls = cdnUrls.toArray(new String[cdnUrls.size()]);
                        final String reportResult = Arrays.toString(urls);
                        BlackLog.showLogI(logTag , "Report urls -> " + reportResult );
                        if(cdnResourcesSlowRequestControl) {
                            // The request is built and sent on a new thread, not on the
                            // main-looper thread that runs this handler.
                            new Thread(new Runnable() {
                                public void run() {
                                    Activity context = Core.getGameActivity();
                                    NetUtil.SynAccess(new CdnInfoEntity.Request(context, urls));
                                    BlackLog.showLogI(logTag, "Report CdnInfoEntity.Request send ");
                                }
                            }).start();
                        } else {
                            BlackLog.showLogW(logTag , "cdnResourcesRequestFlowError CdnResourcesRequestControl: false -> urls:" + reportResult);
                        }
                    }else {
                        BlackLog.showLogI(logTag , "Report List<String> == null || size() < 0");
                    }

                    // Entries still here are at most 30000 ms old, so another check is queued.
                    if(urlTimestamps != null && urlTimestamps.size() > 0) {

                        Message newMsg = new Message();
                        newMsg.what = reportMessageWhat;

                        Iterator<Map.Entry<String, Long>> firstIterator = urlTimestamps.entrySet().iterator();
                        Map.Entry<String, Long> firstEntry = null;
                        if (firstIterator.hasNext())
                        {
                            firstEntry = firstIterator.next();
                        }else {
                            return;
                        }
                        String firstUrl = firstEntry.getKey();
                        Long firstUrlTimeMillis = firstEntry.getValue();

                        BlackLog.showLogW(logTag, "firstEntry -> firstUrl:" + firstUrl + " firstUrlTimeMillis:" + firstUrlTimeMillis);
                        BlackLog.showLogW(logTag, "firstEntry -> currentTimeMillis:" + currentTimeMillis + " firstUrlTimeMillis:" + firstUrlTimeMillis);

                        long firstEntryRunTime = currentTimeMillis - firstUrlTimeMillis;

                        // Aims the next check at the moment the first entry turns 35 s old: an
                        // entry 12000 ms old now gives 35000 - 12000 = 23000 ms, and a
                        // non-positive result falls back to the full 35000 ms.
                        long delayedTimeMillis = flowDelayMillis - firstEntryRunTime;
                        if(delayedTimeMillis <= 0L){
                            delayedTimeMillis = flowDelayMillis;
                        }

                        handler.sendMessageDelayed(newMsg, delayedTimeMillis);
                        BlackLog.showLogW(logTag, "sendMessageDelayed Again ~ ");

                    }else {
                        // Nulling the map lets the next launch call start a fresh map and timer.
                        urlTimestamps = null;
                        BlackLog.showLogW(logTag, "sendMessageDelayed Over ~");
                    }
                }
            }
        }
    };

    private static String getHostNameByUrl(String url){
        if(TextUtils.isEmpty(url) ) {
            return null;
        }
        if(url.indexOf("https://") == 0 || url.indexOf("http://") == 0){
            BlackLog.showLogD("getHostNameByUrl url -> " + url);
            int httpIndex = url.indexOf("://")+3;
            int slashIndex =url.indexOf("/",httpIndex);
            String hostName ="";
            if( slashIndex > 0) {
                hostName = url.substring(httpIndex, slashIndex );
            } else {
                hostName = url.substring(httpIndex );
            }
            return hostName;
        }
        return null;
    }

    /**
     * Records the URL's start time now; only when nothing is tracked does it create the map and
     * queue the first check 35000 ms out.
     */
    public static void cdnResourcesRequestFlowLaunch(final Context context, String url){

        if(urlTimestamps == null || urlTimestamps.size() <= 0) {
            urlTimestamps = new LinkedHashMap<String, Long>();
            Message msg = new Message();
            msg.what = reportMessageWhat;
            handler.sendMessageDelayed(msg, flowDelayMillis);
            BlackLog.showLogW(logTag, "sendMessageDelayed start ~");
        }

        Long putTime = System.currentTimeMillis();
        urlTimestamps.put(url,putTime);

        BlackLog.showLogI(logTag, "put LinkedHashMap<String, Long> put -> url:" + url + " putTime:" + putTime);
    }

    /**
     * Stops tracking a finished URL so it is not reported as slow; a URL missing from the map
     * shows a debug toast, while an empty URL or a null map does nothing.
     */
    public static void cdnResourcesRequestFlowComplete(final Context context, String url){

        if(!TextUtils.isEmpty(url)){
            if(urlTimestamps != null) {
                if (urlTimestamps.containsKey(url)) {
                    urlTimestamps.remove(url);
                    BlackLog.showLogI(logTag, "remove LinkedHashMap<String, Long> url:" + url);
                } else {
                    CustomLog.debugToast(context, "cdnResourcesRequestFlowComplete remove key no found !! (" + url + ")");
                }
            }
        }
    }

    /**
     * When error reports are enabled, drops the URL from tracking so it is not also reported as
     * slow, then sends an error request with the URL and extData on a new thread; the request goes
     * out even for an empty or untracked URL.
     */
    public static void cdnResourcesRequestFlowError(Context context, final String url, final String extData){
        if(cdnResourcesRequestControl) {
            if(!TextUtils.isEmpty(url)) {
                if(urlTimestamps!= null && urlTimestamps.containsKey(url)) {
                    urlTimestamps.remove(url);
                    BlackLog.showLogI(logTag, "remove LinkedHashMap<String, Long> Error Url:" + url);
                }
            }
            new Thread(new Runnable() {
                public void run() {
                    NetUtil.SynAccess(new CdnInfoEntity.Request(context, url, extData));
                }
            }).start();
        }else{
            BlackLog.showLogW(logTag, "cdnResourcesRequestFlowError CdnResourcesRequestControl: false -> url:" + url + " extData:" + extData );
        }
    }

    /**
     * Resolves the URL's host with a blocking InetAddress lookup and returns its address text;
     * returns null when no host can be cut out of the URL and the literal UnknownHost when the
     * lookup throws.
     */
    static public String getHostIpByUrl (String url){

        String hostName = getHostNameByUrl(url);
        if(!TextUtils.isEmpty(hostName)) {
            String ipAddress = null;
            InetAddress inetAddress = null;
            BlackLog.showLogD("getHostNameByUrl hostName -> " + hostName);
            try {
                inetAddress = InetAddress.getByName(hostName);
                ipAddress = inetAddress.getHostAddress();
                BlackLog.showLogD("getHostNameByUrl ipAddress -> " + ipAddress);
                return ipAddress;
            } catch (UnknownHostException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached only after an exception, since a successful lookup returns inside the try.
            if (ipAddress == null) {
                return "UnknownHost";
            }
        }
        return null;
    }

    /**
     * Fetches the remote config on a new thread and copies both report flags only from a
     * successful response; a failed or throwing call keeps the current values.
     */
    public static void init(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                InitConfigEntity.Request request = new InitConfigEntity.Request(context);
                try {
                    InitConfigEntity.Response response = (InitConfigEntity.Response)NetUtil.SynAccess(request);

                    if (response.isSuccess()) {
                        IpAddressInfo.cdnResourcesRequestControl = response.getCdnResourcesRequestControl();
                        IpAddressInfo.cdnResourcesSlowRequestControl = response.getCdnResourcesSlowRequestControl();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
