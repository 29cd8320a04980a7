/*
 * Converts between primitive values and big-endian byte arrays through a single shared instance
 * that is created on the first call to get. Int and char values split most significant byte first,
 * binary digit strings pack into one byte, and byte arrays of up to four bytes read back as an
 * int.
 */
package net.lanvavel.common.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class WisByteUtil {

	private static WisByteUtil instance;

	public static WisByteUtil get(){
		if(instance == null) instance = new WisByteUtil();
		return instance;
	}

	private WisByteUtil(){
		super();
	}

	/**
	 * Most significant byte first, so 0x01020304 gives {1, 2, 3, 4}. Sign extension from the shift
	 * is dropped by the byte cast, so -1 gives four bytes of -1.
	 */
	public byte[] intToByteArray(int value) {
		byte[] b = new byte[4];
		b[0] = (byte) ((value & 0xFF000000) >> 24);
		b[1] = (byte) ((value & 0x00FF0000) >> 16);
		b[2] = (byte) ((value & 0x0000FF00) >> 8);
		b[3] = (byte) (value & 0x000000FF);
		return b;
	}
	/**
	 * High byte first, so 'A' (0x0041) gives {0, 0x41}.
	 */
	public byte[] charToByteArray(char value) {
		byte[] b = new byte[2];
		b[0] = (byte) ((value & 0xFF00) >> 8);
		b[1] = (byte) (value & 0x00FF);
		return b;
	}
	/**
	 * Reads the first eight bytes in the platform encoding, most significant bit first. Only '1'
	 * sets a bit, so "00000101" gives 5 and "10000000" gives byte -128. Fewer than eight bytes
	 * throws at the index, because the assert only runs when assertions are enabled.
	 */
	public byte bitStringToByte(String value){
		byte[] bytes = value.getBytes();
		assert bytes.length == 8;
		int ret = 0;
		for(int i=0; i<8; i++){
			if(bytes[i] == '1') ret ++;
			if(i < 7) ret = ret << 1;
		}
		System.out.println(value + "=" + (ret & 0xff) + "=" + Integer.toBinaryString((ret & 0xff)));
		return (byte)ret;
	}

	/**
	 * Right-aligns the bytes and zero-fills the left, so {0x01, 0x02} reads as 258 and
	 * {(byte)0xFF} as 255, with no sign extension. Longer arrays, when assertions are off, keep
	 * only their last four bytes.
	 */
	public int toInt(byte[] bytes){
		assert(bytes!=null && bytes.length <= 4);
		byte[] newBytes = new byte[4];
		for(int i=0; i<4; i++){
			if(i+bytes.length<4) newBytes[i] = 0;
			else newBytes[i] = bytes[i+bytes.length-4];
		}
		ByteBuffer buff = ByteBuffer.allocate(4);
		buff.order(ByteOrder.BIG_ENDIAN);
		buff.put(newBytes);
		buff.flip();
		return buff.getInt();
	}
	/**
	 * Masks off sign extension, so byte -1 gives 255.
	 */
	public int toUnsignedInt(byte value){
		return (value & 0x0ff);
	}
}
