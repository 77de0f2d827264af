/*
 * Lists web page kinds as plain constants with no fields or methods; trailing comments name
 * several of them.
 */
package com.tencent.ai.tvs.env;

/**
 * desc   : 网页类型
 */
public enum  WebPage {
    HOMEPAGE,
    CPOPERATION,
    INFOSETTING,
    AGREEMENT,
    PRIVACY,
    FEEDBACK,
    RECHARGE,
    TSKCENTER,
    AGREEMENT_V1,
    AUTH,
    QQ_MUSIC,
    IOT,    ///< IOT子服务
    TSKAUTHMGR, /// < 授权中心
    QQMUSIC_QRLOGIN, ///< QQ音乐扫码登录
    MUSIC_CTRL,   ///< 音乐控制
    MUSIC_CTRL_MUSICACCTEXPIRE,///< 音乐控制-音乐账号过期页
}
