package com.framework.core.callback.base;

import com.framework.core.caller.conf_server;
import com.framework.core.caller.infoNotify;
import com.framework.core.caller.info_endpoint;
import com.framework.core.caller.info_point_route;

import java.io.File;

/**
 * 服务事件接口
 */
public interface IServerEvents {
    //公共结果
    int COMMAND_SUCCESSFUL = 0;
    /**
     * Common result codes, shared by every command.
     */
    int COMMAND_ERROR = 1;
    int COMMAND_INVALIDE = 2;
    int COMMAND_REFUSE = 3;

    //用户指令 不要使用 8196以下
    int COMMAND_LOGIN = 8197;
    /**
     * Each result code is its request code plus one: 8197/8198, 8215/8216, 8230/8231, 8226/8227,
     * 8228/8229. The values are not listed in numeric order.
     */
    int COMMAND_LOGIN_RESULT = 8198;
    int COMMAND_QUERY_SERVICES = 8215;
    int COMMAND_QUERY_SERVICES_RESULT = 8216;
    int COMMAND_CHANGEPWD = 8230;
    int COMMAND_CHANGEPWD_RESULT = 8231;
    int COMMAND_QUERY_CONNINFO = 8226;
    int COMMAND_QUERY_CONNINFO_RESULT = 8227;
    int COMMAND_USER_REGISTER = 8228;
    int COMMAND_USER_REGISTER_RESULT = 8229;
    //指令传输
    int COMMAND_USER_COMMAND = 8224;
    /**
     * 8224/8225 and 8232/8233 also follow the request-plus-one pairing.
     */
    int COMMAND_USER_COMMAND_RESULT = 8225;
    int COMMAND_SERVICE_TUNNEL = 8232;
    int COMMAND_SERVICE_TUNNEL_RESULT = 8233;
    //16384以上系统指令为特殊指令，不要使用

    /**
     * 注册服务线程内管理事件
     */
    int COMMAND_SERVICE_REGISTER = 8209;
    /**
     * 注册服务线程内管理事件结果
     */
    int COMMAND_SERVICE_REGISTER_RESULT = 8210;

    //系统通知 不要使用
    int NC_SERVER_STARTED = 8201; //服务启动完毕
    /**
     * System notifications share the 8196+ range with user commands, so new user codes must avoid
     * 8201, 8211 and 8213.
     */
    int NC_REFERRERS_BROKEN = 8211;  //中间路由解析失败
    int NC_TIME_OUT = 8213;  //超时

    /**
     * 设置外部控制器，无关对象
     */
    void onSetControler(IServerControl controler);

    /**
     * 网络启动成功
     *
     * @param conf conf
     */
    boolean onServerInit(conf_server conf);

    /**
     * 协议转换，将原来的数据转换成内部格式数据
     *
     * @param application 远程请求正在使用的程序
     * @return true:转换成功，返回已转换消息；返回false，丢弃信息
     */
    boolean onProtocolTranslate(int application, byte[] src, int src_len, StringBuffer retMsg);

    /**
     * 正式提供服务的服务
     *
     * @param usercode 当前操作的用户编码
     * @return true:转换成功，返回已转换消息；返回false，丢弃信息
     */
    boolean onService(long usercode, Object request, byte[] in, StringBuffer retMsg);

    /**
     * 向注册事件返回的服务串
     *
     * @return 服务名称列表/分隔开，不包含任何分隔符
     */
    String getLocalService(long usercode);

    /**
     * 获取当前连接的来源信息
     *
     * @param usercode 当前操作的用户编码
     * @return true:转换成功，返回已转换消息；返回false，丢弃信息
     */
    boolean onGetEndpointInfo(long usercode, info_endpoint endpoint);

    /**
     * 取得管道生产的公共用户代码
     *
     * @param pin 返回的公共用户代码，为0时程序分配用户代码
     * @return 返回7字节个8位分别代码不同的用户
     */
    long onGetPointProtocol(long pin);

    /**
     * 当收到控制指令时，包括外部输入的指令：<br>
     * “FLUSH”：当前缓存已变化<br>
     * 其他：外部输入用户指令<br>
     *
     * @param commandID    指令
     * @param commandValue 指令参数
     * @param strBuf       返回值
     * @return 成功返回true, 失败返回false
     */
    boolean onCommand(int commandID, String[] commandValue, StringBuffer strBuf);

    /**
     * 传递来信息息进行路由预处理，<br>
     * 在返回前，若remoteURL未设置，数据包越级转发，按未解析包处理<br>
     * 在返回前，若remoteURL已设置，预定管道转发<br>
     * 常规引用见连接测试引用
     *
     * @param msg    完整的数据信息
     * @param remode 远端连接
     * @return 成功返回true, 失败返回false
     */
    boolean onRouter(byte[] msg, info_point_route remode);

    /**
     * 收到数据包<br>
     * 梳理信息格式，并<br>
     * 判断是否涉及内部关键过程<br>
     *
     * @param ntfCode  通知事件
     * @param source   信息来源
     * @param dest     信息目的地
     * @param buff     数据缓冲区
     * @param cmdParam 指令参数:?分隔参数开始，%%（参数）对参数描述，&&（参数）引用根参数名,#(参数)  “参数名”#“命令参数” 多重嵌套
     * @return 成功返回true, 失败返回false
     */
    long onMessage(infoNotify ntfCode, long source, long dest, Object buff, StringBuffer cmdParam);

    /**
     * 设置配置文件
     */
    void setConfigFile(File conf, String p);

}
