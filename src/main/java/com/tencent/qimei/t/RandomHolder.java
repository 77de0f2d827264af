/*
 * Shares one Random, seeded with the current time at class load.
 */
package com.tencent.qimei.t;

import java.util.Random;

public class RandomHolder {

    public static final Random random = new Random(System.currentTimeMillis());

}
