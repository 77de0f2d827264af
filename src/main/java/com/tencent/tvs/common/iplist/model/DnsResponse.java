/*
 * Holds a DNS lookup result as a public list of records. Each record pairs a domain with an ip,
 * port and isp, and its toString prints one record for logging.
 */
package com.tencent.tvs.common.iplist.model;

import java.util.List;

public class DnsResponse {
    public List<DnsRecord> records;

    public static class DnsRecord {
        public String domain;
        public String ip;
        public int port;
        public String isp;

        public DnsRecord(String domain, String ip, int port, String isp) {
            this.domain = domain;
            this.ip = ip;
            this.port = port;
            this.isp = isp;
        }

        @Override
        public String toString() {
            return "DNS[" + domain + "," + ip + ":" + port + ":" + isp + "]";
        }
    }
}
