/*
 * Reads transaction data back from the EMV core after processing: single tag values as hex
 * strings, the core's whole TLV message, the outcome record parsed into OutComeData, and card data
 * assembled into a TrackMessage. Each read fills a fixed-size buffer and a one-element length
 * array, then trims the buffer to the reported length. A RemoteException is printed and becomes a
 * default result, either an empty string or null, rather than being thrown.
 */
package com.ixritec.emvprocess;

import android.os.RemoteException;
import android.text.TextUtils;

import com.ixritec.emvprocess.bean.OutComeData;
import com.ixritec.emvprocess.bean.TrackMessage;
import com.ixritec.emvprocess.tlv.TlvUtil;
import com.ixritec.emvprocess.utils.ByteUtil;
import com.ixritec.emvprocess.utils.StringUtil;

import java.util.Arrays;
import java.util.Map;

import wangpos.sdk4.libbasebinder.HEX;

public class TransResult {
	
	static final String	TAG						= "TransResult";

	//path INDEX
	public final static int PATH_PBOC    = 	0;
	public final static int PATH_QPBOC    = 1;
	public final static int PATH_MSD      =   2;
	public final static int PATH_ECash    =   3;

	public final static int PATH_MAG      = 5;
	public final static int PATH_CHIP     = 6;
	
	/**
	 * Returns the tag value hex-encoded by ByteUtil.bytes2HexString. A reported length of 0 gives
	 * an empty string, and a RemoteException leaves the empty string it started with.
	 */
	public static String getTagValue(int tag) {
		String tagValue = "";
		try {
			byte[] outData = new byte[512];
			int[] outDataLen = new int[1];
			SDKInstance.mEmvCore.getTLV(tag, outData, outDataLen);
			outData = Arrays.copyOf(outData, outDataLen[0]);
			tagValue = ByteUtil.bytes2HexString(outData);
			Logger.log("TransResult->getTagValue [" + StringUtil.intToHexString(tag) + "] len=" + outDataLen[0] );
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return tagValue;
	}
	
	public static String getTagList() {
		byte[] outData = new byte[1024];
		int[] outDataLen = new int[1];
		String tagList = "";
		try {
			SDKInstance.mEmvCore.getCoreTLVMessage(outData, outDataLen);
			// An empty message returns "" before any slicing.
			if (outDataLen[0] == 0) {
				return tagList;
			}
			Logger.log("tagList raw data len:" + outDataLen[0]);
			// The first four bytes of the message are dropped and only the rest is hex-encoded.
			// For example, a reported length of 20 keeps 16 bytes, which is 32 hex characters.
			outData = Arrays.copyOfRange(outData, 4, outDataLen[0]);
			tagList = ByteUtil.bytes2HexString(outData);
			Logger.log("tagList data len:" + outData.length);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return tagList;
	}
	
	public static OutComeData getOutCome() {
		OutComeData outComeData = null;
		String outComeValue = "";
		try {
			byte[] outData = new byte[512];
			int[] outDataLen = new int[1];

			// The outcome is hex-encoded and also unpacked into a tag map; DF8129, DF8115 and
			// DF8116 are copied out along with the raw hex.
			SDKInstance.mEmvCore.getOutCome(outData, outDataLen);

			byte[] outDataReal = Arrays.copyOfRange(outData, 0, outDataLen[0]);
		
			outComeValue = ByteUtil.bytes2HexString(outDataReal);
			Map<String, String> map = TlvUtil.unPack(outDataReal);
			// Null is returned when no tags were unpacked, so callers must check for it.
			if (map.size() > 0) {
				outComeData = new OutComeData();
				outComeData.setDF8129_Value(map.get("DF8129"));
				outComeData.setDF8115_Value(map.get("DF8115"));
				outComeData.setDF8116_Value(map.get("DF8116"));
				outComeData.setOutComeTLVStr(outComeValue);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.log("TransResult->getOutCome =" + outComeValue );
		return outComeData;
	}
	
	/**
	 * Builds the card record in order: PAN from tag 5A, sequence number from 5F34, track data
	 * according to the path, and expiry from 5F24. Any RemoteException discards the partial record
	 * and returns null.
	 */
	private static TrackMessage getTrackMessage(){
		Logger.log("getTrackMessage","GET emv transaction mess");
		byte[] outData = new byte[100];
		int[] outDataLen =new int[1];
		TrackMessage trackMessage = new TrackMessage();
		String cardNo = null;
		String cardSn = null;
		String track1 = null;
		String track2 = null;
		String cardExpireDate = null;
		try {
			SDKInstance.mEmvCore.getTLV(0x5a, outData, outDataLen);
			cardNo = ByteUtil.bytes2HexString(Arrays.copyOf(outData, outDataLen[0])) ;
			// Tag 5A is BCD padded with F, so 12 34 56 7F becomes "1234567F" and then "1234567".
			// Note that replace removes every F in the string, not only the trailing one.
			if(cardNo.endsWith("F")){
				cardNo =  cardNo.replace("F", "");
			}

			//获取卡序列号
			outData = new byte[100] ;
			outDataLen =new int[1];
			SDKInstance.mEmvCore.getTLV(0x5F34, outData, outDataLen);
			// 5F34 is one BCD byte: 01 gives "1" and 10 gives "10". If the tag is absent, cardSn
			// stays null.
			if (outDataLen[0] > 0) cardSn = String.valueOf((outData[0] >> 4 & 0x0F) * 10 + (outData[0] & 0x0F));
			
			int path = SDKInstance.mEmvCore.getPath();
			Logger.log(TAG,"path="+path);
			// On the magnetic path, tracks come from the stripe reader and are converted with
			// ByteUtil.fromBytes. Other paths hex-encode chip tag 57 instead.
			if(path==TransResult.PATH_MAG){
				//获取 track 2
	            outData = new byte[100] ;
	            outDataLen = new int[1];
	            int rest = SDKInstance.mEmvCore.getMagTrackData_MC(Process.TRACKINFO_2, outData, outDataLen);
	            if(rest == 0){
	                Logger.log(TAG,"GetDataRecord:\u00a0track\u00a02\u00a0:"+ outDataLen[0]);
	                String tagTLV57 = ByteUtil.fromBytes(Arrays.copyOf(outData, outDataLen[0])) ;
	                //2轨数据 前面是卡号
					if(TextUtils.isEmpty(cardNo))
						cardNo = tagTLV57.split("D")[0];
					// Track 2 is cut at the first F; a string with no F is kept whole.
					int track2Len = tagTLV57.indexOf("F");
					if(track2Len >= 0){
						track2 = tagTLV57.substring(0, track2Len);
					} else {
						track2 = tagTLV57;
					}
	            } else {
	            	Logger.loge(TAG,"getMagTrackData_MC error result = "+ rest);
	            }
	            //获取 track 1
	            rest = SDKInstance.mEmvCore.getMagTrackData_MC(Process.TRACKINFO_1, outData, outDataLen);
	            if(rest == 0){
	                Logger.log(TAG,"GetDataRecord:\u00a0track\u00a01\u00a0:"+ outDataLen[0]);

	                String  track1Data = ByteUtil.fromBytes(Arrays.copyOf(outData, outDataLen[0])) ;
	                // Track 1 is trimmed the same way, up to its first F.
	                int track1End = track1Data.indexOf("F");
	                if(track1End >= 0){
	                	track1 = track1Data.substring(0, track1End);
	                } else {
	                	track1 = track1Data;
	                }
	            } else {
	            	Logger.loge(TAG,"getMagTrackData_MC error result = "+ rest);
	            }
			} else {
				//获取 track 2
				outData = new byte[100] ;
				outDataLen =new int[1];
				SDKInstance.mEmvCore.getTLV(0x57, outData, outDataLen);
				String tagTLV57 = ByteUtil.bytes2HexString(Arrays.copyOf(outData, outDataLen[0])) ;

				//2轨数据 前面是卡号
				if(TextUtils.isEmpty(cardNo))
					cardNo = tagTLV57.split("D")[0];

				// Tag 57 carries an F pad when its digit count is odd, so everything from the
				// first F onward is dropped.
				int track2Len = tagTLV57.indexOf("F");
				if(track2Len >= 0){
					track2 = tagTLV57.substring(0, track2Len);
				} else {
					track2 = tagTLV57;
				}
			}
			//获取有效期
			outData = new byte[100] ;
			outDataLen =new int[1];
			SDKInstance.mEmvCore.getTLV(0x5F24, outData, outDataLen);
			if(outDataLen[0]!=0){
				// Tag 5F24 is YYMMDD, and the first four hex characters keep year and month. For
				// example, 25 12 31 gives "2512".
				cardExpireDate = HEX.bytesToHex(Arrays.copyOf(outData, outDataLen[0])).substring(0, 4);

			}
		} catch (RemoteException e) {
			e.printStackTrace();
			return null;
		}
		// Fields that were not read stay null; track1 is filled only on the magnetic path.
		trackMessage.setPAN(cardNo);
		trackMessage.setCardSn(cardSn);
		trackMessage.setTrack1(track1);
		trackMessage.setTrack2(track2);
		trackMessage.setCardExpireDate(cardExpireDate);
		return trackMessage;
	}
}
