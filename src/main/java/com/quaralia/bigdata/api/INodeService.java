/*
 * Defines the operations a worker node exposes: check-in or registration, reporting its info and
 * web URL, starting jobs from a JSON path with arguments, tracking and stopping processes, setting
 * run info and uninstallEML.
 */
package com.quaralia.bigdata.api;

import java.util.Map;

public interface INodeService {
    //节点签到
    String check(boolean isRegister);

    //节点信息
    String getInfo();

    //启动job
    String startJob(String jsonPath, Map<String, String> arg);

    //节点正在运行的job数量
    int getRunningJobNum();

    //停止一个进程
    void stopProcess(long processId);

    //设置运行信息
    void setRunInfo(String key, String value);

    //获取节点的url
    String getWebUrl();

    //判断进程是否存在
    boolean isExistProcess(long processId);

    //卸载eml
    void uninstallEML();
}
