/*
 * Bridges a Java IRouteProtocol to native code. isFullPakage runs the protocol's package check,
 * passes the parsed segment and package headers to native code with the caller's data offset, and
 * packs the result code and content length into one long.
 */
package com.framework.core.caller;

import com.framework.core.callback.base.IRouteProtocol;

import java.util.concurrent.atomic.AtomicInteger;

public class JNIProtocolParser {
    private native boolean parser_protocol_setter(long segHeader, Object[] pkgHeader, long dataOffset);

    public JNIProtocolParser() {
    }

    public String getDescription(IRouteProtocol protocol) {
        return protocol.getDescription();
    }

    public boolean getRouteInfo(IRouteProtocol protocol, byte[] data, long handle, Object[] handbook, byte[] clientIP) {
        return false;
    }

    public long isFullPakage(IRouteProtocol protocol, byte[] data, int dataSize, long dataOffset) {
        // Starts at 0, so a protocol that never sets a length reports 0 in the low half.
        AtomicInteger contentLength = new AtomicInteger(0);
        info_parserResult ret = new info_parserResult();
        int result = protocol.isFullPakage(ret, data, dataSize, contentLength);
        parser_protocol_setter(ret.getSeg_header().to_long(), ret.getPkg_header().toArray(), dataOffset);
        // high 32 bits: parse result, low 32 bits: content length
        // Example: result 1 with length 100 packs to 0x0000000100000064.
        return (long) result << 32 | contentLength.get();
    }
}
