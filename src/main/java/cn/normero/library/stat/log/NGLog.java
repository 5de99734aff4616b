/*
 * Gates per-class logging over android.util.Log. A static map from module name or class-name
 * prefix to a level string is filled from a Map or a "module=LEVEL" text file. createNGLog
 * resolves a class name by exact or longest-prefix match to one of seven shared instances, each
 * with a fixed threshold. Instance methods check their level against that threshold, format the
 * message, and prepend the caller's class, method and line read from the stack. Access to the map
 * is synchronized on the map itself. A class with no match gets the NO instance, which prints
 * nothing.
 */
package cn.normero.library.stat.log;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Implement Log
 *
 */
public class NGLog {

    /**
     * Static and settable through setTAG, so one change affects output from every instance.
     */
    private static String TAG = "NGLog";
	 
	/**
	 * Severity grows with the value. canPrint lets a call through when its level is at or above
	 * the threshold, so NO (0xff) blocks every call.
	 */
	private static final int LOG_LEVEL_ALL = 0x00;
	private static final int LOG_LEVEL_TRACE = 0x01;		//跟踪
	private static final int LOG_LEVEL_DEBUG = 0x02;		//调试
	private static final int LOG_LEVEL_INFO = 0x04;		//提示
	private static final int LOG_LEVEL_WARN = 0x08;		//警告
	private static final int LOG_LEVEL_ERROR = 0x10;		//错误
	private static final int LOG_LEVEL_FATAL = 0x20;		//致命错误
	private static final int LOG_LEVEL_NO = 0xff;
    
   
    private static final String TAG_TRACE_LOG = "TRACE";
	private static final String TAG_DEBUG_LOG = "DEBUG";
	private static final String TAG_INFO_LOG = "INFO";
	private static final String TAG_WARN_LOG = "WARN";
	private static final String TAG_ERROR_LOG = "ERROR";
	private static final String TAG_FATAL_LOG = "FATAL";
	private static final String TAG_NO_LOG = "NO_LOG";
	
	
	
	/**
	 * Fixed at construction. Instances are shared per level, so they carry no class name.
	 */
	private int mLogLevel;

	/**
	 * Values are stored exactly as configured. Only createNGLog upper-cases them.
	 */
	private static final Map<String, String> sMapModule2LogLevel = new HashMap<>();
	
	
	private static int StrLogLevel(String strLogValue)
	{
		// Stays -1 for null or unrecognised text. Matching is case-sensitive.
		int level = -1;
		
		if(TAG_TRACE_LOG.equals(strLogValue))
		{
			level = LOG_LEVEL_TRACE;
		}
		else if(TAG_DEBUG_LOG.equals(strLogValue))
		{
			level = LOG_LEVEL_DEBUG;
		}
		else if(TAG_INFO_LOG.equals(strLogValue))
		{
			level = LOG_LEVEL_INFO;
		}
		else if(TAG_WARN_LOG.equals(strLogValue))
		{
			level = LOG_LEVEL_WARN;
		}
		else if(TAG_ERROR_LOG.equals(strLogValue))
		{
			level = LOG_LEVEL_ERROR;
		}
		else if(TAG_FATAL_LOG.equals(strLogValue))
		{
			level = LOG_LEVEL_FATAL;
		}
		else if(TAG_NO_LOG.equals(strLogValue))
		{
			level = LOG_LEVEL_NO;
		}
		
		return level;
	}
	
	public static NGLog createNGLog(String strClass){
		// Example: with cn.normero=info loaded, class cn.normero.A resolves to "info", which
		// becomes "INFO" and yields the shared INFO instance. Unknown text such as "VERBOSE" and
		// no match both give NO.
		String strLogLevel = getLogLevelOnStrictMode(strClass);
		if(!TextUtils.isEmpty(strLogLevel)){
			strLogLevel = strLogLevel.toUpperCase();
			if(TAG_TRACE_LOG.equals(strLogLevel)){
				return TRACE_LOG.instance;
			}else if(TAG_DEBUG_LOG.equals(strLogLevel)){
				return DEBUG_LOG.instance;
			}else if(TAG_INFO_LOG.equals(strLogLevel)){
				return INFO_LOG.instance;
			}else if(TAG_WARN_LOG.equals(strLogLevel)){
				return WARN_LOG.instance;
			}else if(TAG_ERROR_LOG.equals(strLogLevel)){
				return ERROR_LOG.instance;
			}else if(TAG_FATAL_LOG.equals(strLogLevel)){
				return FATAL_LOG.instance;
			}else{
				return NO_LOG.instance;
			}
		}
		return NO_LOG.instance;
	}
	
	/**
	 * Writes one Log.d line regardless of any threshold. Each holder class runs this once.
	 */
	protected NGLog(int lv) {
		mLogLevel = lv;
		Log.d(TAG, "new log level = " + logLevel2Str(lv));
	}
	
	public static void setTAG(String tag) {
		// Later calls use the new tag. Output already written keeps the old one.
		TAG = tag;
	}

	public static boolean isDebug(String strClass){
		// Compares the stored text as is, without upper-casing it as createNGLog does, so a
		// configured "debug" returns false here.
		String strLogLevel = getLogLevelOnStrictMode(strClass);
		return TAG_DEBUG_LOG.equals(strLogLevel) || TAG_TRACE_LOG.equals(strLogLevel);
	}
	
    public static String getLogLevel(String strClass) {
        // An exact key wins. Otherwise the first prefix found in HashMap iteration order is used,
        // which need not be the longest. With no match the result is null.
        synchronized (sMapModule2LogLevel) {
            String logLevel = sMapModule2LogLevel.get(strClass);
            if (TextUtils.isEmpty(logLevel)) {
                for (Map.Entry<String, String> entry : sMapModule2LogLevel.entrySet()) {
                    if (strClass.startsWith(entry.getKey())) {
                        logLevel = entry.getValue();
                        break;
                    }
                }
            }
            return logLevel;
        }
    }

    /**
     * Example: with cn.normero=INFO and cn.normero.library=DEBUG, class
     * cn.normero.library.stat.log.NGLog gets DEBUG. Prefixes are plain text, so cn.ejoy also
     * matches. Returns null when nothing matches.
     */
    private static String getLogLevelOnStrictMode(String strClass) {
        // Starting from the empty string means any matching key of length one or more replaces it.
        // loadConfig never stores empty keys.
        String maxKey = "";
        synchronized (sMapModule2LogLevel) {
            String logLevel = sMapModule2LogLevel.get(strClass);
            String maxValue = logLevel;
            if (TextUtils.isEmpty(logLevel)) {
                // 取前缀匹配最长的模块配置
                for (Map.Entry<String, String> entry : sMapModule2LogLevel.entrySet()) {
                    String key = entry.getKey();
                    // Two different keys of equal length cannot both be prefixes of strClass, so
                    // the longest match is unique.
                    if (strClass.startsWith(key) && key.length() > maxKey.length()) {
                        maxKey = key;
                        maxValue = entry.getValue();
                    }
                }
            }
            return maxValue;
        }
    }

    public static boolean loadConfig(Map<String, String> map) {
        // Merges into the current map without clearing it. A repeated key takes the later value. A
        // null key or value throws NullPointerException at trim.
        boolean bRet = false;
        if (map != null && !map.isEmpty()) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                String key = entry.getKey().trim();
                String value = entry.getValue().trim();
                if(!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    // The lock is taken per entry, so a concurrent reader may see a partly loaded
                    // config.
                    synchronized (sMapModule2LogLevel) {
                        sMapModule2LogLevel.put(key, value);
                    }
                }
            }
            // True for any non-empty map, even when every entry was skipped as blank.
            bRet = true;
        }
        return bRet;
    }

    public static void clear() {
        // Instances already returned keep their level, because createNGLog resolved it when it was
        // called.
        synchronized (sMapModule2LogLevel){
            sMapModule2LogLevel.clear();
        }
    }

	public static boolean loadConfig(String configFilePath) {
        boolean bRet = false;
		// False for an empty path, a missing file, a directory or a read error. Lines read before
		// an error stay in the map.
		if(!TextUtils.isEmpty(configFilePath)) {
            File file = new File(configFilePath);
            if(file.exists() && file.isFile()) {
                BufferedReader br = null;
                try {
                    br = new BufferedReader(new FileReader(configFilePath));
                    String tempString = null;
                    // 一次读入一行，直到读入null为文件结束
                    while ((tempString = br.readLine()) != null) {
                        tempString = tempString.trim();
                        // Comment lines are skipped. Blank lines have no '=' and are dropped
                        // below.
                        if (tempString.startsWith("#")) {
                            continue;
                        }
                        // Splits at the first '=', so "a=b=c" maps a to "b=c".
                        int pos = tempString.indexOf('=');
                        if (pos != -1) {
                            String module = tempString.substring(0, pos).trim();
                            String logLevel = tempString.substring(pos + 1).trim();

                            if (!TextUtils.isEmpty(module) && !TextUtils.isEmpty(logLevel)) {
                                synchronized (sMapModule2LogLevel){
                                    sMapModule2LogLevel.put(module, logLevel);
                                }
                            }
                        }
                    }
                    bRet = true;
                } catch (Exception e) {
                    Log.w(TAG, e);
                } finally {
                    if (br != null) {
                        try {
                            br.close();
                        } catch (IOException e) {
                            Log.w(TAG, e);
                        }
                    }
                }
            }
		}
        return bRet;
	}

	
	private boolean canPrint(int lv)
	{
		// Example: an INFO instance (4) passes WARN (8) and blocks DEBUG (2).
		return lv >= mLogLevel;
	}
	
	//调试级别
	public void d(String format, Object... args){
		if (!canPrint(LOG_LEVEL_DEBUG)) {
			return;
		}
		String report = formatMessage(format, args);
		// Writes under the shared TAG with the caller location first, for example "Foo.bar#42
		// text".
		Log.d(TAG, String.format("%s %s", getTag(), report));
	}
	
	//提示级别
	public void i(String format, Object... args){
		if (!canPrint(LOG_LEVEL_INFO)) {
			return;
		}
		String report = formatMessage(format, args);
		Log.i(TAG, String.format("%s %s", getTag(), report));
	}
	
	//警告级别
	public void w(String format, Object... args){
		if (!canPrint(LOG_LEVEL_WARN)) {
			return;
		}
		String report = formatMessage(format, args);
		Log.w(TAG, String.format("%s %s", getTag(), report));
	}
	
	//警告级别
	public void w(Throwable throwable) {
		if (!canPrint(LOG_LEVEL_WARN)) {
			return;
		}
		Log.w(TAG, String.format("%s Throwable:\n%s", getTag(),
				 Log.getStackTraceString(throwable)));
	}
	
	//警告级别
	public void w(Throwable throwable, String format, Object... args){
		if (!canPrint(LOG_LEVEL_ERROR)) {
			return;
		}
		String report = formatMessage(format, args);
		Log.w(TAG, String.format("%s %s\nThrowable:\n%s", getTag(), report,
				 Log.getStackTraceString(throwable)));
	}
	
	//错误级别
	public void e(String format, Object... args){
		if (!canPrint(LOG_LEVEL_ERROR)) {
			return;
		}
		String report = formatMessage(format, args);
		Log.e(TAG, String.format("%s %s", getTag(), report));
	}
	
	//错误级别
	public void e(Throwable throwable) {
		if (!canPrint(LOG_LEVEL_ERROR)) {
			return;
		}
		Log.e(TAG, String.format("%s Throwable:\n%s", getTag(),
				 Log.getStackTraceString(throwable)));
	}
	
	//错误级别
	public void e(Throwable throwable, String format, Object... args){
		if (!canPrint(LOG_LEVEL_ERROR)) {
			return;
		}
		String report = formatMessage(format, args);
		Log.e(TAG, String.format("%s %s\nThrowable:\n%s", getTag(), report,
				 Log.getStackTraceString(throwable)));
	}
	
	//冗余级别
	public void v(String format, Object... args){
		if (!canPrint(LOG_LEVEL_TRACE)) {
			return;
		}
		String report = formatMessage(format, args);
        // Uses the caller location itself as the Log tag instead of TAG.
        Log.v(getTag(), report);
	}
	
	public void t(String format, Object... args)
	{
		v(format, args);
	}
	
	//致命级别
	public void f(String format, Object... args){
		if (!canPrint(LOG_LEVEL_FATAL)) {
			return;
		}
		String report = formatMessage(format, args);
		// Goes out at error priority, with the caller location as the tag.
		Log.e(getTag(), report);
	}
	
    private String formatMessage(String format, Object... args) {
    	
        // A null format gives an empty message rather than an exception.
        if(format == null){
        	return ("");
        }
        
        // With no args the format is returned untouched, so a literal % in plain text prints as
        // written.
        if (args == null || args.length <= 0) {
            return format;
        }

        try {
            return String.format(format, args);
        } catch (Exception e) {
            Log.w(TAG, e);
        }
        return format;
    }
    
	public boolean isDebug()
	{
		// True for the TRACE (1) and DEBUG (2) thresholds.
		return (mLogLevel <= LOG_LEVEL_DEBUG);
	}
    
    private String getTag() {
        // Index 4 skips the stack-reading frames, getTag and the logging method, landing on their
        // caller. This assumes getTag is called directly from the public logging method.
        StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[4];
        String clsName = stackTraceElement.getClassName();

        int lastDot = clsName.lastIndexOf('.');
        // With no dot, lastIndexOf gives -1 and substring(0) keeps the whole name.
        clsName = clsName.substring(lastDot + 1);

        StringBuilder sb = new StringBuilder();
        sb.append(clsName);
        sb.append('.');
        sb.append(stackTraceElement.getMethodName());
        sb.append('#');
        sb.append(stackTraceElement.getLineNumber());
        return sb.toString();
    }

    public void trace(String format) {
        // Printed when DEBUG is allowed, but the output goes to Log.v under TAG.
        if (!canPrint(LOG_LEVEL_DEBUG))
            return;

        StackTraceElement[] allStackElements = Thread.getAllStackTraces().get(Thread.currentThread());
        // The snapshot map may lack the current thread, and then nothing is printed.
        if (allStackElements != null) {
            String tag = allStackElements[4].getClassName();

            StringBuilder builder = new StringBuilder();
            builder.append("#StackTrace of : ");
            builder.append(format);
            builder.append('\n');
            int index = 0;
            for (StackTraceElement stackTraceElement : allStackElements) {
                // Skips the first four frames, as getTag does, so the dump starts near the caller.
                if (index >= 4) {
                    builder.append("at ");
                    builder.append(stackTraceElement.toString());
                    builder.append('\n');
                }
                ++index;
            }
            Log.v(TAG, String.format("%s %s", tag, builder.toString()));
        }
    }

    /**
     * Has no level check, so it returns the trace even from a NO instance. The result is empty
     * when the current thread is missing from the snapshot.
     */
    public String dumpCurrentTrace() {
        StringBuilder builder = new StringBuilder();
        StackTraceElement[] allStackElements = Thread.getAllStackTraces().get(Thread.currentThread());
        if (allStackElements != null) {
            int index = 0;
            for (StackTraceElement stackTraceElement : allStackElements) {
                if (index >= 4) {
                    builder.append("at ");
                    builder.append(stackTraceElement.toString());
                    builder.append('\n');
                }
                ++index;
            }
        }
        return builder.toString();
    }

	/**
	 * The cases are the level constants. ALL (0) also reads as TRACE, and other values give an
	 * empty string.
	 */
	private static String logLevel2Str(int logLevel) {

		String strRet = "";

		switch (logLevel) {
			case LOG_LEVEL_ALL: {
				strRet = TAG_TRACE_LOG;
				break;
			}
			case LOG_LEVEL_TRACE: {
				strRet = TAG_TRACE_LOG;
				break;
			}
			case LOG_LEVEL_DEBUG: {
				strRet = TAG_DEBUG_LOG;
				break;
			}
			case LOG_LEVEL_INFO: {
				strRet = TAG_INFO_LOG;
				break;
			}
			case LOG_LEVEL_WARN: {
				strRet = TAG_WARN_LOG;
				break;
			}
			case LOG_LEVEL_ERROR: {
				strRet = TAG_ERROR_LOG;
				break;
			}
			case LOG_LEVEL_FATAL: {
				strRet = TAG_FATAL_LOG;
				break;
			}
			case LOG_LEVEL_NO: {
				strRet = TAG_NO_LOG;
				break;
			}
			default: {
				break;
			}
		}
		return strRet;
	}
	
    private static class TRACE_LOG {
        /**
         * Holder class: the instance is built on first access, and class initialisation ensures
         * only one is made across threads.
         */
        static final NGLog instance = new NGLog(LOG_LEVEL_TRACE);
    }

    private static class DEBUG_LOG {
    	static final NGLog instance = new NGLog(LOG_LEVEL_DEBUG);
    }

    private static class INFO_LOG {
        static final NGLog instance = new NGLog(LOG_LEVEL_INFO);
    }

    private static class WARN_LOG {
    	static final NGLog instance = new NGLog(LOG_LEVEL_WARN);
    }

    private static class ERROR_LOG {
    	static final NGLog instance = new NGLog(LOG_LEVEL_ERROR);
    }

    private static class FATAL_LOG {
    	static final NGLog instance = new NGLog(LOG_LEVEL_FATAL);
    }

    private static class NO_LOG {
    	/**
    	 * Also the fallback that createNGLog returns for unmatched or unrecognised levels.
    	 */
    	static final NGLog instance = new NGLog(LOG_LEVEL_NO);
    }
}
