/*
 * Start/finish contract, implemented by ConfigManager2 with an empty onFinish.
 */
package qrom.component.push.core;

public interface StatusListener {
	public void start();

	public void onFinish();
}
