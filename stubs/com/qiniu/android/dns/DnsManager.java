// Stand-in for what happy-dns 0.2.13 lacks: DnsManager.queryCache(Domain). It replaces the jar's
// DnsManager (project classes come first on the class path) and keeps only the members called here.
package com.qiniu.android.dns;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class DnsManager {

    private final NetworkInfo info;
    private final IResolver[] resolvers;
    private final Map<String, Record[]> cache = new ConcurrentHashMap<String, Record[]>();

    public DnsManager(NetworkInfo info, IResolver[] resolvers) {
        this.info = info;
        this.resolvers = resolvers.clone();
    }

    public String[] query(String domain) throws IOException {
        return query(new Domain(domain));
    }

    /**
     * Asks the resolvers in order; the first one giving A records wins and its records are cached.
     * Gives an empty array when none answers, or rethrows the last resolver failure.
     */
    public String[] query(Domain domain) throws IOException {
        IOException failure = null;
        for (IResolver resolver : resolvers) {
            try {
                Record[] records = resolver.resolve(domain, info);
                String[] ips = addresses(records);
                if (ips.length > 0) {
                    cache.put(domain.domain, records);
                    return ips;
                }
            } catch (IOException e) {
                failure = e;
            }
        }
        if (failure != null) {
            throw failure;
        }
        return new String[0];
    }

    /**
     * Unexpired cached addresses only, never a lookup; null when the name was never cached.
     */
    public String[] queryCache(Domain domain) {
        Record[] records = cache.get(domain.domain);
        return records == null ? null : addresses(records);
    }

    private static String[] addresses(Record[] records) {
        List<String> ips = new ArrayList<String>();
        if (records != null) {
            for (Record record : records) {
                if (record.isA() && !record.isExpired()) {
                    ips.add(record.value);
                }
            }
        }
        return ips.toArray(new String[0]);
    }
}
