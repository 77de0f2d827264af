/*
 * Declares no methods; WupServiceImpl is its implementation here.
 */
package com.tencent.ai.tvs.core.wup;

public interface WupService {
}
