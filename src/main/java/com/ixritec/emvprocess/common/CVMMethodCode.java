package com.ixritec.emvprocess.common;

/**
 * CVM outcome codes as plain ints, filling 0x00 to 0x0E with no gaps. The RFU names hold places
 * that have no outcome defined here.
 */
public class CVMMethodCode {

    /**
     * Operation Result Values
     */
    public static final int RFU1 = 0x00;
    /**
     * @description Cardholder verification was unsuccessful.<BR>
     */
    public static final int CVM_FAIL = 0x01;
    /**
     * @description CVM Required.
     */
    public static final int CVM_NEXT = 0x02;



    /**
     * @description Unable to process.
     */
    public static final int FAIL = 0x03;

    /**
     * @description An offline PIN is required.
     */
    public static final int PLAINTEXT_PIN = 0x04;
    /**
     * @description An online PIN is required.
     */
    public static final int ENCIPHERED_PIN_ONLINE = 0x05;
    /**
     * @description An offline PIN and signature are required.<BR>
     */
    public static final int PLAINTEXT_PIN_AND_SIGNATURE = 0x06;
    /**
     * @description An offline encrypted PIN is required.
     */
    public static final int ENCIPHERED_PIN = 0x07;
    /**
     * @description An offline encrypted PIN and signature are required.<BR>
     */
    public static final int ENCIPHERED_PIN_AND_SIGNATURE = 0x08;
    /**
     * 0x09 is a reserved slot between the PIN-and-signature codes and SIGNATURE_PAPER.
     */
    public static final int RFU2 = 0x09;
    /**
     * @description A signature is required.
     */
    public static final int SIGNATURE_PAPER = 0x0A;
    /**
     * @description No CVM is required.<BR>
     */
    public static final int NO_CVM_REQUIRED = 0x0B;
    /**
     * 0x0C to 0x0E are reserved, so NO_CVM_REQUIRED at 0x0B is the last defined code.
     */
    public static final int RFU3 = 0x0C;

    public static final int RFU4 = 0x0D;
    public static final int RFU5 = 0x0E;
}
