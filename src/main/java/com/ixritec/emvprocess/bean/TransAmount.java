/*
 * Holds a transaction amount and an other amount as longs and turns amounts into byte forms. These
 * are a five-byte array, an eight-byte hex string built from a decimal string, and a packed buffer
 * of both amounts whose width depends on how large they are.
 */
package com.ixritec.emvprocess.bean;

import android.text.TextUtils;

import com.ixritec.emvprocess.Logger;
import com.ixritec.emvprocess.utils.ByteUtil;

public class TransAmount {


    private long amount;
    private long otherAmount;

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public long getOtherAmount() {
        return otherAmount;
    }

    public void setOtherAmount(long otherAmount) {
        this.otherAmount = otherAmount;
    }

    /**
     * Writes the low 40 bits of num, least significant byte first. For 5,000,000,000 (0x12A05F200)
     * the array is 00 F2 05 2A 01, and any higher bits are dropped.
     */
    public static byte[] long2BytesForTotal5Bytes(long num) {
        byte[] byteNum = new byte[5];
        byteNum[4] = (byte) ((num >> 8 * 4) & 0xFF);
        byteNum[3] = (byte) ((num >> 8 * 3) & 0xFF);
        byteNum[2] = (byte) ((num >> 8 * 2) & 0xFF);
        byteNum[1] = (byte) ((num >> 8) & 0xFF);
        byteNum[0] = (byte) (num & 0xFF);
        return byteNum;
    }


    public static String drlAmount8Bytes(String amount) {
        if (TextUtils.isEmpty(amount)) return "";
        // Long.parseLong accepts only a decimal integer and throws NumberFormatException for
        // anything else. For "1000" (0x3E8) the bytes are E8 03 followed by six zeros, lowest byte
        // first, before the hex conversion.
        long num = Long.parseLong(amount);
        byte[] byteNum = new byte[8];
        byteNum[7] = (byte) ((num >> 8 * 7) & 0xFF);
        byteNum[6] = (byte) ((num >> 8 * 6) & 0xFF);
        byteNum[5] = (byte) ((num >> 8 * 5) & 0xFF);
        byteNum[4] = (byte) ((num >> 8 * 4) & 0xFF);
        byteNum[3] = (byte) ((num >> 8 * 3) & 0xFF);
        byteNum[2] = (byte) ((num >> 8 * 2) & 0xFF);
        byteNum[1] = (byte) ((num >> 8) & 0xFF);
        byteNum[0] = (byte) (num & 0xFF);
        String drlAmount = ByteUtil.bytes2HexString(byteNum);

        System.out.print("amount = "+drlAmount);
        Logger.log("amount","drlAmount: "+drlAmount);

        return drlAmount;
    }


    public byte[] getBytes(){
        byte[] result = null;

        int byteSize = 0;
        // Both amounts must fit in an int for the 9-byte layout. An amount of 5,000,000,000
        // exceeds 2,147,483,647, so the 11-byte layout is used: a 0 byte, then the amount at
        // indexes 1 to 5 and otherAmount at 6 to 10.
        if (amount <= Integer.MAX_VALUE && otherAmount <= Integer.MAX_VALUE) {
            byteSize = 4;
            result = new byte[byteSize*2 +1];
        }else {
            byteSize = 5;
            result = new byte[byteSize*2 +1];
        }

        if (byteSize == 4) {
            result[0] = 0;
            byte[] amountBytes = ByteUtil.int2Bytes((int) amount);
            System.arraycopy(amountBytes,0,result,1,4);

            byte[] otherBytes = ByteUtil.int2Bytes((int) otherAmount);
            System.arraycopy(otherBytes,0,result,5,4);
        }else {
            result[0] = 0;
            byte[] amountBytes = long2BytesForTotal5Bytes(amount);
            System.arraycopy(amountBytes,0,result,1,5);

            byte[] otherBytes = long2BytesForTotal5Bytes(otherAmount);
            System.arraycopy(otherBytes,0,result,6,5);
        }

        Logger.log("TransProcess", "TransAmount|getBytes amount = "+amount+"\n"
                +"otherAmount = "+otherAmount);

        return result;
    }
}
