package qrom.component.push;

/**
 * Answer to TCMManager.unRegister.
 */
public interface TCMUnRegisterCallback {
	void onSuccess();

	void onFailed(int errCode);
}
