/*
 * Brings the payment libraries up in a fixed order: set the debug flag, write the device clock to
 * the core service, and only if that succeeds, initialise the EMV core. Returns 0 on success, or
 * the RspEMVCode value of the step that failed.
 */
package com.ixritec.emvprocess;

import android.os.RemoteException;
import com.ixritec.emvprocess.common.RspEMVCode;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LibInit {

	public static int init(boolean env){
		int result = -1;
    	Logger.isDebug = env;
    	
    	//set time
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		String sysTime = sdf.format(new Date());
		if(Integer.parseInt(sysTime.substring(0, 4))<1970){
			Logger.log("system time error");
			return RspEMVCode.LIBINIT_INIT_SYSTEMTIME_ERROR;
		}
		try {
			// This needs SDKInstance.initSDK to have run first, because mCore and mEmvCore are
			// assigned only there.
			result = SDKInstance.mCore.setDateTime(sysTime.getBytes("UTF-8"));
			if(result != 0){
				Logger.log("setDateTime Failed result = " + result);
				return RspEMVCode.LIBINIT_INIT_SETDATETIME_FAILED;
			}

			//init emv core
	    	result = SDKInstance.mEmvCore.init();
	    	if(result == 0){
	    		return 0;
	    	}
	       	Logger.log("EmvCore init failed result = " + result);
	   		return RspEMVCode.LIBINIT_INIT_EMVCOREINIT_FAILED;
		} catch (RemoteException e) {
			e.printStackTrace();
			// result is still -1 when setDateTime threw, 0 when the EMV core init did.
			return result == 0 ? RspEMVCode.LIBINIT_INIT_EMVCOREINIT_FAILED
					: RspEMVCode.LIBINIT_INIT_SETDATETIME_FAILED;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return 0;
		}
	}
}
