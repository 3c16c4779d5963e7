package com.framework.core.callback.base;

/**
 * 本机服务路由信息序列化接口
 */
public interface IRouteInfo {
    /**
     * 获取最大序列化长度
     *
     * @return 最大序列化长度
     */
    int maxSerializeLength();

    /**
     * 序列化为字节
     *
     * @return 序列化后数据
     */
    byte[] serialize();

    /**
     * 从序列化的字节数据释放
     *
     * @param bytes 序列化前数据
     */
    boolean unserialize(byte[] bytes);

}
