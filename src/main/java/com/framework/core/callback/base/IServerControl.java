package com.framework.core.callback.base;

import com.framework.core.caller.conf_pin;
import com.framework.core.caller.conf_server;
import com.framework.core.caller.info_endpoint;
import com.framework.core.caller.info_status_report;

/**
 * 服务端收发及控制接口
 *
 * @see IServerEvents#onSetControler(IServerControl)
 */
public interface IServerControl {
    /**
     * 向网络服务器注册通用指令
     *
     * @param command 指令名称，从长到短时，请用/分号隔开
     * @param id      解析后，递交服务端代码指令编码
     * @return true成功，false失败
     */
    boolean registerCommand(String command, int id);

    /**
     * 注册传输协议
     *
     * @param apply    应用类型编码,范围[10000,65535]部分保留
     * @param protocol 协议解析类名
     * @return true成功，false失败
     */
    boolean registerTransferProtocol(int apply, String protocol);

    /**
     * 发送指令
     *
     * @param dest    目的端
     * @param command 待处理命令
     * @param obj     参数
     * @return 成功返回true, 失败返回false
     */
    boolean sendCommand(long dest, short command, Object obj);

    /**
     * 发送指令，主用于不在服务的主动连接
     *
     * @param dest    目的端
     * @param command 待处理命令
     * @param obj     参数
     * @param entry   主动连接对方的指令入口地址，本机时应为空
     * @param keystr  对应登录指令收到的key
     * @return 成功返回true, 失败返回false
     */
    boolean sendCommand(long dest, short command, Object obj, info_endpoint entry, boolean keystr);

    /**
     * 获取网络管道状态信息
     *
     * @return 网络管道状态
     */
    info_status_report netStatus();

    /**
     * 取得本方关注点
     *
     * @return 关注点
     */
    long getCurrentNodeID();

    /**
     * 产生网络控制中心关注点
     *
     * @return 关注点
     */
    int addPin(conf_pin pin, boolean defrag);

    /**
     * 移除关注点
     *
     * @param pin 关注点名称
     */
    boolean removePin(String pin);

    /**
     * 定时器启用
     */
    void setTimer(boolean enable);

    /**
     * In NetServer this call creates the native handle that every other method passes on, so it
     * must run first. It fails unless the configured route class implements IRouteInfo, itself or
     * through a superclass or sub-interface.
     */
    boolean serverInint(conf_server conf);
}
