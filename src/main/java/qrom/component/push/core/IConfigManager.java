/*
 * Two entry points: start fetching config, and check the network-environment config.
 */
package qrom.component.push.core;

public interface IConfigManager 
{
    void startGetConfig();
    void checkNetEnvConfig();
}
