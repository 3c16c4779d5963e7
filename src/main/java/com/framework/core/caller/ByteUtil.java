package com.framework.core.caller;

import java.io.UnsupportedEncodingException;
import java.nio.ByteOrder;

/**
 * Plain methods use big-endian order; the LittleEndian variants reverse it. Writers return the
 * offset just past the last byte written, so calls can be chained. No method checks bounds: a
 * short array throws ArrayIndexOutOfBoundsException.
 */
public class ByteUtil {

    /**
     * Return the UTF-8 bytes of the string
     *
     * @param characters
     * @return bytes, or null if the charset is unsupported
     */
    public static byte[] getBytes(String characters) {

        // Every Java platform must support UTF-8, so this overload never takes the null path for a
        // non-null string.
        return getBytes(characters, "UTF-8");
    }

    /**
     * Return the bytes of the string in the given charset
     *
     * @param characters
     * @param charset
     * @return bytes, or null if the charset is unsupported
     */
    public static byte[] getBytes(String characters, String charset) {

        byte[] bytes = null;
        try {

            // A null string is not caught here and throws NullPointerException.
            bytes = characters.getBytes(charset);
        } catch (UnsupportedEncodingException ex) {
            bytes = null;
        }
        return bytes;
    }

    /**
     * Return the string decoded from UTF-8 bytes
     *
     * @param bytes
     * @return string, or null if the charset is unsupported
     */

    public static String getString(byte[] bytes) {

        return getString(bytes, "UTF-8");

    }


    /**
     * Return the string decoded from bytes in the given charset
     *
     * @param bytes
     * @param charset
     * @return string, or null if the charset is unsupported
     */

    public static String getString(byte[] bytes, String charset) {
        String characters = null;
        try {
            // Malformed input is replaced with the charset's replacement character, not rejected.
            // A null array throws NullPointerException.
            characters = new String(bytes, charset);
        } catch (UnsupportedEncodingException ex) {
            characters = null;
        }
        return characters;

    }

    /**
     * 长整型转换成字节数组
     *
     * @param val
     * @return 8字节数组
     */
    public static byte[] toBytes(long val) {
        byte[] msg = new byte[8];
        // Example: 0x0102030405060708L gives bytes 01 02 03 04 05 06 07 08.
        toBytes(val, msg, 0);
        return msg;
    }


    /**
     * 字节数组转换为双精度浮点型
     *
     * @param val
     * @return
     */
    public static double bytesToDouble(byte[] val) {
        // Reads only the first 8 bytes; extra bytes are ignored.
        return Double.longBitsToDouble(bytesToLong(val));
    }


    /**
     * 双精度浮点型转换为字节数组
     *
     * @param val
     * @return
     */
    public static byte[] toBytes(double val) {
        // doubleToLongBits collapses every NaN to one canonical pattern, so NaN payloads do not
        // survive a round trip.
        return toBytes(Double.doubleToLongBits(val));
    }


    /**
     * 字节数组指定位置转换为双精度浮点型
     *
     * @param msg
     * @param offset 起始位置
     */
    public static double bytesToDouble(byte[] msg, int offset) {
        return Double.longBitsToDouble(bytesToLong(msg, offset));
    }


    /**
     * 双精度浮点型写入字节数组
     *
     * @param val
     * @param msg
     * @param offset 起始位置
     * @return 写入后的位置
     */
    public static int toBytes(double val, byte[] msg, int offset) {
        return toBytes(Double.doubleToLongBits(val), msg, offset);
    }


    /**
     * 双精度浮点型小端模式转字节数组
     *
     * @param val
     * @return
     */
    public static byte[] toLittleEndianBytes(double val) {
        return toLittleEndianBytes(Double.doubleToLongBits(val));
    }

    /**
     * 双精度浮点型小端模式写入字节数组
     *
     * @param val
     * @param msg
     * @param offset 起始位置
     * @return 写入后的位置
     */
    public static int toLittleEndianBytes(double val, byte[] msg, int offset) {
        return toLittleEndianBytes(Double.doubleToLongBits(val), msg, offset);
    }


    /**
     * 小端字节数组转双精度浮点型
     *
     * @param msg
     */
    public static double littleEndianBytesToDouble(byte[] msg) {
        return Double.longBitsToDouble(littleEndianBytesToLong(msg));
    }

    /**
     * 小端字节数组指定位置转双精度浮点型
     *
     * @param msg
     * @param offset 起始位置
     */
    public static double littleEndianBytesToDouble(byte[] msg, int offset) {
        return Double.longBitsToDouble(littleEndianBytesToLong(msg, offset));
    }

    /**
     * 浮点型转字节数组
     *
     * @param val
     * @return
     */
    public static byte[] toBytes(float val) {
        // floatToIntBits collapses every NaN to one canonical pattern, so NaN payloads are lost.
        return toBytes(Float.floatToIntBits(val));
    }


    /**
     * 浮点型写入字节数组
     *
     * @param val
     * @param msg
     * @param offset 起始位置
     * @return 写入后的位置
     */
    public static int toBytes(float val, byte[] msg, int offset) {
        return toBytes(Float.floatToIntBits(val), msg, offset);
    }


    /**
     * 浮点型小端模式转字节数组
     *
     * @param val
     * @return
     */
    public static byte[] toLittleEndianBytes(float val) {
        return toLittleEndianBytes(Float.floatToIntBits(val));
    }

    /**
     * 浮点型小端模式写入字节数组
     *
     * @param val
     * @param msg
     * @param offset 起始位置
     * @return 写入后的位置
     */
    public static int toLittleEndianBytes(float val, byte[] msg, int offset) {
        return toLittleEndianBytes(Float.floatToIntBits(val), msg, offset);
    }


    /**
     * 字节数组转浮点型
     *
     * @param val
     */
    public static float bytesToFloat(byte[] val) {
        return Float.intBitsToFloat(bytesToInt(val));
    }


    /**
     * 字节数组指定位置转浮点型
     *
     * @param msg
     * @param offset 起始位置
     */
    public static float bytesToFloat(byte[] msg, int offset) {
        return Float.intBitsToFloat(bytesToInt(msg, offset));
    }


    /**
     * 小端字节数组转浮点型
     *
     * @param msg
     */
    public static float littleEndianBytesToFloat(byte[] msg) {
        return Float.intBitsToFloat(littleEndianBytesToInt(msg));
    }

    /**
     * 小端字节数组指定位置转浮点型
     *
     * @param msg
     * @param offset 起始位置
     */
    public static float littleEndianBytesToFloat(byte[] msg, int offset) {
        return Float.intBitsToFloat(littleEndianBytesToInt(msg, offset));
    }

    /**
     * 整型写入字节数组
     *
     * @param val
     * @param msg
     * @param offset 起始位置
     * @return 写入后的位置
     */
    public static int toBytes(int val, byte[] msg, int offset) {
        // Sign extension from >> on a negative value is harmless, because the byte cast keeps only
        // the low 8 bits. Example: 0x12345678 gives 12 34 56 78.
        msg[offset++] = (byte) ((val & 0xff000000) >> 24);
        msg[offset++] = (byte) ((val & 0x00ff0000) >> 16);
        msg[offset++] = (byte) ((val & 0x0000ff00) >> 8);
        msg[offset++] = (byte) (val & 0x000000ff);

        // Returns offset + 4.
        return offset;
    }

    public static byte[] toBytes(int val) {
        byte[] msg = new byte[4];
        toBytes(val, msg, 0);
        return msg;
    }

    /**
     * 整形转字节序列，小端模式
     *
     * @param val
     * @param msg
     * @param offset 起始位置
     * @return 写入后的位置
     */
    public static int toLittleEndianBytes(int val, byte[] msg, int offset) {
        // Example: 0x12345678 gives 78 56 34 12.
        msg[offset++] = (byte) (val & 0x000000ff);
        msg[offset++] = (byte) ((val & 0x0000ff00) >> 8);
        msg[offset++] = (byte) ((val & 0x00ff0000) >> 16);
        msg[offset++] = (byte) ((val & 0xff000000) >> 24);

        return offset;
    }

    public static byte[] toLittleEndianBytes(int val) {
        byte[] msg = new byte[4];
        toLittleEndianBytes(val, msg, 0);
        return msg;
    }

    /**
     * 字节数组转换整型
     *
     * @param msg
     */
    public static int bytesToInt(byte[] msg) {
        return bytesToInt(msg, 0);
    }


    /**
     * 字节数组指定位置转换整型
     *
     * @param msg
     * @param offset 起始位置
     */
    public static int bytesToInt(byte[] msg, int offset) {


        // << binds before &, and & before |. Each byte is sign-extended to int and then masked to
        // its own lane. Example: FF 00 00 01 gives 0xFF000001, which is -16777215.
        return ((msg[offset++]) << 24 & 0xff000000
                | (msg[offset++]) << 16 & 0x00ff0000
                | (msg[offset++]) << 8 & 0x0000ff00
                | msg[offset++] & 0x000000ff);
    }


    /**
     * 小端字节数组转换整型
     *
     * @param msg
     */
    public static int littleEndianBytesToInt(byte[] msg) {
        return littleEndianBytesToInt(msg, 0);
    }


    /**
     * 小端字节数组指定位置转换整型
     *
     * @param msg
     * @param offset 起始位置
     */
    public static int littleEndianBytesToInt(byte[] msg, int offset) {


        // Same masking as bytesToInt, with byte 0 as the least significant.
        return ((msg[offset++] & 0xff)
                | msg[offset++] << 8 & 0x0000ff00
                | msg[offset++] << 16 & 0x00ff0000
                | (msg[offset++]) << 24 & 0xff000000);

    }


    /**
     * 短整型写入字节数组
     *
     * @param val
     * @param msg
     * @param offset 起始位置
     * @return 写入后的位置
     */
    public static int toBytes(short val, byte[] msg, int offset) {
        // The short is promoted to int with sign extension, but the mask keeps only bits 8 to 15.
        msg[offset++] = (byte) ((val & 0xff00) >> 8);
        msg[offset++] = (byte) (val & 0x00ff);

        return offset;
    }

    public static byte[] toBytes(short val) {
        byte[] msg = new byte[2];
        toBytes(val, msg, 0);
        return msg;
    }

    /**
     * 短整型小端模式写入字节数组
     *
     * @param val
     * @param msg
     * @param offset 起始位置
     * @return 写入后的位置
     */
    public static int toLittleEndianBytes(short val, byte[] msg, int offset) {
        msg[offset++] = (byte) (val & 0x00ff);
        msg[offset++] = (byte) ((val & 0xff00) >> 8);

        return offset;
    }

    public static byte[] toLittleEndianBytes(short val) {
        byte[] msg = new byte[2];
        toLittleEndianBytes(val, msg, 0);
        return msg;
    }

    /**
     * get the byte set from character
     *
     * @param val
     * @return
     */
    public static byte[] toBytes(char val) {
        byte[] msg = new byte[2];
        toBytes(val, msg, 0);
        return msg;
    }

    /**
     * 字符写入字节数组
     *
     * @param val
     * @param msg
     * @param offset 起始位置
     * @return 写入后的位置
     */
    public static int toBytes(char val, byte[] msg, int offset) {
        // char is unsigned 16-bit, so the layout matches a big-endian short.
        msg[offset++] = (byte) (val >> 8);
        msg[offset++] = (byte) val;

        return offset;
    }

    /**
     * get the character from the byte set
     *
     * @param val
     * @return
     */
    public static char bytesToChar(byte[] val) {
        return bytesToChar(val, 0);
    }


    /**
     * get the character from the byte set at the given position
     *
     * @param val
     * @param offset
     * @return
     */
    public static char bytesToChar(byte[] val, int offset) {
        return (char) (((val[offset++] << 8) & 0xff00) | (val[offset++] & 0x00ff));
    }


    /**
     * get the short from the byte set
     *
     * @param val
     * @return
     */
    public static short bytesToShort(byte[] val) {
        return bytesToShort(val, 0);
    }


    /**
     * get the short from the byte set at the given position
     *
     * @param val
     * @param offset
     * @return
     */
    public static short bytesToShort(byte[] val, int offset) {
        // The short cast reinterprets the top bit as the sign: FF FE gives -2.
        return (short) (((val[offset++] << 8) & 0xff00) | (val[offset++] & 0x00ff));
    }


    /**
     * get the short from the little endian byte set
     *
     * @param val
     * @return
     */
    public static short littleEndianBytesToShort(byte[] val) {
        return littleEndianBytesToShort(val, 0);
    }


    /**
     * get the short from the little endian byte set at the given position
     *
     * @param val
     * @param offset
     * @return
     */
    public static short littleEndianBytesToShort(byte[] val, int offset) {
        return (short) ((val[offset++] & 0x00ff) | ((val[offset++] << 8) & 0xff00));
    }

    /**
     * 本机字节序是否为小端
     *
     * @return
     */
    public static boolean isNativeLittleEndian() {
        // For information only; no converter here consults it, and each always uses the order in
        // its own name.
        return ByteOrder.LITTLE_ENDIAN == ByteOrder.nativeOrder();
    }

    /**
     * 字节数组转换长整型
     *
     * @param msg
     */
    public static long bytesToLong(byte[] msg) {
        return bytesToLong(msg, 0);
    }


    /**
     * 字节数组指定位置转换长整型
     *
     * @param msg
     * @param offset 起始位置
     */
    public static long bytesToLong(byte[] msg, int offset) {
        // Each byte is cast to long before shifting. An int shift count is taken mod 32, so
        // shifting an int by 56 would really shift by 24.
        return ((long) msg[offset++] << 56 & 0xff00000000000000L
                | (long) msg[offset++] << 48 & 0x00ff000000000000L
                | (long) msg[offset++] << 40 & 0x0000ff0000000000L
                | (long) msg[offset++] << 32 & 0x000000ff00000000L
                | (long) msg[offset++] << 24 & 0x00000000ff000000L
                | (long) msg[offset++] << 16 & 0x0000000000ff0000L
                | (long) msg[offset++] << 8 & 0x000000000000ff00L
                | (long) msg[offset++] & 0x00000000000000ffL);
    }


    /**
     * 小端字节数组转换长整型
     *
     * @param msg
     */
    public static long littleEndianBytesToLong(byte[] msg) {
        return littleEndianBytesToLong(msg, 0);
    }


    /**
     * 小端字节数组指定位置转换长整型
     *
     * @param msg
     * @param offset 起始位置
     */
    public static long littleEndianBytesToLong(byte[] msg, int offset) {


        // As in bytesToLong, each byte is widened to long before the shift, so shifts of 32 or
        // more land in the right lane.
        return (long) msg[offset++] & 0xffL
                | (long) msg[offset++] << 8 & 0xff00L
                | (long) msg[offset++] << 16 & 0xff0000L
                | (long) msg[offset++] << 24 & 0xff000000L
                | (long) msg[offset++] << 32 & 0xff00000000L
                | (long) msg[offset++] << 40 & 0xff0000000000L
                | (long) msg[offset++] << 48 & 0xff000000000000L
                | (long) msg[offset++] << 56 & 0xff00000000000000L;

    }


    /**
     * 长整型写入字节数组
     *
     * @param val
     * @param msg
     * @param offset 起始位置
     * @return 写入后的位置
     */
    public static int toBytes(long val, byte[] msg, int offset) {
        // >> binds before &, so each byte is the shifted value masked to 8 bits.
        msg[offset++] = (byte) (val >> 56 & 0xffL);
        msg[offset++] = (byte) (val >> 48 & 0xffL);
        msg[offset++] = (byte) (val >> 40 & 0xffL);
        msg[offset++] = (byte) (val >> 32 & 0xffL);
        msg[offset++] = (byte) (val >> 24 & 0xffL);
        msg[offset++] = (byte) (val >> 16 & 0xffL);
        msg[offset++] = (byte) (val >> 8 & 0xffL);
        msg[offset++] = (byte) (val & 0x00ffL);

        return offset;
    }

    /**
     * 长整型转字节序列，小端模式
     *
     * @param val
     * @param msg
     * @param offset 起始位置
     * @return 写入后的位置
     */
    public static int toLittleEndianBytes(long val, byte[] msg, int offset) {

        // Example: 0x0102030405060708L gives 08 07 06 05 04 03 02 01.
        msg[offset++] = (byte) (val & 0xffL);
        msg[offset++] = (byte) (val >> 8 & 0xffL);
        msg[offset++] = (byte) (val >> 16 & 0xffL);
        msg[offset++] = (byte) (val >> 24 & 0xffL);
        msg[offset++] = (byte) (val >> 32 & 0xffL);
        msg[offset++] = (byte) (val >> 40 & 0xffL);
        msg[offset++] = (byte) (val >> 48 & 0xffL);
        msg[offset++] = (byte) (val >> 56 & 0xffL);

        return offset;
    }

    public static byte[] toLittleEndianBytes(long val) {
        byte[] msg = new byte[8];
        toLittleEndianBytes(val, msg, 0);
        return msg;
    }
}
