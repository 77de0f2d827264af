package com.tencent.tvs.common.iplist.exception;

/**
 * A domain that did not resolve.
 */
public class DnsFailureException extends Exception {
    public DnsFailureException(String message) {
        super(message);
    }
}
