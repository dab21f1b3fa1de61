/*
 * Collects the online result (a status, DE39, DE38, the tag 91 data and the tag 71 and 72 scripts)
 * and packs it into the byte record that getBytes returns. getBytes derives the status from DE39
 * when none was set, then appends each part after the previous one in a fixed order, with a length
 * byte before DE38, tag 91 and the script. packScriptData builds the same script block alone as
 * hex, and setOnlineData is a second packer with stricter limits. Fields are filled through the
 * setters before getBytes, which writes the derived status back into transStatus.
 */
package com.ixritec.emvprocess.bean;

import android.text.TextUtils;

import com.ixritec.emvprocess.Logger;
import com.ixritec.emvprocess.Process;
import com.ixritec.emvprocess.tlv.TlvUtil;
import com.ixritec.emvprocess.utils.ByteUtil;
import com.ixritec.emvprocess.utils.StringUtil;

import wangpos.sdk4.libbasebinder.HEX;

public class OnlineResult {
    public int getTransStatus() {
        return transStatus;
    }

    public void setTransStatus(int transStatus) {
        this.transStatus = transStatus;
    }

    public String getDE39() {
        return DE39;
    }

    public void setDE39(String DE39) {
        this.DE39 = DE39;
    }

    public String getDE38() {
        return DE38;
    }

    public void setDE38(String DE38) {
        this.DE38 = DE38;
    }

    public String getTag91Data() {
        return tag91Data;
    }

    public void setTag91Data(String tag91Data) {
        this.tag91Data = tag91Data;
    }

    public String getTag71Data() {
        return tag71Data;
    }

    public void setTag71Data(String tag71Data) {
        this.tag71Data = tag71Data;
    }

    public String getTag72Data() {
        return tag72Data;
    }

    public void setTag72Data(String tag72Data) {
        this.tag72Data = tag72Data;
    }

    /**
     * -1 marks a status never set, and getBytes then derives one from DE39; values 0 to 4 set by a
     * caller are kept as they are.
     */
    static final int defaultTransStatus = -1;
    private int transStatus = defaultTransStatus;
    private String DE39;
    private String DE38;
    private String tag91Data;
    private String tag71Data;
    private String tag72Data;

    public boolean isQuickChip() {
        return isQuickChip;
    }

    public void setQuickChip(boolean quickChip) {
        isQuickChip = quickChip;
    }

    /**
     * Stored and returned only; neither getBytes nor setOnlineData puts it into the record.
     */
    private boolean isQuickChip;

    /**
     * Builds the record in a 1024-byte scratch buffer: one status byte, two DE39 bytes, then DE38,
     * tag 91 and the script each as a length byte plus content, trimmed at the end to the bytes
     * written. With every field empty and no status set the result is six bytes, ONLINE_FAILED
     * followed by five zero bytes.
     */
    public byte[] getBytes() {
        int offset = 0;
        byte[] tmpData = new byte[1024];
        // Runs only when no status was set, and the result is written back to the field, so later
        // calls reuse it even if DE39 changes in between. A two-character DE39 that matches none
        // of the approval or referral constants and passes strISAN gives ONLINE_DECLINE; anything
        // else non-blank gives ONLINE_FAILED.
        if (transStatus == defaultTransStatus) {
            // not set value
            if (!TextUtils.isEmpty(DE39)) {
                if (DE39.equals(Process.ARC_APPROVAL_00) || DE39.equals(Process.ARC_APPROVAL_10) || DE39.equals(Process.ARC_APPROVAL_11)) { // 0x00  Approve
                    transStatus = Process.ONLINE_APPROVAL;
                } else if (DE39.equals(Process.ARC_REFERRAL_01) || DE39.equals(Process.ARC_REFERRAL_02)) {    // 0x02 Referral
                    transStatus = Process.ONLINE_REFERENCE;
                } else if (StringUtil.strISAN(DE39) && (DE39.length() == 2)) {    //other Decline
                    transStatus = Process.ONLINE_DECLINE;
                } else {
                    // confusion means DE39 set wrong value
                    transStatus = Process.ONLINE_FAILED;
                }
            } else {   // 0x01  Failed
                transStatus = Process.ONLINE_FAILED;
            }
        } else if (transStatus < -1 || transStatus > 4) {
            // confusion transStatus has been set wrong value
            transStatus = Process.ONLINE_FAILED;
        }
        // A preset value outside -1 to 4 has already been replaced by ONLINE_FAILED before it is
        // cast into this single byte.
        tmpData[0] = (byte) transStatus;
        offset += 1;
        //DE39 content
        byte[] def_39 = {0x00, 0x00};
        // DE39 goes out as two character bytes, for example "05" as 30 35; a blank value, or one
        // failing the strISAN and length test, becomes 00 00, so this part is always exactly two
        // bytes.
        if (TextUtils.isEmpty(DE39)) {   //DE39 is blank
            System.arraycopy(def_39, 0, tmpData, offset, def_39.length);
            offset += 2;
        } else {
            // format is wrong
            if (StringUtil.strISAN(DE39) && (DE39.length() == 2)) {   //DE39 must be number
                byte[] bDE39 = DE39.getBytes();
                System.arraycopy(bDE39, 0, tmpData, offset, 2);
                offset += 2;
            } else {
                System.arraycopy(def_39, 0, tmpData, offset, def_39.length);
                offset += 2;
            }
        }
        // The trimmed copies made after each part only feed the log lines; the record itself keeps
        // growing in tmpData.
        byte[] outDatas = new byte[offset];
        System.arraycopy(tmpData, 0, outDatas, 0, offset);
        Logger.log("OnlineResult->getBytes->39/tmpData = " + ByteUtil.bytes2HexString(outDatas));
        //Set Len and content of 38
        if (TextUtils.isEmpty(DE38)) {
            tmpData[offset] = 0;
            offset += 1;
        } else {
            if (DE38.length() > 6) {
                byte[] bDE38 = DE38.getBytes();
                tmpData[offset] = 6;
                offset += 1;
                System.arraycopy(bDE38, 0, tmpData, offset, 6);
                offset += 6;
            } else {
                byte[] bDE38 = DE38.getBytes();
                tmpData[offset] = (byte) bDE38.length;
                offset += 1;
                System.arraycopy(bDE38, 0, tmpData, offset, bDE38.length);
                offset += bDE38.length;
            }
        }
        outDatas = new byte[offset];
        System.arraycopy(tmpData, 0, outDatas, 0, offset);
        Logger.log("OnlineResult->getBytes->38/tmpData = " + ByteUtil.bytes2HexString(outDatas));
        //Set Len and content of 91 tag
        if (TextUtils.isEmpty(tag91Data)) {
            tmpData[offset] = 0;
            offset += 1;
        } else {
            // Tag 91 arrives as hex text and is sent as raw bytes. Up to 44 hex characters (22
            // bytes) it goes out whole, for example 20 characters gives length 0A followed by 10
            // bytes; longer data is cut to its first 22 bytes.
            if (tag91Data.length() > 44) {
                byte[] bTag91Data = HEX.hexToBytes(tag91Data);
                tmpData[offset] = 22;
                offset += 1;
                System.arraycopy(bTag91Data, 0, tmpData, offset, 22);
                offset += 22;
            } else {
                byte[] bTag91Data = HEX.hexToBytes(tag91Data);
                tmpData[offset] = (byte) bTag91Data.length;
                offset += 1;
                System.arraycopy(bTag91Data, 0, tmpData, offset, bTag91Data.length);
                offset += bTag91Data.length;
            }
        }
        outDatas = new byte[offset];
        System.arraycopy(tmpData, 0, outDatas, 0, offset);
        Logger.log("OnlineResult->getBytes->91/tmpData = " + ByteUtil.bytes2HexString(outDatas));
        //Set Len and content of script
        if (TextUtils.isEmpty(tag71Data) && TextUtils.isEmpty(tag72Data)) {
            tmpData[offset] = 0;
            offset += 1;
        } else {
            byte[] bTLVTag71 = null;
            byte[] bTLVTag72 = null;
            if (!TextUtils.isEmpty(tag71Data)) {
                bTLVTag71 = TlvUtil.pack(0x71, tag71Data);
            } else {
                bTLVTag71 = new byte[0];
            }
            if (!TextUtils.isEmpty(tag72Data)) {
                bTLVTag72 = TlvUtil.pack(0x72, tag72Data);
            } else {
                bTLVTag72 = new byte[0];
            }
            byte[] scriptData = new byte[bTLVTag71.length + bTLVTag72.length];
            System.arraycopy(bTLVTag71, 0, scriptData, 0, bTLVTag71.length);
            System.arraycopy(bTLVTag72, 0, scriptData, bTLVTag71.length, bTLVTag72.length);
            int scriptLen = scriptData.length;
            tmpData[offset] = (byte) scriptLen;
            offset += 1;
            System.arraycopy(scriptData, 0, tmpData, offset, scriptLen);
            offset += scriptLen;
            outDatas = new byte[offset];
            System.arraycopy(tmpData, 0, outDatas, 0, offset);
            Logger.log("OnlineResult->getBytes->71/tmpData = " + ByteUtil.bytes2HexString(outDatas));
        }
        outDatas = new byte[offset];
        System.arraycopy(tmpData, 0, outDatas, 0, offset);
        Logger.log("OnlineResult->outData| " + ByteUtil.bytes2HexString(outDatas));
        return outDatas;
    }

    /**
     * pack script 71 and 72 data
     *
     * @return hex string of the packed script TLVs
     */
    public String packScriptData() {
        // Packs tag 71 before tag 72 as getBytes does, but returns the joined TLVs as hex with no
        // length prefix and no size limit; with neither tag set it converts a zero-length array.
        byte[] bTLVTag71 = null;
        byte[] bTLVTag72 = null;
        if (!TextUtils.isEmpty(tag71Data)) {
            bTLVTag71 = TlvUtil.pack(0x71, tag71Data);
        } else {
            bTLVTag71 = new byte[0];
        }
        if (!TextUtils.isEmpty(tag72Data)) {
            bTLVTag72 = TlvUtil.pack(0x72, tag72Data);
        } else {
            bTLVTag72 = new byte[0];
        }
        byte[] scriptData = new byte[bTLVTag71.length + bTLVTag72.length];
        System.arraycopy(bTLVTag71, 0, scriptData, 0, bTLVTag71.length);
        System.arraycopy(bTLVTag72, 0, scriptData, bTLVTag71.length, bTLVTag72.length);
        int scriptLen = scriptData.length;
        Logger.log("OnlineResult->packScriptData| " + ByteUtil.bytes2HexString(scriptData) + ";sciptLen = " + scriptLen);
        return ByteUtil.bytes2HexString(scriptData);
    }

    /**
     * Pack online data
     */
    private byte[] setOnlineData(int transStatus) {
        // Packs the same four parts as getBytes into a 100-byte buffer under other rules: the
        // status comes from the parameter, any DE39 other than the three ARC_APPROVAL constants
        // turns it into ONLINE_DECLINE (referral codes included), a DE38 longer than six
        // characters is dropped, not cut, and tag 91 is converted with ByteUtil.ascii2Bcd in place
        // of HEX.hexToBytes.
        Logger.loge("Online transStatus = " + transStatus);
        byte[] returnBytes = new byte[100];
        int offset = 0;
        byte[] outDatas = new byte[0];
        if (TextUtils.isEmpty(DE39) || !StringUtil.strISAN(DE39)) {
            Logger.loge("Online failed DE39 is null");
            returnBytes[offset] = (byte) transStatus;
            offset += 1;
            byte[] def_39 = {0x00, 0x00};
            System.arraycopy(def_39, 0, returnBytes, offset, def_39.length);
            offset += 2;
        } else {
            if (DE39.equals(Process.ARC_APPROVAL_00) || DE39.equals(Process.ARC_APPROVAL_10) || DE39.equals(Process.ARC_APPROVAL_11)) {   //Approve
                returnBytes[offset] = (byte) transStatus;
                offset += 1;
                byte[] bDE39 = DE39.getBytes();
                System.arraycopy(bDE39, 0, returnBytes, offset, bDE39.length);
                offset += 2;
            } else {  //Decline
                // The parameter shadows the field, so this changes only the status written into
                // the record; the object's transStatus stays as it was.
                transStatus = Process.ONLINE_DECLINE;
                returnBytes[offset] = (byte) transStatus;
                offset += 1;
                byte[] bDE39 = DE39.getBytes();
                System.arraycopy(bDE39, 0, returnBytes, offset, bDE39.length);
                offset += bDE39.length;
            }
        }
        Logger.log("OnlineResult->getBytes->DE39 = " + ByteUtil.bytes2HexString(returnBytes));
        //Set Len and content of 38
        if (TextUtils.isEmpty(DE38)) {
            returnBytes[offset] = 0;
            offset += 1;
        } else {
            if (DE38.length() > 6) {
                returnBytes[offset] = 0;
                offset += 1;
            } else {
                byte[] bDE38 = DE38.getBytes();
                returnBytes[offset] = (byte) bDE38.length;
                offset += 1;
                System.arraycopy(bDE38, 0, returnBytes, offset, bDE38.length);
                offset += bDE38.length;
            }
        }
        Logger.log("OnlineResult->getBytes->DE38 = " + ByteUtil.bytes2HexString(returnBytes));
        //Set Len and content of 91 tag
        if (TextUtils.isEmpty(tag91Data) || tag91Data.length() > 20) {
            Logger.log("OnlineResult->getBytes->91TAG invalid");
            returnBytes[offset] = 0;
            offset += 1;
        } else {
            Logger.log("OnlineResult->getBytes->91TAG = " + tag91Data);
            byte[] bTAG91 = ByteUtil.ascii2Bcd(tag91Data);
            returnBytes[offset] = (byte) bTAG91.length;
            offset += 1;
            System.arraycopy(bTAG91, 0, returnBytes, offset, bTAG91.length);
            offset += bTAG91.length;
        }
        Logger.log("OnlineResult->getBytes->91TAG = " + ByteUtil.bytes2HexString(returnBytes));
        //Set Len and content of script
        if (TextUtils.isEmpty(tag71Data) && TextUtils.isEmpty(tag72Data)) {
            returnBytes[offset] = 0;
            offset += 1;
        } else {
            byte[] bScriptData = null;
            byte[] bTLVTag71 = null;
            byte[] bTLVTag72 = null;
            if (!TextUtils.isEmpty(tag71Data)) {
                bTLVTag71 = TlvUtil.pack(0x71, tag71Data);
            } else {
                bTLVTag71 = new byte[0];
            }
            if (!TextUtils.isEmpty(tag72Data)) {
                bTLVTag72 = TlvUtil.pack(0x72, tag72Data);
            } else {
                bTLVTag72 = new byte[0];
            }
            bScriptData = new byte[bTLVTag71.length + bTLVTag72.length];
            System.arraycopy(bTLVTag71, 0, bScriptData, 0, bTLVTag71.length);
            System.arraycopy(bTLVTag72, 0, bScriptData, bTLVTag71.length, bTLVTag72.length);
            returnBytes[offset] = (byte) bScriptData.length;
            offset += 1;
            System.arraycopy(bScriptData, 0, returnBytes, offset, bScriptData.length);
            offset += bScriptData.length;
            Logger.log("OnlineResult->getBytes->71/returnBytes = " + ByteUtil.bytes2HexString(returnBytes));
        }
        outDatas = new byte[offset];
        System.arraycopy(returnBytes, 0, outDatas, 0, offset);
        Logger.log("OnlineResult->getBytes->outDatas = " + ByteUtil.bytes2HexString(outDatas));
        return outDatas;
    }
}
