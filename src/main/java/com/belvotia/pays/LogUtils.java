/*
 * Static facade over one shared commons-logging logger. debug and error forward directly, and info
 * messages are written at error level.
 */
package com.belvotia.pays;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LogUtils {
	
	private static Log log = LogFactory.getLog(LogUtils.class);
	
	public static void debug(String msg){
		log.debug(msg);
	}
	
	public static void error(String msg,Throwable ex){
		log.error(msg, ex);
	}
	
	public static void info(String msg){
		log.error(msg);
	}

}
