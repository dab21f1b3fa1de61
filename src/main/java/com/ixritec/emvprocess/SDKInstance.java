/*
 * Holds one shared instance of each device service, all created together by initSDK from a single
 * Context. Other classes reach the core, EMV core, card, key and printer services through these
 * static fields, which stay null until initSDK runs.
 */
package com.ixritec.emvprocess;

import android.content.Context;

import sdk4.wangpos.libemvbinder.EmvCore;

import wangpos.sdk4.libbasebinder.BankCard;
import wangpos.sdk4.libbasebinder.Core;
import wangpos.sdk4.libbasebinder.Printer;
import wangpos.sdk4.libkeymanagerbinder.Key;

public class SDKInstance {
	
	public static Core mCore;
	public static BankCard mBankCard ;
	public static Printer mPrinter;
	public static Key mKey;
	public static EmvCore mEmvCore;
	public static Context mContext;
	
	public static void initSDK(Context context) {
		mContext = context;
		
		mCore = new Core(context,true);
		mBankCard = new BankCard(context);
		mKey = new Key(context);
		mEmvCore = new EmvCore(context);
		mPrinter = new Printer(context);
		Version.showPackageName(context);
	}

}
