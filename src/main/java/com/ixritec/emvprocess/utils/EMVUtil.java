/*
 * Helpers around the shared SDKInstance.mEmvCore kernel object: two lookup methods turn outcome
 * codes and message identifiers into display text, and the rest read tag values from the kernel
 * after a transaction. saveEMVTransInfo logs the kernel's whole TLV message and a fixed list of
 * tags, then calls AnalyseTVRTSI, which turns set bits of tags 0x9B and 0x95 into log lines.
 * getEMVTransResult maps tag 0x8A onto Process result codes, and the two getEMVProcess methods
 * return raw tag buffers. Every method that reads from the kernel either declares RemoteException
 * or catches it, and no method keeps state between calls.
 */
package com.ixritec.emvprocess.utils;

import android.os.RemoteException;
import android.util.Log;

import com.ixritec.emvprocess.Logger;
import com.ixritec.emvprocess.Process;
import com.ixritec.emvprocess.SDKInstance;
import com.ixritec.emvprocess.common.RspEMVCode;

import java.util.Arrays;

public class EMVUtil {

    /**
     * Outcome codes in steps of 0x10; getOutComes maps each of these eight to a label and any
     * other value to an empty string.
     */
    public static final int OC_APPROVED = 0x10;
    public static final int OC_DECLINED = 0x20;
    public static final int OC_ONLINE_REQUEST = 0x30;
    public static final int OC_END_APPLICATION = 0x40;
    public static final int OC_SELECT_NEXT = 0x50;
    public static final int OC_TRY_ANOTHER_INTERFACE = 0x60;
    public static final int OC_TRY_AGAIN = 0x70;
    public static final int OC_NA = 0xF0;

    /**
     * OC_B, OC_C and OC_D reuse the values of OC_APPROVED, OC_DECLINED and OC_ONLINE_REQUEST, so
     * passing OC_B to getOutComes yields "APPROVED".
     */
    public static final int OC_A = 0x00;
    public static final int OC_B = 0x10;
    public static final int OC_C = 0x20;
    public static final int OC_D = 0x30;

    public static final int L3_OK = 0;
    public static final int L3_TIME_OUT = 1;
    public static final int L3_STOP = 2;
    public static final int L3_AMOUNT_NOT_PRESENT = 3;

    /**
     * Message identifiers decoded by getDf8116; MI_NA has no case there, so 255 maps to an empty
     * string like any unknown value.
     */
    public static final int MI_CARD_READ_OK = 23;
    public static final int MI_TRY_AGAIN = 33;
    public static final int MI_APPROVED = 3;
    public static final int MI_APPROVED_SIGN = 26;
    public static final int MI_DECLINED = 7;
    public static final int MI_ERROR_OTHER_CARD = 28;
    public static final int MI_INSERT_CARD = 29;
    public static final int MI_SEE_PHONE = 32;
    public static final int MI_AUTHORISING_PLEASE_WAIT = 27;
    public static final int MI_CLEAR_DISPLAY = 30;
    public static final int MI_NA = 255;

    /**
     * Picks the label with a switch; an unlisted value such as 0x80 falls to the default and
     * yields "", never null.
     */
    public static String getOutComes(int value) {
        String result;
        switch (value) {
            case OC_APPROVED:
                result = "APPROVED";
                break;
            case OC_DECLINED:
                result = "DECLINED";
                break;
            case OC_ONLINE_REQUEST:
                result = "ONLINE REQUEST";
                break;
            case OC_END_APPLICATION:
                result = "END APPLICATION";
                break;
            case OC_SELECT_NEXT:
                result = "SELECT NEXT";
                break;
            case OC_TRY_ANOTHER_INTERFACE:
                result = "TRY ANOTHER INTERFACE";
                break;
            case OC_TRY_AGAIN:
                result = "TRY AGAIN";
                break;
            case OC_NA:
                result = "N/A";
                break;
            default:
                result = "";
        }
        return result;
    }

    /**
     * Same mapping scheme as getOutComes but returning from each case, e.g. 27 gives "AUTHORISING
     * PLEASE WAIT"; an unmatched value leaves the switch and returns "".
     */
    public static String getDf8116(int msg) {
        switch (msg) {
            case MI_CARD_READ_OK:
                return "CARD READ OK";
            case MI_TRY_AGAIN:
                return "TRY AGAIN";
            case MI_APPROVED:
                return "APPROVED";
            case MI_APPROVED_SIGN:
                return "APPROVED_SIGN";
            case MI_DECLINED:
                return "DECLINED";
            case MI_ERROR_OTHER_CARD:
                return "ERROR OTHER CARD";
            case MI_INSERT_CARD:
                return "INSERT CARD";
            case MI_CLEAR_DISPLAY:
                return "CLEAR DISPLAY";
            case MI_SEE_PHONE:
                return "SEE PHONE";
            case MI_AUTHORISING_PLEASE_WAIT:
                return "AUTHORISING PLEASE WAIT";
        }
        return "";
    }

    /**
     * Only writes to the logs: the complete TLV message first, then twelve individual tags, then
     * the bit-level breakdown from AnalyseTVRTSI. A RemoteException from any kernel call stops the
     * remaining reads and propagates to the caller.
     */
    public static void saveEMVTransInfo() throws RemoteException {
        // The 512-byte buffer receives the whole TLV message, and outDataLen[0] receives the
        // number of bytes the kernel reports.
        byte[] outData = new byte[512];
        int[] outDataLen = new int[1];


        SDKInstance.mEmvCore.getCoreTLVMessage(outData, outDataLen);
        // Drops the first four bytes and keeps bytes up to outDataLen[0], so a reported length of
        // 100 leaves a 96-byte array; a length below 4 makes copyOfRange throw
        // IllegalArgumentException. This trimmed array is the buffer reused for every tag read
        // below.
        outData = Arrays.copyOfRange(outData, 4, outDataLen[0]);
        Log.e("emvCore", "saveEMVTransInfo:" + ByteUtil.bytes2HexString(outData));

        String icData = ByteUtil.bytes2HexString(outData);
        Logger.log("saveEMVTransInfo->getCoreTLVMessage ::" + icData);


        // The log prints the whole buffer, not outDataLen[0] bytes, so each value appears followed
        // by zero padding; zeroing before every read keeps bytes of a longer earlier tag from
        // showing after a shorter one.
        Arrays.fill(outData, (byte) 0x00);
        SDKInstance.mEmvCore.getTLV(0x9f63, outData, outDataLen);
        Logger.log("saveEMVTransInfo->0x9F63 ::" + ByteUtil.bytes2HexString(outData));

        Arrays.fill(outData, (byte) 0x00);
        SDKInstance.mEmvCore.getTLV(0x9f26, outData, outDataLen);
        Logger.log("saveEMVTransInfo->0x9F26 ::" + ByteUtil.bytes2HexString(outData));

        Arrays.fill(outData, (byte) 0x00);
        SDKInstance.mEmvCore.getTLV(0x4f, outData, outDataLen);
        Logger.log("saveEMVTransInfo->0x4F ::" + ByteUtil.bytes2HexString(outData));

        Arrays.fill(outData, (byte) 0x00);
        SDKInstance.mEmvCore.getTLV(0x95, outData, outDataLen);
        Logger.log("saveEMVTransInfo->0x95 ::" + ByteUtil.bytes2HexString(outData));


        Arrays.fill(outData, (byte) 0x00);
        SDKInstance.mEmvCore.getTLV(0x9B, outData, outDataLen);
        Logger.log("saveEMVTransInfo->0x9B ::" + ByteUtil.bytes2HexString(outData));

        Arrays.fill(outData, (byte) 0x00);
        SDKInstance.mEmvCore.getTLV(0x9f36, outData, outDataLen);
        Logger.log("saveEMVTransInfo->0x9F36 ::" + ByteUtil.bytes2HexString(outData));

        Arrays.fill(outData, (byte) 0x00);
        SDKInstance.mEmvCore.getTLV(0x9f34, outData, outDataLen);
        Logger.log("saveEMVTransInfo->0x9F34 ::" + ByteUtil.bytes2HexString(outData));

        Arrays.fill(outData, (byte) 0x00);
        SDKInstance.mEmvCore.getTLV(0x50, outData, outDataLen);
        Logger.log("saveEMVTransInfo->0x50 ::" + ByteUtil.bytes2HexString(outData));

        Arrays.fill(outData, (byte) 0x00);
        SDKInstance.mEmvCore.getTLV(0x9f12, outData, outDataLen);
        Logger.log("saveEMVTransInfo->0x9F12 ::" + ByteUtil.bytes2HexString(outData));

        Arrays.fill(outData, (byte) 0x00);
        SDKInstance.mEmvCore.getTLV(0x9f37, outData, outDataLen);
        Logger.log("saveEMVTransInfo->0x9F37 ::" + ByteUtil.bytes2HexString(outData));

        Arrays.fill(outData, (byte) 0x00);
        SDKInstance.mEmvCore.getTLV(0x82, outData, outDataLen);
        Logger.log("saveEMVTransInfo->0x82 ::" + ByteUtil.bytes2HexString(outData));

        Arrays.fill(outData, (byte) 0x00);
        SDKInstance.mEmvCore.getTLV(0x9F10, outData, outDataLen);
        Logger.log("saveEMVTransInfo->0x9F10 ::" + ByteUtil.bytes2HexString(outData));

        // Reads tags 0x9B and 0x95 again into their own buffers instead of using outData.
        AnalyseTVRTSI();
    }

    /**
     * Turns set bits in byte 0 of tag 0x9B and in bytes 0 to 4 of tag 0x95 into verbose log lines
     * and returns nothing. Each block runs only when its getTLV call returned
     * RspEMVCode.EMV_PROCESS_SUCCESS.
     */
    public static void AnalyseTVRTSI() throws RemoteException {
//***************************************以下是获得TSI的 9B的值验证的********************************************************************************

        byte[] tsi = new byte[10];
        // Only byte 0 of this 10-byte buffer is examined.
        int[] tsiLen = new int[1];
        int tsiRet = SDKInstance.mEmvCore.getTLV(0x9B, tsi, tsiLen);
        // The mask moves down one bit per iteration, so the loop index i is the bit number: i=8
        // tests 0x80 and i=3 tests 0x04. The two lowest bits are never examined.
        char tsiMask = 0x80;
        if (tsiRet == RspEMVCode.EMV_PROCESS_SUCCESS) {
            for (int i = 8; i >= 3; i--) {
                // Example: a byte of 0xC0 matches at i=8 and i=7 and logs those two messages, each
                // followed by a blank line. The byte is sign-extended, but the mask keeps only one
                // bit of 0x80 or lower, so the result is never negative.
                if ((tsi[0] & tsiMask) > 0) {
                    switch (i) {
                        case 3:
                            Log.v("AnalyseTVRTSI", "Script processing has been performed");
                            break;
                        case 4:
                            Log.v("AnalyseTVRTSI", "Terminal risk management has been carried out");
                            break;
                        case 5:
                            Log.v("AnalyseTVRTSI", "Issuing card certification has been carried out");
                            break;
                        case 6:
                            Log.v("AnalyseTVRTSI", "Card risk management has been carried out");
                            break;
                        case 7:
                            Log.v("AnalyseTVRTSI", "Cardholder certification has been carried out");
                            break;
                        case 8:
                            Log.v("AnalyseTVRTSI", "Offline data authentication has been carried out");
                            break;
                    }
                    Log.v("AnalyseTVRTSI", "\n");
                }
                tsiMask >>= 1;
            }
        }

//**********************************************************以上是获得TSI的 9B的值的验证********************************************************************

//***************************************以下是获得TVR的  95的值的验证的********************************************************************************

        byte[] tvr = new byte[10];
        int[] tvrLen = new int[1];
        int tvrRet = SDKInstance.mEmvCore.getTLV(0x95, tvr, tvrLen);
        // Logs the status and the buffer as hex, as text and as signed decimals before any success
        // check, so this line appears even when the read failed.
        Log.v("AnalyseTVRTSI 95 result", tvrRet + "---0x95-" + ByteUtil.bytes2HexString(tvr) + "--" + ByteUtil.fromUtf8(tvr) + "\n" + Arrays.toString(tvr));
        // Same walk as for the TSI byte; mask is reset to 0x80 before each later TVR byte.
        char mask = 0x80;
        if (tvrRet == RspEMVCode.EMV_PROCESS_SUCCESS) {
            for (int i = 8; i >= 3; i--) {
                if ((tvr[0] & mask) > 0) {
                    switch (i) {
                        case 3:
                            Log.v("AnalyseTVRTSI", "Composite dynamic data authentication/Application password generation failed");
                            break;
                        case 4:
                            Log.v("AnalyseTVRTSI", "Offline dynamic data authentication failed");
                            break;
                        case 5:
                            Log.v("AnalyseTVRTSI", "The card appears in the terminal exception file");
                            break;
                        case 6:
                            Log.v("AnalyseTVRTSI", "IC Card data missing");
                            break;
                        case 7:
                            Log.v("AnalyseTVRTSI", "Offline static data authentication failed");
                            break;
                        case 8:
                            Log.v("AnalyseTVRTSI", "Offline data authentication not performed");
                            break;
                    }
                    Log.v("AnalyseTVRTSI", "\n");
                }
                mask >>= 1;
            }
        }

        mask = 0x80;
        if (tvrRet == RspEMVCode.EMV_PROCESS_SUCCESS) {
            // Byte 1 stops at i=4, so only bits 0x80 down to 0x08 are tested.
            for (int i = 8; i >= 4; i--) {
                if ((tvr[1] & mask) > 0) {
                    switch (i) {
                        case 4:
                            Log.v("AnalyseTVRTSI", "New card");
                            break;
                        case 5:
                            Log.v("AnalyseTVRTSI", "Card products do not allow the requested service");
                            break;
                        case 6:
                            Log.v("AnalyseTVRTSI", "App has not yet taken effect");
                            break;
                        case 7:
                            Log.v("AnalyseTVRTSI", "App has expired");
                            break;
                        case 8:
                            Log.v("AnalyseTVRTSI", "IC Card and terminal application versions are inconsistent");
                            break;
                    }
                    Log.v("AnalyseTVRTSI", "\n");
                }
                mask >>= 1;
            }
        }
        // Logs only the status code, between the byte 1 and byte 2 breakdowns.
        Log.v("AnalyseTVRTSI 95 result", tvrRet + "");

        mask = 0x80;
        if (tvrRet == RspEMVCode.EMV_PROCESS_SUCCESS) {
            for (int i = 8; i >= 3; i--) {
                if ((tvr[2] & mask) > 0) {
                    switch (i) {
                        case 3:
                            Log.v("AnalyseTVRTSI", "Enter online PIN");
                            break;
                        case 4:
                            Log.v("AnalyseTVRTSI", "Request PIN, PIN pad, but no PIN");
                            break;
                        case 5:
                            Log.v("AnalyseTVRTSI", "Request PIN, but no PIN pad or PIN pad failure");
                            break;
                        case 6:
                            Log.v("AnalyseTVRTSI", "PIN Retry count exceeded");
                            break;
                        case 7:
                            Log.v("AnalyseTVRTSI", "Unknown CVM");
                            break;
                        case 8:
                            Log.v("AnalyseTVRTSI", "Cardholder verification was unsuccessful");
                            break;
                    }
                    Log.v("AnalyseTVRTSI", "\n");
                }
                mask >>= 1;
            }
        }

        mask = 0x80;
        if (tvrRet == RspEMVCode.EMV_PROCESS_SUCCESS) {
            // This loop reaches i=3, but its switch has no case 3, so a set 0x04 bit logs only the
            // blank line.
            for (int i = 8; i >= 3; i--) {
                if ((tvr[3] & mask) > 0) {
                    switch (i) {
                        case 4:
                            Log.v("AnalyseTVRTSI", "Merchants request online transactions");
                            break;
                        case 5:
                            Log.v("AnalyseTVRTSI", "Transactions are randomly selected for online processing");
                            break;
                        case 6:
                            Log.v("AnalyseTVRTSI", "Exceeded the continuous offline transaction limit");
                            break;
                        case 7:
                            Log.v("AnalyseTVRTSI", "Exceeding the limit of continuous offline transactions");
                            break;
                        case 8:
                            Log.v("AnalyseTVRTSI", "Transaction exceeds minimum");
                            break;
                    }
                    Log.v("AnalyseTVRTSI", "\n");
                }
                mask >>= 1;
            }
        }


        mask = 0x80;
        if (tvrRet == RspEMVCode.EMV_PROCESS_SUCCESS) {
            // Byte 4 tests only bits 0x80 down to 0x10.
            for (int i = 8; i >= 5; i--) {
                if ((tvr[4] & mask) > 0) {
                    switch (i) {
                        case 5:
                            Log.v("AnalyseTVRTSI", "Last generated app password(AC)Script processing failed after command");
                            break;
                        case 6:
                            Log.v("AnalyseTVRTSI", "Last generated app password(GENERATE AC)Script processing failed before command");
                            break;
                        case 7:
                            Log.v("AnalyseTVRTSI", "Issuer authentication failed");
                            break;
                        case 8:
                            Log.v("AnalyseTVRTSI", "Use default TDOL");
                            break;
                    }
                    Log.v("AnalyseTVRTSI", "\n");
                }
                mask >>= 1;
            }
        }
//**************************************************以上是获得TVR的  95的值的验证********************************************************************
    }

    /**
     * Reads tag 0x8A into two bytes, turns them into a string and compares it with the Process ARC
     * constants in order; the first match decides the result code.
     */
    public static int getEMVTransResult() throws RemoteException {
        String arc;
        byte[] arcBytes = new byte[2];
        int[] arcLen = new int[1];

        // Authorisation response code (tag 8A)
        SDKInstance.mEmvCore.getTLV(0x8A, arcBytes, arcLen);
        arc = ByteUtil.fromBytes(arcBytes);
        // A zero first byte, which is what the zeroed buffer holds if the kernel writes nothing,
        // skips every comparison and returns -1. A non-zero value that matches no constant also
        // returns -1.
        if (arcBytes[0] > 0) {
            if (arc.equals(Process.ARC_OFFLINEAPPROVED)) {
                return Process.OFFLINEAPPROVED;
            } else if (arc.equals(Process.ARC_OFFLINEDECLINED)) {
                return Process.OFFLINEDECLINED;
            } else if (arc.equals(Process.ARC_ONLINEFAILOFFLINEAPPROVED)) {
                return Process.UNABLEONLINE_OFFLINEAPPROVED;
            } else if (arc.equals(Process.ARC_ONLINEFAILOFFLINEDECLINED)) {
                return Process.UNABLEONINE_OFFLINEDECLINED;
            } else if (arc.equals(Process.ARC_APPROVAL_00)) {
                return Process.ONLINEAPPROVED;
            } else if (arc.equals(Process.ARC_REFERRAL_01)) {
                // A referral returns the literal 2 instead of a Process constant.
                return 2;
            } else {
                return -1;
            }

        } else {
            return -1;
        }
    }

    /**
     * Returns the whole 100-byte buffer and discards outDataLen, so callers get the value followed
     * by zeros. On RemoteException the stack trace is printed and the buffer is still returned,
     * holding whatever had been written, possibly nothing.
     */
    public static byte[] getEMVProcessTVR() {

        byte[] outData = new byte[100];
        int[] outDataLen = new int[1];
        try {
            SDKInstance.mEmvCore.getTLV(0x95, outData, outDataLen);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return outData;
    }

    /**
     * Same as getEMVProcessTVR but for tag 0x9B, with the same zero-padded 100-byte result and the
     * same caught RemoteException.
     */
    public static byte[] getEMVProcessTSI() {
        byte[] outData = new byte[100];
        int[] outDataLen = new int[1];
        try {
            SDKInstance.mEmvCore.getTLV(0x9B, outData, outDataLen);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return outData;
    }
}
