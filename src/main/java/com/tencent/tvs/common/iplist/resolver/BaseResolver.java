/*
 * Shared base for resolvers: it probes addresses with a two-attempt echo test through the platform
 * and runs invalidation checks on its own dispatcher. postInvalidate queues an
 * IpInvalidateRunnable, which skips the check when offline and calls the subclass's
 * onIpInvalidated only when both attempts fail. setPaused flips a lock-guarded flag and notifies
 * onStateChanged outside the lock.
 */
package com.tencent.tvs.common.iplist.resolver;

import com.tencent.tvs.common.iplist.model.ResolvedIpPort;
import com.tencent.tvs.common.iplist.platform.PlatformService;
import com.tencent.tvs.common.iplist.util.Dispatcher;
import com.tencent.tvs.common.iplist.util.IpListLog;
import com.tencent.tvs.common.iplist.util.ThreadDispatcher;

/**
 * Owns a dispatcher and a paused flag guarded by lock. Subclasses react to state flips and to
 * addresses that fail an echo test.
 */
public abstract class BaseResolver implements Resolver {
    /**
     * Built from the resolver's tag, so each resolver's delayed work runs on its own named handler
     * thread.
     */
    final Dispatcher dispatcher;
    private boolean paused;
    private final Object lock;
    final String name;
    final PlatformService platform;

    BaseResolver(final String tag, final PlatformService platformService) {
        this.paused = false;
        this.lock = new Object();
        this.name = tag;
        this.dispatcher = new ThreadDispatcher(this.name);
        this.platform = platformService;
    }

    // Returns the round trip in ms, 10000 when offline, or -1 when both attempts failed.
    final long echoTest(final String domain, final String host, final int port) {
        IpListLog.log("BaseResolver", "testService: Echo Test starts, domain = " + domain + ", ip = " + host + ", port = " + port);
        // Network state is rechecked before each attempt, so losing the network after a failed
        // first try still returns 10000 rather than -1.
        for (int i = 0; i < 2; ++i) {
            if (this.platform.isNetworkDisconnected()) {
                return 10000L;
            }
            try {
                final long nanoTime = System.nanoTime();
                this.platform.testService(domain, host, port);
                // Integer division truncates to whole milliseconds: 2,700,000 ns gives 2 ms, and a
                // very fast reply can report 0.
                final long n = (System.nanoTime() - nanoTime) / 1000000L;
                IpListLog.log("BaseResolver", "testService: Echo Test succeeded: cost = " + n + "ms");
                return n;
            } catch (Throwable throwable) {
                IpListLog.log("BaseResolver", "testService: Echo Test #" + i + " failed: " + throwable.getMessage());
            }
        }
        IpListLog.log("BaseResolver", "testService: Echo Test failed");
        return -1L;
    }

    public abstract String getTag();

    protected abstract void onIpInvalidated(final ResolvedIpPort p0);

    protected void onStateChanged() {
    }

    public final void setPaused(final boolean b) {
        final boolean changed;
        synchronized (this.lock) {
            // The compare and set share one lock, so two concurrent callers passing the same value
            // produce a single change.
            if (this.paused != b) {
                this.paused = b;
                changed = true;
            } else {
                changed = false;
            }
        }
        // onStateChanged runs only on a real flip and after the lock is released, so calling
        // setPaused(true) twice notifies once and subclass callbacks never run while holding the
        // lock.
        if (changed) {
            this.onStateChanged();
        }
    }

    public final boolean isPaused() {
        synchronized (this.lock) {
            return this.paused;
        }
    }

    protected final void postInvalidate(final ResolvedIpPort ipPort) {
        // The echo test can block through two attempts, so it runs on the dispatcher's executor
        // instead of the caller's thread.
        this.dispatcher.execute(new IpInvalidateRunnable(ipPort));
    }

    final class IpInvalidateRunnable implements Runnable {
        private final ResolvedIpPort ipPort;

        private IpInvalidateRunnable(final ResolvedIpPort ipPort) {
            this.ipPort = ipPort;
        }

        @Override
        public final void run() {
            IpListLog.log("BaseResolver", "IpInvalidateRunnable: mIpPort: " + ipPort);
            // When offline, the check is skipped, so an address is not invalidated just because
            // nothing is reachable.
            if (BaseResolver.this.platform.isNetworkDisconnected()) {
                IpListLog.log("BaseResolver", "IpInvalidateRunnable: no network");
                return;
            }
            // Only -1 triggers invalidation. The 10000 offline result and any measured time keep
            // the address.
            if (BaseResolver.this.echoTest(this.ipPort.getDomain(), this.ipPort.getIp(), this.ipPort.getPort()) < 0L) {
                BaseResolver.this.onIpInvalidated(this.ipPort);
            }
        }
    }
}
