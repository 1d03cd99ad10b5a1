/*
 * Android file helpers built on LDFile. parseUri returns a path directly for file URIs and
 * otherwise reads the "_data" column from the content resolver. The three readers copy an asset to
 * a file, decode a class-path resource as UTF-8, and load a whole file into a byte array. Failures
 * are caught and reported through AppLog, Log or printStackTrace, and the caller gets null or
 * false instead of an exception.
 */
package com.ralletix.ma.util.tool;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.qualelin.ma.util.java.file.LDFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * 文件处理工具<br/>
 * ======================<br/>
 * 引用LDFile<br/>
 *  Android扩展<br/>
 */
public class FileTool extends LDFile{

	/**
	 * 解析URI为文件路径
	 * @return
	 */
	public static String parseUri(Context context,Uri uri){
		Cursor cursor = null;
		try {
			// File URIs already carry the path, so no query is made.
			if(uri.getScheme().equalsIgnoreCase("file")){
				return uri.getPath();
			}
			
			// A null cursor or one with no rows skips the block and ends in the null return below.
			cursor = context.getContentResolver().query(uri, null, null, null, null);
			//moveToFirst() 设置内容指针指向第一条记录，返回值true/false
			if(cursor!=null&&cursor.moveToFirst()){
				// 取"_data"字段所在的位置索引号
				int columnIndex = cursor.getColumnIndex("_data");
				return  cursor.getString(columnIndex);
			}
		} catch (Exception e) {
			// Any failure in the scheme check or the query is logged here and also ends in null.
			AppLog.error(FileTool.class, "[parseUri]转换URI["+uri+"]时异常", e);
		} finally {
			if(cursor != null){
				//将cursor所打开的资源在执行完毕后进行释放
				cursor.close();
			}
		}
		return null;
	}
	
	/**
	 * 从assets中读取文件并保存至目录
	 */
	public static boolean getFileFromAsset(AssetManager am,String fileNameInAssets, String filePath) {
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			is = am.open(fileNameInAssets);
			fos = new FileOutputStream(filePath);
			byte[] buffer = new byte[1024];
			int i;
			// Copies in 1024-byte chunks; the loop stops when read returns -1 at the end of the
			// asset.
			while ((i = is.read(buffer)) > 0) {
				fos.write(buffer, 0, i);
			}
			fos.flush();
		} catch (IOException e) {
			Log.e("getFileFromAsset fail.", e.getMessage());
			// A failure after the output was opened can leave a partly written file at filePath.
			return false;
		} finally {
			// Both streams are closed on every path, and a failed close is only printed.
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return true;
	}

	/**
	 * 从class文件中读取内容为String
	 * @param clazz class
	 * @param fileName 文件名，如/raw/local_dbconfig.json
	 * @return 文件内容String
	 */
	public static String getClassResource(Class<?> clazz,String fileName){
		
		InputStream is = clazz.getResourceAsStream(fileName);
		// The bytes are gathered first and decoded once, so a character split between two reads
		// stays whole.
		ByteArrayOutputStream buff = new ByteArrayOutputStream();
		
		byte[] tmpByte = new byte[1024];
		
		int byteread = 0; 
		try {
			while ((byteread = is.read(tmpByte)) != -1) {
				buff.write(tmpByte, 0, byteread);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
		// If a read fails, the bytes gathered up to that point are still decoded and returned.
		return new String(buff.toByteArray(), Charset.forName("utf-8"));
	}

	/**
	 * 将一个文件换成byte数组
	 * @param filePath 文件路径String
	 * @return
	 */
	public static byte[] getByteArrayOfFile(String filePath){
	    File file = new File(filePath);
		FileInputStream in = null;
		ByteArrayOutputStream out = null;
		try
		{
			// The file length, cast to int, only presizes the buffer; a missing file gives 0 here
			// and then fails on open with null returned.
			out = new ByteArrayOutputStream((int)file.length());
			in = new FileInputStream(file);
			byte[] buffer = new byte[8192];//8K作为一次读的长度
			int size;
			while ((size = in.read(buffer)) != -1)
			{
				out.write(buffer, 0, size);
			}
			// Returns the whole content; the finally block still closes both streams after this
			// return.
			return out.toByteArray();
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
			return null;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return null;
		}
		finally
		{
			if (in != null)
			{
				try
				{
					in.close();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			if (out != null)
			{
				try
				{
					out.close();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}
	
}
