/*
 * Implements the empty WupService and holds the shared WupManager obtained at construction; it
 * exposes nothing else.
 */
package com.tencent.ai.tvs.core.wup;

import com.tencent.ai.tvs.base.wup.WupManager;

public class WupServiceImpl implements WupService{

    private final WupManager wupManager;

    public WupServiceImpl() {
        wupManager = WupManager.getInstance();
    }
}
