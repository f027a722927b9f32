/*
 * Tests how HTTP URLs get their host replaced by a looked-up IP address. Lookups go through the
 * static DnsManager in dns, and query, querycache and the request builders put the first address
 * found in place of the host. setUp installs a resolver that counts each domain it is asked in
 * asked, and tearDown resets the shared static state. flush waits for the background lookups
 * started by queryAysn, preLoadDomains and queryPreDomains before a test reads the cache or the
 * counts.
 */
package com.obratix.android.api.asynchttp;

import static com.obratix.android.api.asynchttp.HttpDNSConfig.*;
import static org.junit.Assert.*;

import com.obratix.android.api.d;
import com.qiniu.android.dns.DnsManager;
import com.qiniu.android.dns.IResolver;
import com.qiniu.android.dns.NetworkInfo;
import com.qiniu.android.dns.Record;
import com.qiniu.android.dns.util.RealTimeThreadPool;
import java.io.*;
import java.net.*;
import java.util.*;
import java.util.concurrent.*;
import org.apache.http.client.methods.*;
import org.apache.http.util.EntityUtils;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

/** Lookups stay on this machine: a counting in-test resolver, or DNS responders on 127.0.0.x:53. */
@RunWith(RobolectricTestRunner.class)
public class HttpDNSConfigTest {
    /**
     * A ConcurrentHashMap, because lookups run on the pool's thread while the test thread reads
     * the counts.
     */
    private final Map<String, Integer> asked = new ConcurrentHashMap<>();

    @Before
    public void setUp() { // "none.*": no address, "bad.*": fails, else 10.1.1.1 then 10.2.2.2
        dnsServer = "127.0.0.1";
        storeDomain.clear();
        // Setting dns here means init is not run unless a test sets it back to null; records are
        // stamped with the current time and a 600 s TTL, so they stay valid for the whole test.
        dns = new DnsManager(NetworkInfo.normal, new IResolver[]{(domain, info) -> {
            asked.merge(domain.domain, 1, Integer::sum);
            if (domain.domain.startsWith("bad.")) throw new IOException("down");
            long now = System.currentTimeMillis() / 1000;
            return domain.domain.startsWith("none.") ? new Record[0] : new Record[]{
                new Record("10.1.1.1", Record.TYPE_A, 600, now), new Record("10.2.2.2", Record.TYPE_A, 600, now)};
        }});
    }

    @After
    public void tearDown() { // no manager left behind; dnsServer stays local
        dns = null;
        storeDomain.clear();
        // Restored because querycacheReadsCacheOnly switches HTTP DNS off through this static
        // flag.
        d.a.httpDnsEnabled = true;
    }

    @Test
    public void initAsksSystemDnsThenDnsServer() throws Exception {
        ShadowSystemProperties.override("net.dns1", "127.0.0.2");
        try (Responder system = new Responder("127.0.0.2", null);
                Responder server = new Responder("127.0.0.1", new byte[]{10, 9, 9, 9})) {
            // With dns null, queryAysn builds the manager through init before looking up.
            dns = null;
            queryAysn("a.test"); // runs init()
            flush();
            assertEquals("http://10.9.9.9/p", querycache("http://a.test/p"));
            assertEquals(1, system.count);
            assertEquals(1, server.count);
        }
        DnsManager before = dns;
        // init builds a new manager even when one already exists.
        init("1", "token-key"); // built, never queried
        assertNotNull(dns);
        assertNotSame(before, dns);
    }

    @Test
    public void preloadQueriesEachHostOnceAndQueryPreDomainsAgain() throws Exception {
        // Hosts are taken from URLs with any scheme or port, or given bare, and kept once: a.test
        // is in two URLs and b.test in both calls, yet each is asked once; a null list adds
        // nothing.
        preLoadDomains(new String[]{"http://a.test/x", "http://a.test:81/y", "https://b.test"});
        preLoadDomains(Arrays.asList("http://b.test/z", "c.test"));
        preLoadDomains((List<String>) null);
        flush();
        assertEquals(Map.of("a.test", 1, "b.test", 1, "c.test", 1), asked);
        queryPreDomains();
        // An IP address with a leading space is not looked up, so asked holds only the three hosts
        // queried again.
        queryAysn(" 10.0.0.1");
        flush();
        assertEquals(Map.of("a.test", 2, "b.test", 2, "c.test", 2), asked);
        assertEquals("http://10.1.1.1/p", querycache("http://c.test/p"));
    }

    @Test
    public void queryPutsFirstAddressInPlaceOfHost() {
        // Only the host is replaced; port, path and query string stay, even where the query string
        // holds the host name. A host with no records, or whose lookup throws, keeps its URL.
        assertEquals("http://10.1.1.1:8080/a?h=a.test", query("http://a.test:8080/a?h=a.test"));
        assertEquals("http://none.test/a", query("http://none.test/a"));
        assertEquals("http://bad.test/a", query("http://bad.test/a"));
    }

    @Test
    public void querycacheReadsCacheOnly() {
        // querycache never looks up: before any query the URL comes back unchanged and asked stays
        // empty. An https URL, an empty string and a URL read while HTTP DNS is off are also
        // returned as given.
        assertEquals("http://a.test/p", querycache("http://a.test/p"));
        assertTrue(asked.isEmpty());
        query("http://a.test/");
        assertEquals("http://10.1.1.1/p", querycache("http://a.test/p"));
        assertEquals("https://a.test/p", querycache("https://a.test/p"));
        assertEquals("", querycache(""));
        d.a.httpDnsEnabled = false;
        assertEquals("http://a.test/p", querycache("http://a.test/p"));
        assertEquals(Map.of("a.test", 1), asked);
    }

    @Test
    public void requestsGetHostHeaderOnlyWhenRewritten() throws Exception {
        query("http://a.test/");
        // A rewritten request carries the original host in a Host header, and passing true turns
        // rewriting off so no header is set. queryGet and queryPost look up first, so b.test is
        // rewritten without an earlier query.
        check(queryCacheGet("http://a.test/p"), "http://10.1.1.1/p", "a.test");
        check(queryCacheGet("http://a.test/p", true), "http://a.test/p", null);
        check(queryCacheGet("http://none.test/p"), "http://none.test/p", null);
        check(queryGet("http://b.test/q"), "http://10.1.1.1/q", "b.test");
        check(queryPost("http://b.test/q"), "http://10.1.1.1/q", "b.test");
        check(queryPost("http://none.test/q"), "http://none.test/q", null);
        for (boolean disable : new boolean[]{true, false}) {
            // The form body is UTF-8 URL-encoded with + for a space whether or not rewriting is
            // off, and an empty map gives no entity at all.
            HttpPost post = queryCachePost("http://a.test/f", Map.of("k", "é ü"), disable);
            assertEquals("k=%C3%A9+%C3%BC", EntityUtils.toString(post.getEntity()));
            assertEquals("application/x-www-form-urlencoded; charset=UTF-8",
                    post.getEntity().getContentType().getValue());
            assertNull(queryCachePost("http://a.test/f", Map.of(), disable).getEntity());
        }
    }

    @Test
    public void isIpAndTrimSpaces() {
        assertTrue(isIp("  255.0.10.255 "));
        // A value of 256 is tried in each octet position, a three-part address fails, and a
        // leading tab is not trimmed away.
        for (String no : new String[]{"256.1.1.1", "1.256.1.1", "1.1.256.1", "1.1.1.256", "1.1.1", "\t1.1.1.1"}) {
            assertFalse(no, isIp(no));
        }
        assertEquals("a b", trimSpaces("  a b  "));
        assertEquals("a", trimSpaces(" \ta"));
        assertEquals("a", trimSpaces("\ta "));
        // By these cases spaces are trimmed, but a tab goes only when the string also begins or
        // ends with a space, so a lone leading tab stays.
        assertEquals("\ta", trimSpaces("\ta"));
    }

    private static void check(HttpRequestBase request, String uri, String host) {
        assertEquals(uri, request.getURI().toString());
        // HttpClient matches header names without regard to case; a missing header is compared as
        // null.
        assertEquals(host, request.containsHeader("host") ? request.getFirstHeader("host").getValue() : null);
    }

    /** Lookups run one at a time in order: once this marker ran, all earlier ones are done. */
    private static void flush() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        RealTimeThreadPool.getInstance().execute(done::countDown);
        // The 30 s bound makes a stuck lookup fail the test instead of hanging it.
        assertTrue(done.await(30, TimeUnit.SECONDS));
    }

    /** DNS server on addr:53 answering each query with one A record, or none when ip is null. */
    private static final class Responder extends Thread implements AutoCloseable {
        final DatagramSocket socket;
        final byte[] ip;
        /**
         * Volatile, because the responder thread writes it and the test thread reads it.
         */
        volatile int count;

        Responder(String addr, byte[] ip) throws IOException {
            // Port 53 is the standard DNS port; the thread is a daemon so a leftover responder
            // can't keep the JVM running.
            socket = new DatagramSocket(new InetSocketAddress(addr, 53));
            this.ip = ip;
            setDaemon(true);
            start();
        }

        @Override
        public void run() {
            // 512 bytes is the classic size limit of a DNS message over UDP.
            byte[] in = new byte[512];
            try {
                while (true) {
                    DatagramPacket query = new DatagramPacket(in, in.length);
                    socket.receive(query);
                    count++;
                    ByteArrayOutputStream out = new ByteArrayOutputStream(); // id, flags, counts, question
                    out.write(in, 0, 2);
                    // One question, one answer or none depending on ip, and no authority or
                    // additional records.
                    out.write(new byte[]{(byte) 0x81, (byte) 0x80, 0, 1, 0, (byte) (ip == null ? 0 : 1), 0, 0, 0, 0});
                    // Copies the question unchanged from byte 12, right after the 12-byte header,
                    // which only fits a query with a single question.
                    out.write(in, 12, query.getLength() - 12);
                    if (ip != null) { // name pointer, A, IN, ttl 600, length 4
                        out.write(new byte[]{(byte) 0xC0, 12, 0, 1, 0, 1, 0, 0, 2, 88, 0, 4});
                        out.write(ip);
                    }
                    socket.send(new DatagramPacket(out.toByteArray(), out.size(), query.getSocketAddress()));
                }
            } catch (IOException closed) { // by close()
            }
        }

        @Override
        public void close() {
            // Closing the socket makes receive throw, which ends the loop in run.
            socket.close();
        }
    }
}
