// Stand-in for the vivo push SDK: the result callback of turnOnPush.
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
