package qrom.component.push.core;

/**
 * 推送命令定义
 */
public class PushCmdConstants
{
    /**
     * 更新地址命令
     */
    public static final String Cmd_UpdateIpList = "updateIplist";
    /**
     * 上传网络状态
     */
    public static final String Cmd_ReportState = "reportStat";
    /**
     * 连接上推送服务器
     */
    public static final String Cmd_Login = "login";
    
}
