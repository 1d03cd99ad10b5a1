/*
 * Static logging facade over java.util.logging: test, debug and error map to INFO, WARNING and
 * SEVERE and all funnel into printLog. Until doInit has run, messages are only buffered as text.
 * doInit attaches a console handler and a size-rotated file handler to the single shared logger,
 * sets the file threshold from a level name, then replays the buffer. LogFormatter turns each
 * record into a timestamped line with a TEST/DEBUG/ERROR label and an optional stack trace.
 */
package com.ralletix.ma.util.tool;

import android.util.Log;

import com.qualelin.ma.util.java.LDConvert;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

public class AppLog extends Logger {

	private static boolean isInited = false;
	
	// 初始化之前调用了打印日志，会将日志暂存
	private static ArrayList<String> preLogList  = new ArrayList<String>();
	
	// 打印日志使用的LOGGER
	private static AppLog LOGGER = null; 
	
	/**
	 * Creates the shared instance on first use, named after this class's package; every static
	 * logging method goes through it.
	 */
	public static AppLog getInstance() {
		if ( LOGGER == null ) 
			LOGGER = new AppLog(AppLog.class.getPackage().getName(),null);
		return LOGGER;
	}

	protected AppLog(String name, String resourceBundleName) {
		super(name, resourceBundleName);
	}

	/**
	 * 按照TEST级别记录日志
	 * @param c
	 * @param msg
	 */
	public static void test(Class<?> c,String msg){
		
		// TEST is carried as INFO, the lowest of the three, so a file threshold of WARNING
		// ("DEBUG") drops these messages.
		printLog(Level.INFO, c, msg, null);
	}
	
	/**
	 * 按照DEBUG级别记录日志
	 * @param c
	 * @param msg
	 */
	public static void debug(Class<?> c,String msg){
		// DEBUG is carried as WARNING, the default file threshold, so these reach the file unless
		// the level is "ERROR".
		printLog(Level.WARNING, c, msg, null);
	}
	
	/**
	 * 按照ERROR级别记录日志
	 * @param c
	 * @param msg
	 */
	public static void error(Class<?> c,String msg,Exception e){
		printLog(Level.SEVERE, c, msg, e);
	}
	
	/**
	 * 打印日志
	 * @param c
	 * @param msg
	 * @param e
	 */
	private static void printLog(Level level,Class<?> c,String msg,Exception e){
		try {
			if(isInited){//如果初始化完成，直接以LOGGER吐出来
				getInstance().log(level, "["+c.getSimpleName()+"] "+msg, e);
			}else{//如果初始化未完成，先把日志暂存到列表中，以免丢失
				// Only the text is kept here: the level and any exception are lost, and doInit
				// later replays every buffered line at WARNING.
				preLogList.add("["+c.getSimpleName()+"] "+msg);
			}
		} catch (Exception e1) {
		}
	}
	
	/** 
	 * <b>简单初始化配置日志相关属性</b>
	 * <p>以1000K为日志大小限制进行切分，即当日志文件大小达到该值时，会新创建日志文件继续记录</p>
	 * <p>默认记录为DEBUG级别</p>
	 * <p>当备份文件达到20份时，最早的备份文件将会被新的日志文件替换掉</p>
	 * <p>日志内容append到源文件末尾</p>
	 * @param logPath 日志文件存储的目录及日志文件名
	 */  
	public void doInit(String logPath){
		
		int limit = 1000 * 1024; // 1000K
		int numbers = 20; // 限制日志备份数量，超过的部分删除。
		
		doInit(logPath, limit, numbers, true, "DEBUG");
	}

	/** 
	 * <b>初始化配置日志相关属性</b>
	 * <p>日志文件按大小切分，备份数量达到numbers时，最早的日志文件会被删除。</p>
	 * <p>如果不设置，日志级别默认为DEBUG</p>
	 * @param logPath 日志文件存储的目录及日志文件名
	 * @param limit 日志大小限制，以byte为单位
	 * @param numbers 限制日志备份数量，超过的部分删除
	 * @param append 是否以追加的形式记录日志
	 * @param level 打印级别 DEBUG/TEST/ERROR
	 */  
	public void doInit(String logPath,int limit,int numbers,boolean append,String level){
		
		// A second call returns at once, so handlers are never attached twice and the buffer is
		// replayed only once.
		if(isInited){
			return;
		}
		
		// The directory must exist before FileHandler opens the file there.
		File filepath = new File(logPath).getParentFile(); 
		if (!filepath.exists()) { 
		    filepath.mkdirs(); // 创建日志文件的目录 
		} 
		
		LogManager logManager = LogManager.getLogManager();
		try {
			
			Logger log = getInstance();
			ConsoleHandler consoleHandler = new ConsoleHandler();
			consoleHandler.setLevel(Level.ALL);
			log.addHandler(consoleHandler);
			
			// Rotates once a file reaches limit bytes and keeps numbers files; with
			// doInit(logPath) that is 1000*1024 bytes and 20 files.
			FileHandler fileHandler = new FileHandler(logPath,limit,numbers,append);
			
			// Threshold per level name: "TEST" passes all three kinds, "DEBUG" passes debug and
			// error, "ERROR" passes only error; any other name falls back to WARNING.
			if("DEBUG".equalsIgnoreCase(level)){
				fileHandler.setLevel(Level.WARNING);
			}else if("TEST".equalsIgnoreCase(level)){
				fileHandler.setLevel(Level.INFO);
			}else if("ERROR".equalsIgnoreCase(level)){
				fileHandler.setLevel(Level.SEVERE);
			}else{
				fileHandler.setLevel(Level.WARNING);
			}
			
			fileHandler.setFormatter(new LogFormatter());

			log.addHandler(fileHandler);

			logManager.addLogger(log);
			
			// Set before the calls below so they go to the logger instead of back into preLogList.
			isInited = true;
			debug(AppLog.class,"------初始化日志完成------");
			test(AppLog.class,"------日志级别---test------");
			debug(AppLog.class,"------日志级别---debug------");
			error(AppLog.class,"------日志级别---error------",null);
			if(preLogList.size()>0){
				debug(AppLog.class, "------打印初始化之前的日志---开始------");
				for(String str:preLogList){
					getInstance().log(Level.WARNING, str);
				}
				preLogList.clear();
				debug(AppLog.class, "------打印初始化之前的日志---完成------");
			}
			
		} catch (IOException e) {
			Log.e("AppLog", "initLogging error: ", e);
		}
	}

	public class LogFormatter extends Formatter {
		
		@Override
		public String format(LogRecord record) {
			// The label is appended straight after the timestamp with no space, e.g. "2000-01-01
			// 12:00:00 000[DEBUG] msg".
			StringBuffer buffer = new StringBuffer(); 
			
			String message = formatMessage(record);
			
			buffer.append(LDConvert.toStr(new Date(record.getMillis()),"yyyy-MM-dd HH:mm:ss SSS"));
			
			Level level = record.getLevel();

			// Labels undo the mapping made by test, debug and error; any other level is shown with
			// its own name.
			if (level == Level.WARNING) {
				buffer.append("[DEBUG] ");
			} else if (level == Level.INFO) {
				buffer.append("[TEST] ");
			} else if (level == Level.SEVERE) {
				buffer.append("[ERROR] ");
			} else {
				buffer.append("[OTHER/"+level+"] ");
			}
			
			buffer.append(message);
			buffer.append("\n");
			
			// 记录异常堆栈信息
			if (record.getThrown()!=null){
				// The stack trace follows the message line, so a record with an exception spans
				// several lines.
				try {
					StringWriter sw = new StringWriter(); 
					PrintWriter pw = new PrintWriter(sw); 
					record.getThrown().printStackTrace(pw); 
					pw.close();
					buffer.append(sw.toString());
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			return buffer.toString();
		}
	}

}
