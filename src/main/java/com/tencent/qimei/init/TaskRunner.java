/*
 * Lets an InitScheduler run on a thread by forwarding run to the static InitScheduler.execute.
 */
package com.tencent.qimei.init;

// 在线程中执行初始化调度器
public class TaskRunner implements Runnable {
    // 要执行的调度器
    public final InitScheduler task;

    public TaskRunner(InitScheduler task) {
        this.task = task;
    }

    @Override
    public void run() {
        InitScheduler.execute(task);
    }
}
