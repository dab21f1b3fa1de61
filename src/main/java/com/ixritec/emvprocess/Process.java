/*
 * Holds the shared integer and string codes for the EMV flow: card interfaces, transaction types,
 * authorisation response codes, kernel path indexes, PIN types and results, callback identifiers,
 * online outcomes, algorithm and key import types, and kernel error codes. It has no state or
 * behaviour. The values are compared against numbers returned by the core; for example,
 * TransResult passes TRACKINFO_1 and TRACKINFO_2 to the magnetic track reader.
 */
package com.ixritec.emvprocess;

public class Process {
	
	/**
	 * The CARDTYPE_ values 1 and 2 equal CARD_TYPE_IC and CARD_TYPE_PICC further down, so the two
	 * groups agree on contact and contactless.
	 */
	public static final int CARDTYPE_CONTACT = 1;
	public static final int CARDTYPE_CONTACTLESS = 2;
	
	/**
	 * Transaction type codes are not contiguous: 3, 6, 7 and 8 are unused. TYPE_REFUND and
	 * TYPE_VOID are both 9, so a switch on these values can carry only one of the two as a case
	 * label.
	 */
	public static final int TYPE_CashAdvance   = 1;
	public static final int TYPE_SALE          = 2;
	public static final int TYPE_CASHBACK      = 4;
	public static final int TYPE_QUERYBALANCE  = 5;
	public static final int TYPE_REFUND        = 9;
	public static final int TYPE_VOID          = 9;

	//ARC
	public static final String ARC_OFFLINEAPPROVED = "Y1";
	/**
	 * These pair with ARC_OFFLINEAPPROVED: the Y codes approve and the Z codes decline. The digit
	 * sets the route: 1 offline, 2 referral, 3 offline after online failed.
	 */
	public static final String ARC_OFFLINEDECLINED = "Z1";
	public static final String ARC_REFERRALAPPROVED = "Y2";
	public static final String ARC_REFERRALDECLINED = "Z2";
	public static final String ARC_ONLINEFAILOFFLINEAPPROVED = "Y3";
	public static final String ARC_ONLINEFAILOFFLINEDECLINED = "Z3";
	
	//transaction result
	public static final int OFFLINEAPPROVED = 1;
	/**
	 * Transaction results run from 1 to 6 in approve/decline pairs: offline, online, then
	 * unable-online falling back to offline.
	 */
	public static final int OFFLINEDECLINED =2;
	public static final int ONLINEAPPROVED = 3;
	public static final int ONLINEDECLINED =4;
	public static final int UNABLEONLINE_OFFLINEAPPROVED = 5;
	public static final int UNABLEONINE_OFFLINEDECLINED = 6;
	
	//path INDEX
	public static final int PATH_PBOC       =           0;
	/**
	 * Path numbers match what the core's getPath returns; TransResult checks 5 (PATH_MAG) to
	 * choose how tracks are read. PATH_MSD and PATH_JCB are both 2, 4 is unused, and PATH_PURE_9
	 * fills 9 out of order, so one number can stand for two names.
	 */
	public static final int PATH_QPBOC      =           1;
	public static final int PATH_MSD        =           2;
	public static final int PATH_JCB        =           2;  
	public static final int PATH_ECash      =           3;
	public static final int PATH_MAG        =           5;
	public static final int PATH_CHIP       =           6;
	public static final int PATH_AMEX       =           7;
	public static final int PATH_DISCVOER   =           8;
	public static final int PATH_UNKNOWN    =           10;
	public static final int PATH_MADA_PAYPASS    =      11;
	public static final int PATH_PURE    	=           12;
	public static final int PATH_PURE_9    	=           9;
	public static final int PATH_MIR    	=           13;
	public static final int PATH_MADA_PAYWAVE    =      14;
	public static final int PATH_RUPAY      =      		15;
	
	//pin type
	public static final int PINTYPE_ONLINE= 1;
	public static final int PINTYPE_OFFLINE = 2;
	
	//pin result
	public static final int PINRESULT_SUCCESS         =         0;
	/**
	 * PIN results are sparse (0, 4, 5, 16, 17). They are positive, while the PIN_ error codes
	 * below are negative, so PINRESULT_CANCEL 4 and PIN_USERCANCEL -4 are separate values.
	 */
	public static final int PINRESULT_PINPAD_ERROE    =         16;
	public static final int PINRESULT_BYPASS          =         17;
	public static final int PINRESULT_TIMEOUT         =         5;
	public static final int PINRESULT_CANCEL          =         4;
	
	//pin upload
	public static final int PINUPLOAD     =           0;
	/**
	 * The upload flag uses 0 and 2; 1 has no name here.
	 */
	public static final int PINUPLOADLESS =           2;
	
	//track info
	public static final int TRACKINFO_1     = 1;		//track1
	/**
	 * These track numbers are the selectors TransResult passes to getMagTrackData_MC.
	 */
	public static final int TRACKINFO_2     =2;		//track2
	public static final int TRACKINFO_3		=3;		//track3


	//callback
	public static final int CALLBACK_NOTIFY = 0xB01;                    //nofity
	/**
	 * All callback identifiers lie between 0xB01 and 0xB2C. They therefore never collide with the
	 * result and error codes in this class, which all fall between -34 and 117.
	 */
	public static final int CALLBACK_PIN = 0xB02;                      //need pin
	public static final int CALLBACK_AMOUNT = 0xB03;                    //need amount
	public static final int CALLBACK_APPREF = 0xB04;                    //application ref
	public static final int CALLBACK_ONLINE = 0xB05;                     //need online callback
	public static final int CALLBACK_ADVICE = 0xB06;                    //advice callback
	public static final int CALLBACK_PINRESULT = 0xB07;                    //pin result callback
	public static final int CALLBACK_UNKNOWNTLV = 0xB08;                    //unknow tlv
	public static final int CALLBACK_VERIFYUSERIDCARD=0xB09;				//verify IDCard
	public static final int CALLBACK_PINN = 0xB0E;                      //need pinN

	public static final int CALLBACK_OB10 = 0xB10;
	public static final int CALLBACK_AMEX_OUTCOME = 0xB18;                      //amex need tlv message

	public static final int CALLBACK_POLLING_CARD_TIPS = 0xB2C;  //polling card tips for display

	public static final int ONLINE_APPROVAL = 0;
	/**
	 * Online outcomes run from 0 to 4 with no gaps. TERMINATE_TRANSACTION, at 4, ends the range.
	 */
	public static final int ONLINE_FAILED = 1;
	public static final int ONLINE_REFERENCE = 2;
	public static final int ONLINE_DECLINE = 3;
	public static final int TERMINATE_TRANSACTION =4;
	
	//ARC
	public static final String ARC_APPROVAL_00				=	"00";
	/**
	 * The host response codes are compared as two-character strings: "00", "10" and "11" count as
	 * approval, and "01" and "02" as referral.
	 */
	public static final String ARC_APPROVAL_10				=	"10";
	public static final String ARC_APPROVAL_11				=	"11";
	public static final String ARC_REFERRAL_01				=	"01";
	public static final String ARC_REFERRAL_02				=	"02";

	//Card Type
	public static final int CARD_TYPE_MAG 					= 	0x00;						//磁条卡
	/**
	 * Card types 0 to 2 cover magnetic stripe, contact chip and contactless.
	 */
	public static final int CARD_TYPE_IC 					= 	0x01; 						//接触式IC卡
	public static final int CARD_TYPE_PICC 				    = 	0x02;						//非接触式卡

	//算法类型
	public static final int ALGORITHM_TYPE_3DES            =   0;   					//3DES算法
	/**
	 * ALGORITHM_TYPE_ and the ALGORITHM_ group at the end of the class give the same numbers 0 to
	 * 3 to the same four algorithms, so values from either set compare equal.
	 */
	public static final int ALGORITHM_TYPE_AES             =   1;  					//AES算法
	public static final int ALGORITHM_TYPE_SM4             =   2;  					//SM4算法
	public static final int ALGORITHM_TYPE_DES             =   3;   					//DES算法

	//key import type
	/**
	 * KBPK（Key
	 *Block Protector，密钥分量加密密钥），PIN Key：
	 *PEK(密码密钥)，DES/3DES密钥，用于PIN的加密或校验，可由TMK（TPK）或KBPK加密后输入。
	 */
	public static final int KEY_IMPORT_TLK             	 =   1; 				//TLK
	/**
	 * Key import types are sparse. The DUKPT data and MAC variants (25, 26) sit well above their
	 * plain forms (9, 10).
	 */
	public static final int KEY_IMPORT_TMK                =   3; 				//TMK
	public static final int KEY_IMPORT_IPEK                =   4; 			//DUKPT IPEK
	public static final int KEY_IMPORT_KBPK               	 =   5; 			//KBPK
	public static final int KEY_IMPORT_PEK              	 =   8; 				//PEK
	public static final int KEY_IMPORT_DEK                 =   9; 				//DEK
	public static final int KEY_IMPORT_DDEK 				 =  25;					//DUKPT DEK
	public static final int KEY_IMPORT_MAK               	 =   10; 			//MAK
	public static final int KEY_IMPORT_DMAK       			 =  26;				//DUKPT MAK
	

	/**
	 * PayPass Error
	 */
	//No application
	public static final int NO_APPLICATION_PAYPASS			= -6;
	//Application blocked
	public static final int APPLICATION_BLOCK_PAYPASS		= -5;
	//Card blocked
	public static final int CARD_BLOCK_PAYPASS				= -3;
	//Another interface
	public static final int ANOTHER_INTERFACE_PAYPASS		= -23;
	//No detect card or Command err
	public static final int NO_DETECT_CARD_COMMAND_ERR_PAYPASS	= -2;
	//No detect card data err
	public static final int NO_DETECT_CARD_DATA_ERR_PAYPASS	= -4;
	
	
	/**
	 * PayWave Error
	 */
	//No application
	public static final int NO_APPLICATION_PAYWAVE = -3;
	//Application blocked
	public static final int APPLICATION_BLOCK_PAYWAVE = -2;
	//Card blocked
	public static final int CARD_BLOCK_PAYWAVE = -21;
	//Another interface
	public static final int ANOTHER_INTERFACE_PAYWAVE	=	-24;
	//Fast Card
	public static final int FAST_CARD_PAYWAVE	=	-4;
	//Trans Denial
	public static final int TRANS_DENIAL	=	-8;	

	//use contact interface
	public static final int USE_CONTRACT = -24;
	
	//Try Again
	public static final int TRY_AGAIN = -34;
	
	/**
	 * The negative error codes above overlap between groups: -3 is both CARD_BLOCK_PAYPASS and
	 * NO_APPLICATION_PAYWAVE, -4 is also FAST_CARD_PAYWAVE and PIN_USERCANCEL, and -24 is both
	 * ANOTHER_INTERFACE_PAYWAVE and USE_CONTRACT. A negative result must be read against the call
	 * that produced it.
	 */
	public static final int TO_ONLINE = 117;
	
	/**
	 * 内核出现异常
	 */
	public static final int OTHER_ERROR = 52;
	
	/**
	 * 密码
	 */ 
	public static final int PIN_USERCANCEL   =-4;//用户取消输密
	/**
	 * PIN errors are all negative and sparse: -4, -5, -7, -10 and -14.
	 */
	public static final int PIN_NOPINPAD = -10;//密码键盘不存在
	public static final int PIN_NODATA = -14;		//传递参数错误，例如卡号不正确（必点卡号）可能引起
	public static final int PIN_NOTACCEPT    =-7;
	public static final int PIN_TIMEOUT      =-5;
	
	/**
	 * This has the same value as TO_ONLINE, so 117 matches both names.
	 */
	public static final int TO_ASYNCONLINE = 117;
	
    //算法类型
    public static final int ALGORITHM_3DES              = 0;   //3DES算法
    public static final int ALGORITHM_AES               = 1;    //AES算法
    public static final int ALGORITHM_SM4               = 2;    //SM4算法
    public static final int ALGORITHM_DES               = 3;   //DES算法

}
