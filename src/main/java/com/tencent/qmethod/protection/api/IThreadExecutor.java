package com.tencent.qmethod.protection.api;

/**
 * Optional. PrivacyProtection holds null until an executor is set.
 */
public interface IThreadExecutor {

    /**
     * 在线程池中执行任务
     * @param runnable 需要执行的任务
     * @param priority 调度的优先级
     */
    void normalThreadExecute(Runnable runnable, long priority);
}
