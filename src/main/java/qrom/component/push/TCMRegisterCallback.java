package qrom.component.push;

/**
 * Answer to TCMManager.register: the token, or an error code (102 mode, 103 network, 104 servers,
 * 105 GUID, 106 ROM service).
 */
public interface TCMRegisterCallback {
	void onSuccess(String token);

	void onFailed(int errCode);
}
