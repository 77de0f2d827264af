// Stand-in for the OPPO push SDK (mcssdk): the callback base class, empty by default.
package com.coloros.mcssdk.callback;

public class PushAdapter {

    public void onRegister(int responseCode, String registerID) {
    }
}
