/*
 * Callbacks by which ConfigManager2 reports how a configuration run ended.
 */
package qrom.component.push.core;

public interface ConfigListener {
	public void onNoNetwork();

	public void onFailure();

	public void onRetryLater();
}
