package com.framework.core.callback.base;

import com.framework.core.caller.info_parserResult;

import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 路由传输协议接口
 *
 * @see IServerControl#registerTransferProtocol(int, String)
 */
public interface IRouteProtocol {

    /**
     * US-ASCII encodes every character as exactly one byte, so character counts and byte counts of
     * protocol text match. Characters outside that range are not kept as themselves.
     */
    final String CHARSETNAME = "US-ASCII";

    /**
     * 分包解析结果：成功
     */
    final int parser_result_successful = 0;

    /**
     * 分包解析结果：未结束
     */
    final int parser_result_continue = 1;

    /**
     * 分包解析结果：失败
     */
    final int parser_result_error = 2;

    /**
     * 获取传输协议名称和简单说明
     *
     * @return 协议名称和说明
     */
    String getDescription();

    /**
     * 检查分包数据的大小是否可以解析
     *
     * @param result        若可解析，协议头数据
     * @param data          原始特征串
     * @param size          原始特征串实际长度
     * @param contentLength 待解析长度
     * @return 检查结果，见 parser_result_*
     */
    int isFullPakage(info_parserResult result, byte[] data, int size, AtomicInteger contentLength);

    /**
     * 从原始数据中检查包的类型，返回的名称是从服务查询服务返回的字符串，多个系统无穷使用/分隔开
     *
     * @param data       原始数据
     * @param source     数据发源地址
     * @param serverName 已解析的服务名列表
     * @param clientIp   网络端来源ip地址，非tcp的为空
     * @return 成功返回true, 失败返回false
     */
    boolean getRouteInfo(byte[] data, long source, Vector<String> serverName, byte[] clientIp);
}
