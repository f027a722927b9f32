/*
 * Resolves the host of a URL through a Qiniu DnsManager and rewrites the URL to use the first
 * returned IP, then builds Apache HttpGet or HttpPost requests from it with a Host header naming
 * the original host. The static dns manager is shared by every method and is built by one of the
 * init overloads, and queryAysn builds it lazily with init() if it is still null. Hosts passed to
 * preLoadDomains are recorded once in storeDomain and resolved in the background. The querycache
 * path then rewrites URLs only from what the manager already holds, while query and the
 * queryGet/queryPost helpers perform a blocking lookup.
 */
package com.obratix.android.api.asynchttp;

import android.text.TextUtils;

import com.obratix.android.api.a_2;
import com.obratix.android.api.d;
import com.obratix.android.utils.LogUtils;
import com.qiniu.android.dns.DnsManager;
import com.qiniu.android.dns.Domain;
import com.qiniu.android.dns.IResolver;
import com.qiniu.android.dns.NetworkInfo;
import com.qiniu.android.dns.http.DnspodEnterprise;
import com.qiniu.android.dns.local.AndroidDnsServer;
import com.qiniu.android.dns.local.Resolver;
import com.qiniu.android.dns.util.RealTimeThreadPool;
import com.qiniu.android.dns.util.Tools;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class HttpDNSConfig {

    /**
     * Has a single value, and every host put in storeDomain gets it, so the map works as a set of
     * hosts already scheduled.
     */
    public enum RequestStatus {
        UnParse
    }

    /**
     * Keyed by host name; whether a key is present, not its value, decides if preLoadDomains
     * schedules a lookup.
     */
    public static final HashMap<String, RequestStatus> storeDomain = new HashMap<String, RequestStatus>();
    /**
     * Null until an init call gets as far as building the manager; until then query and querycache
     * end in their catch blocks and return the URL unchanged.
     */
    public static DnsManager dns = null;
    /** Fixed DNS server (UDP port 53) that both init calls list; a setting so runs can point it elsewhere. */
    public static String dnsServer = "114.114.115.115";

    public static boolean isIp(String hostname) {
        String ip = trimSpaces(hostname);
        if (ip.matches("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}")) {
            String[] tempIp = ip.split("\\.");
            if (Integer.parseInt(tempIp[0]) <= 255) {
                if (Integer.parseInt(tempIp[1]) <= 255) {
                    if (Integer.parseInt(tempIp[2]) <= 255) {
                        if (Integer.parseInt(tempIp[3]) <= 255) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    public static void init() {
        try {
            // If getByName throws, the catch below logs the error and dns keeps its previous
            // value.
            IResolver r1 = new Resolver(InetAddress.getByName(dnsServer));
            IResolver r2 = AndroidDnsServer.defaultResolver();
            // The array lists r2 before r1, so the system resolver comes ahead of the fixed
            // server.
            dns = new DnsManager(NetworkInfo.normal, new IResolver[]{r2, r1});
            LinkedList<String> domainlist = new LinkedList<String>();
            for (int i = 0; i < a_2.N.length; i++) {
                domainlist.add(a_2.N[i]);
            }
            domainlist.add("http://api.bilibili.com");
            domainlist.add("https://api.bilibili.com");
            for (int i = 0; i < a_2.O.length; i++) {
                domainlist.add(a_2.O[i]);
            }
            for (String domain : a_2.X) {
                domainlist.add(domain);
            }
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }
    }

    /**
     * Same as init() except that the first resolver is DnspodEnterprise built from id and token
     * instead of the system resolver.
     */
    public static void init(String id, String token) {
        try {
            IResolver r1 = new Resolver(InetAddress.getByName(dnsServer));
            IResolver r2 = new DnspodEnterprise(id, token);
            dns = new DnsManager(NetworkInfo.normal, new IResolver[]{r2, r1});
            LinkedList<String> domainlist = new LinkedList<String>();
            for (int i = 0; i < a_2.N.length; i++) {
                domainlist.add(a_2.N[i]);
            }
            domainlist.add("http://api.bilibili.com");
            domainlist.add("https://api.bilibili.com");
            for (int i = 0; i < a_2.O.length; i++) {
                domainlist.add(a_2.O[i]);
            }
            for (String domain : a_2.X) {
                domainlist.add(domain);
            }
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }
    }

    /**
     * Runs each entry through Tools.getHostName and schedules a background lookup only for hosts
     * not yet in storeDomain, so a host repeated in the array or across calls is looked up once. A
     * null array throws, unlike with the List overload.
     */
    public static void preLoadDomains(String[] domainIpList) {
        for (int i = 0; i < domainIpList.length; i++) {
            String host = Tools.getHostName(domainIpList[i]);
            if (storeDomain.get(host) == null) {
                storeDomain.put(host, RequestStatus.UnParse);
                queryAysn(host);
            }
        }
    }

    /**
     * A null list is ignored.
     */
    public static void preLoadDomains(List<String> domainIpList) {
        if (domainIpList != null) {
            for (String ori : domainIpList) {
                String host = Tools.getHostName(ori);
                if (storeDomain.get(host) == null) {
                    storeDomain.put(host, RequestStatus.UnParse);
                    queryAysn(host);
                }
            }
        }
    }

    /**
     * Blocking lookup. When there is a result, the first IP replaces the host; otherwise, or on
     * any exception (including dns still null), the URL comes back unchanged. replaceFirst reads
     * host as a regular expression and replaces its first match anywhere in the URL.
     */
    public static String query(String ori) {
        try {
            String host = Tools.getHostName(ori);
            String[] ips = dns.query(host);
            if (ips != null && ips.length > 0) {
                ori = ori.replaceFirst(host, ips[0]);
            }
            return ori;
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);

            return ori;
        }
    }

    /**
     * Cache-only variant that never starts a lookup. It returns ori unchanged for null or empty
     * text, for a URL starting with "https", when d.a.g() is false, on a cache miss, or on any
     * exception, which is swallowed without logging.
     */
    public static String querycache(String ori) {
        try {
            if (TextUtils.isEmpty(ori)) {
                return ori;
            }
            // An https URL rewritten to an IP would no longer match the host name in the server
            // certificate, so these URLs are left alone.
            if (ori.startsWith("https")) {
                return ori;
            }
            if (!d.a.g()) {
                return ori;
            }
            String host = Tools.getHostName(ori);
            Domain domain = new Domain(host);
            String[] ips = dns.queryCache(domain);
            if (ips != null && ips.length > 0) {
                ori = ori.replaceFirst(host, ips[0]);
            }
            return ori;
        } catch (Exception e) {
            return ori;
        }
    }

    /**
     * The answer is dropped, so the only effect is what the manager keeps from the lookup, which
     * querycache later reads. init() is tried when dns is null; if dns is still null, nothing is
     * queued. IP literals are skipped because there is nothing to resolve.
     */
    public static void queryAysn(final String hostName) {
        if (dns == null) {
            init();
        }
        if (dns == null) {
            return;
        }
        if (isIp(hostName)) {
            return;
        }
        RealTimeThreadPool.getInstance().execute(new Runnable() {
            public void run() {
                try {
                    dns.query(hostName);
                } catch (IOException e) {
                    LogUtils.printExceptionStackTrace(e);
                }
            }
        });
    }

    /**
     * Queues a fresh background lookup for every host recorded in storeDomain, whatever its
     * status.
     */
    public static void queryPreDomains() {
        Iterator iter = storeDomain.entrySet().iterator();
        while (iter.hasNext()) {
            Entry entry = (Entry) iter.next();
            String val = entry.getKey().toString();
            queryAysn(val);
        }
    }

    /**
     * When disable is true, the cache rewrite is skipped and url is used as given.
     */
    public static HttpGet queryCacheGet(String url, boolean disable) {
        if (disable) {
            return new HttpGet(url);
        }
        return queryCacheGet(url);
    }

    /**
     * When the URL was rewritten, the Host header carries the original host name, so the server
     * still sees the name that was requested; an unchanged URL gets no extra header.
     */
    public static HttpGet queryCacheGet(String url) {
        String _new_url = querycache(url);
        HttpGet get = new HttpGet(_new_url);
        if (!url.equals(_new_url)) {
            get.setHeader("host", Tools.getHostName(url));
        }
        return get;
    }

    /**
     * The disabled path builds the same UTF-8 form body as the two-argument overload but posts to
     * url unchanged.
     */
    public static HttpPost queryCachePost(String url, Map<String, String> postbody, boolean disable) {
        if (disable) {
            HttpPost post = new HttpPost(url);
            if (postbody != null && !postbody.isEmpty()) {
                try {
                    List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
                    for (Entry<String, String> entry : postbody.entrySet()) {
                        nameValuePairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
                    }
                    // If building the entity throws, the error is logged and the post is returned
                    // with no body.
                    post.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
                } catch (Exception e) {
                    LogUtils.printExceptionStackTrace(e);
                }
            }
            return post;
        }
        return queryCachePost(url, postbody);
    }

    /**
     * Rewrites url from the cache, sets Host as queryCacheGet does, and adds the map as a UTF-8
     * url-encoded form; a null or empty map leaves the body unset.
     */
    public static HttpPost queryCachePost(String url, Map<String, String> postbody) {
        String _new_url = querycache(url);
        HttpPost post = new HttpPost(_new_url);
        if (!url.equals(_new_url)) {
            post.setHeader("host", Tools.getHostName(url));
        }
        if (postbody != null && !postbody.isEmpty()) {
            try {
                List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
                for (Entry<String, String> entry : postbody.entrySet()) {
                    nameValuePairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
                }
                post.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
            } catch (Exception e) {
                LogUtils.printExceptionStackTrace(e);
            }
        }
        return post;
    }

    /**
     * Blocking counterpart of queryCacheGet: because it goes through query, it may wait on the
     * network, and it also rewrites https URLs.
     */
    public static HttpGet queryGet(String ori) {
        String new_url = query(ori);
        HttpGet get = new HttpGet(new_url);
        if (!ori.equals(new_url)) {
            get.setHeader("host", Tools.getHostName(ori));
        }
        return get;
    }

    /**
     * Same as queryGet but for POST; no body is attached.
     */
    public static HttpPost queryPost(String url) {
        String new_url = query(url);
        HttpPost post = new HttpPost(new_url);
        if (!url.equals(new_url)) {
            post.setHeader("host", Tools.getHostName(url));
        }
        return post;
    }

    /**
     * Strips leading spaces, then trailing ones; each trim() also drops other whitespace at both
     * ends. For example, "  ab " becomes "ab". Throws on null.
     */
    public static String trimSpaces(String IP) {
        while (IP.startsWith(" ")) {
            IP = IP.substring(1, IP.length()).trim();
        }
        while (IP.endsWith(" ")) {
            IP = IP.substring(0, IP.length() - 1).trim();
        }

        return IP;
    }
}
