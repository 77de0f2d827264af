package qrom.component.wup.transport;

import TRom.EIPType;

import qrom.component.wup.base.RunEnvType;

/**
 * Gives the "host:port" to send a request of one type to, or null when it knows none.
 */
public interface ITransportRouter {
    String getAddress(RunEnvType env, EIPType ipType);
}
