package qrom.component.push.core;

/**
 * 推送数据侦听器
 */
public interface PushDataObserver
{
    /**
     * 收到这个命令字的数据
     * 
     * @param cmd tcmservice的命令字常量
     * @param businesId 业务ID
     * @param sequence 资源ID
     * @param data 业务资源数据
     * @param isResent 是否当前重发包
     */
    public void onRecevePushData(String cmd, int businesId, int sequence, byte[] data, boolean isResent);
}
