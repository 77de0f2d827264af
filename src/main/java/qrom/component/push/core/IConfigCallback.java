/*
 * Three notifications: config done, a system network problem, no server reachable.
 */
package qrom.component.push.core;

public interface IConfigCallback 
{
    void onConfigComplete();
    
    void onFindSysNetProblem();
    
    void onCanntConnectAnySvr();
}
