package com.tencent.qmethod.protection.api;

import java.util.HashMap;

/**
 * 日志上报，由业务方实现并在初始化时传入；可为null。
 */
public interface IReporter {

    /**
     * 一次系统 API 调用。
     * @param module  隐私模块名，见 ConstantModel
     * @param api     系统 API 描述
     * @param allowed 调用是否放行
     * @param extra   附加参数，可为null
     */
    void report(String module, String api, boolean allowed, HashMap<String, String> extra);
}
