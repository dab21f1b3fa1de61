package com.ixritec.emvprocess.tlv;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

import org.openmuc.jasn1.ber.BerLength;
import org.openmuc.jasn1.ber.BerTag;
import org.openmuc.jasn1.ber.ReverseByteArrayOutputStream;
import org.openmuc.jasn1.ber.types.BerType;
import org.openmuc.jasn1.ber.types.string.BerVisibleString;
import org.openmuc.jasn1.util.HexConverter;

/**
 * This class is an {@link BerType} implementation.
 */
public class TLVItem implements BerType, Serializable {
	public BerTag mTag = new BerTag();
	public BerVisibleString bData = null;
	public byte[] code = null;
	private String TAG = "TLVItem";

	/**
	 * (For internal use only) Converts the content of a byte array
	 * 
	 * @param value
	 *            A byte array to convert
	 * @return a hex string.
	 */
	public static String toHexString(byte[] value) {
		// Throws NullPointerException for null; an empty array gives an empty string.
		return toHexString(value, 0, value.length);
	}

	/**
	 * (For internal use only) Appends the hex string of a byte
	 * 
	 * @param value
	 *            A byte to convert
	 * @param sb
	 *            append to a StringBuilder
	 */
	public static void appendHexString(byte value, StringBuilder sb) {
		HexConverter.appendShortHexString(value, sb);
	}

	/**
	 * (For internal use only) Converts the content of a byte array
	 * 
	 * @param value
	 *            A byte array to convert
	 * @param offset
	 *            start offset in value
	 * @param length
	 *            number of bytes to convert
	 * @return a hex string.
	 */
	public static String toHexString(byte[] value, int offset, int length) {
		int i;
		int l = 1;

		StringBuilder sb = new StringBuilder();
		// Converts value[offset] through value[offset + length - 1]; the range must lie within the
		// array.
		for (i = offset; i < offset + length; i++) {
			if (i > offset) {
				l++;
			}

			appendHexString(value[i], sb);
		}
		return sb.toString();
	}

	/**
	 * Constructor
	 */
	public TLVItem(String strTag, String strData) {
		// Both arguments are hex text; the tag bytes are taken as given.
		mTag.tagBytes = HexConverter.fromShortHexString(strTag);
		bData = new BerVisibleString(HexConverter.fromShortHexString(strData));
	}

	/**
	 * Constructor
	 */
	public TLVItem() {
	}

	/**
	 * Encode this TLV item
	 * 
	 * @param reverseOS
	 *            the stream to write the encoded bytes to
	 * @return the number of encoded bytes
	 * @exception IOException
	 *                if raised by write operations to reverseOS
	 */
	@Override
	public int encode(OutputStream reverseOS) throws IOException {
		return encode(reverseOS, true);
	}

	/**
	 *
	 * @param reverseOS
	 *            the stream to write the encoded bytes to
	 * @return the number of encoded bytes
	 * @exception IOException
	 *                if raised by write operations to reverseOS
	 */
	public int encode(OutputStream reverseOS, boolean withTag) throws IOException {
		// When code is set it is written as is, so it must already hold the length and value; only
		// the tag is added.
		if (code != null) {
			// The stream fills from the back, so bytes go in last to first to come out in order.
			for (int i = code.length - 1; i >= 0; i--) {
				reverseOS.write(code[i]);
			}
			if (withTag) {
				return mTag.encode(reverseOS) + code.length;
			} else {
				return code.length;
			}
		}

		int codeLength = 0;
		// Written before the tag because the reverse stream puts later writes in front.
		codeLength += bData.encode(reverseOS, false);
		if (withTag) {
			codeLength += mTag.encode(reverseOS);
		}
		return codeLength;
	}

	/**
	 *
	 * @param is
	 *            the stream to read the BER encoding from
	 * @return the number of decoded bytes
	 * @exception IOException
	 *                if raised by read operations from is
	 */
	@Override
	public int decode(InputStream is) throws IOException {
		return decode(is, true);
	}

	/**
	 * Tag that rebuilds its tagBytes after decoding
	 */
	class weiPassTag extends BerTag {
		@Override
		public int decode(InputStream is) throws IOException {
			// Zero means nothing was read, so tagBytes is left untouched.
			int readLength = super.decode(is);
			if (readLength != 0) {
				code(this, readLength);
			}
			return readLength;
		}

		// 对tag进行扫描
		private void code(BerTag t, int l) {
			// Short form only if the number fits and was read as one byte; a number under 31 sent
			// in long form keeps the long form.
			if ((t.tagNumber < 31) && (l == 1)) {
				t.tagBytes = new byte[1];
				t.tagBytes[0] = (byte) (t.tagClass | t.primitive | t.tagNumber);
			} else {
				int c;
				// c is the count of 7-bit groups: 31..127 gives 1, 128..16383 gives 2.
				for (c = 1; (t.tagNumber > (Math.pow(2, 7 * c) - 1)); c++)
					;// 试算占用多少个长度
				// Tag number 200 gives c = 2: a first byte with low bits 0x1F, then 0x81, 0x48.
				t.tagBytes = new byte[1 + c];
				t.tagBytes[0] = (byte) (t.tagClass | t.primitive | 31);
				for (int i = 1; i <= c - 1; i++) {
					// Bit 7 set means another tag byte follows; the last one has it clear.
					t.tagBytes[i] = (byte) (((t.tagNumber >> (7 * (c - i))) & 255) | 128);
				}
				t.tagBytes[c] = (byte) (t.tagNumber & 127);
			}
		}
	}

	/**
	 * decodeToMap,Description:分割数据结构化Tag-Len-Data放入Map中
	 * 
	 * @param in 数据
	 * @return Map<String, String> Tag-Data映射
	 */
	public Map<String, String> decodeToMap(byte[] in) throws IOException {
		int codeLength = 0;
		int subCodeLength = 0;
		Map<String, String> map = new TreeMap<String, String>();

		BerTag berTag = new weiPassTag();
		org.openmuc.jasn1.ber.types.string.BerVisibleString tagData = new org.openmuc.jasn1.ber.types.string.BerVisibleString();

		int isEOF;
		int len = 0;
		codeLength = 0;
		int nPos = 0;
		len = in.length;
		InputStream inputStream;

		inputStream = new ByteArrayInputStream(in);

		// Stops once all bytes are consumed, or earlier on a zero-length tag, a non-positive value
		// result or end of stream; items read so far are returned.
		while (codeLength < len) {
			Log.d(TAG, "codeLength:" + codeLength);

			try {
				subCodeLength = berTag.decode(inputStream);
				if(subCodeLength != 0) {
					isEOF = tagData.decode(inputStream, false);
					if(isEOF > 0) {
						subCodeLength += isEOF;
						codeLength += subCodeLength;
						nPos++;
						// TreeMap orders keys by hex string; a repeated tag overwrites the earlier
						// value.
						map.put(toHexString(berTag.tagBytes), toHexString(tagData.value));
						continue;
					}
				}
			} catch (EOFException e) {
				// A truncated item ends parsing instead of failing; other IOExceptions propagate.
				e.printStackTrace();
			}
			break;
		}
		return map;
	}

	public int decode(InputStream is, boolean withTag) throws IOException {
		int codeLength = 0;
		int subCodeLength = 0;
		BerTag tag = new weiPassTag();
		if (withTag) {
			codeLength += tag.decode(is);
		}
		BerLength length = new BerLength();
		codeLength += length.decode(is);
		int totalLength = length.val;
		// Nested items are read into locals, so this object's fields stay unchanged; only the byte
		// count is returned.
		BerTag berTag = new weiPassTag();
		org.openmuc.jasn1.ber.types.string.BerVisibleString bData = new org.openmuc.jasn1.ber.types.string.BerVisibleString();
		// Reads whole tag-length-value items, so a last item can overrun totalLength; the check
		// below catches that.
		while (subCodeLength < totalLength) {

			subCodeLength += berTag.decode(is);

			subCodeLength += bData.decode(is, false);
		}
		// 校验长度
		if (subCodeLength != totalLength) {
			throw new IOException("Length of set does not match length tag, length tag: " + totalLength
					+ ", actual set length: " + subCodeLength);
		}
		codeLength += subCodeLength;
		return codeLength;
	}

	/**
	 * TLVItemPack,Description: 封装Tag及数据
	 * 
	 * @param tag     Tag
	 * @param tagData 数据
	 * @return byte[] 编码结果
	 */
	public static byte[] TLVItemPack(String tag, String tagData) {
		// ("9F02", "000000000100") gives 9F 02 06 00 00 00 00 01 00; null is returned if encoding
		// throws.
		ReverseByteArrayOutputStream os = new ReverseByteArrayOutputStream(1000);
		TLVItem item = new TLVItem(tag, tagData);
		byte[] res = null;
		try {
			item.encode(os);

			res = os.getArray();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return res;
	}

}
