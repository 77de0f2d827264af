package qrom.component.push.base.events;

public final class EventConstans {
  /**
   * addWatcher compares ordinals against EVENT_MIN and EVENT_MAX, so those two must stay first and
   * last, with new ids placed between them.
   */
  public enum ID {
    EVENT_MIN,
    EVENT_SYSNET_CONNECTED ,					// 系统网络连接成功了
    EVENT_SYSNET_BREAK,       				// 系统网络断开了
    EVENT_NOTIFICATION,       				// 推送下发通知
    EVENT_IPLIST_TIME_OUT,    				// 云端存储的IP列表时间超时
    EVENT_HBMODE_CHANGE,      				// 心跳方式有变化
    EVENT_HBINTERVAL_CHANGE,  				// 心跳间隔有变化
    EVENT_PUSH_STATUS,        				// 推送状态有变化(On/Off)
    EVENT_PUSH_STARTTIME,     				// 安装第一次运行的时间		
    EVENT_PUSH_SDK_MODE,      				// 推送SDK的状态有变化(On/Off/首次安装)
    EVENT_REFRESH_PUSH_STATUS, 				// Push的状态有新的更新外部app进行调用刷新
    EVENT_UPDATE_GUID,        				// GUID更新
    EVENT_UPDATE_IPLIST,      				// 更新IPlist
    EVENT_TCMSERVICE_STARTUP, 				// PushService服务启动
    EVENT_SCREEN_ON,          				// 亮屏
    EVENT_PUSH_STATISTIC,     				// 默认push sdk 数据需要上报，告知上层
    EVENT_CLOSE_LC,          		 		    // 关闭LiveConn 上层佛谭告知
    EVENT_SEND_EXEC_RESULT,    				// 在NetAgent在塞了一份结果后，通知tcmmanager进行执行
    EVENT_FORCE_RECONN,        				// 在系统网络连接成功、IP列表更新成功后需要强制进行一次重连
    EVENT_MAX
  }
}
