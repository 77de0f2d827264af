/*
 * Mutable holder of reporting parameters, each starting at a default value.
 */
package com.tencent.qimei.t;

public class ReportConfig {

    public int initialDelay = 23;

    public int batchSize = 50;

    public int offset = 0;

    public int retryLimit = 10;

    public int timeout = 60;

}
