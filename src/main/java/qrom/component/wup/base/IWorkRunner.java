package qrom.component.wup.base;

/**
 * Runs a callback on the thread it stands for.
 */
public interface IWorkRunner {
    void post(Runnable runnable);
}
