package qrom.component.config;

import qrom.component.wup.QRomWupBaseConfig;

/**
 * The WUP config the push SDK loads by name: this app runs against the normal servers, so the test
 * environment is never forced (an env.ini can still switch it).
 */
public class QRomWupConfig extends QRomWupBaseConfig {

	@Override
	public boolean isRunTestForced() {
		return false;
	}
}
