/*
 * Base for modules that store files under a per-module cache directory. The constructor resolves
 * that directory, ends it with a slash and creates it if it is absent, and getFilePath joins a
 * relative path onto it. save picks a writer from the object's runtime type and read picks a
 * reader from the requested class. Both, like delete, exists and rename, use the path exactly as
 * given, so callers pass getFilePath results for files inside the cache directory.
 */
package com.ralletix.ma.module.base.layer.data.dao;

import android.graphics.Bitmap;
import android.os.Environment;

import com.ralletix.ma.util.tool.AppLog;
import com.ralletix.ma.util.tool.FileTool;
import com.ralletix.ma.util.tool.media.BmpTool;

import java.io.File;
import java.util.HashMap;

public abstract class BFileDao {
	
	private String cacheDir = "";
	
	public BFileDao(String cacheDir) {
		
		// Null or empty falls back to external storage plus getDirName(); that abstract call runs
		// inside this super constructor, before any subclass fields are initialised.
		if(cacheDir == null || cacheDir.length() == 0){
			this.cacheDir = Environment.getExternalStorageDirectory().getPath();
			this.cacheDir = this.cacheDir + "/" + getDirName();
		} else {
			this.cacheDir = cacheDir;
		}
		if(!this.cacheDir.endsWith("/")){
			this.cacheDir += "/";
		}
		
		File file = new File(this.cacheDir);
		if (!file.exists()) {
			file.mkdirs();
		}
	}
	
	public abstract String getDirName(); //取得当前模块文件夹名
	
	public String getCacheDir(){
		return this.cacheDir;
	}
	
	/**
	 * @function 按存储路径获得完整存储文件路径，包含文件名
	 * @param filePath 文件路径
	 */
	public String getFilePath(String filePath){
		return cacheDir + filePath;
	}

	/**
	 * @function 保存对象
	 * @param object 要保存的对象
	 * @param filePath 存储路径，包含文件名
	 */
	public boolean save(Object object, String filePath) {
		if (object == null) {
			return false;
		}
		
		// instanceof also accepts subclasses, so a LinkedHashMap reaches the properties branch
		// here.
		if (object instanceof byte[]) {
			byte[] bytes = (byte[]) object;
			return FileTool.saveData(bytes, filePath);
		} else if (object instanceof Bitmap) {
			Bitmap bmp = (Bitmap) object;
			return BmpTool.saveBmp(bmp, filePath);
		} else if (object instanceof String) {
			String content = (String) object;
			// getBytes here and new String in read both use the platform default charset.
			return FileTool.saveData(content.getBytes(), filePath);
		} else if (object instanceof HashMap<?, ?>) {
			HashMap<String, String> keyValues = (HashMap<String, String>) object;
			return FileTool.saveProperties(filePath, keyValues);
		}
		AppLog.debug(getClass(), "save [" + filePath + "] fail: unknow object type");
		return false;
	}
	
	public Object read(String filePath, Class<?> type) {
		// Matching compares exact class names, so unlike save, passing LinkedHashMap.class falls
		// through to the unknown-type branch and returns null.
		if (type.getName().equals(byte[].class.getName())) {
			return read(filePath);
		} else if (type.getName().equals(Bitmap.class.getName())) {
			return BmpTool.getFileBmp(filePath, 0);
		} else if (type.getName().equals(String.class.getName())) {
			return new String(read(filePath));
		} else if (type.getName().equals(HashMap.class.getName())) {
			return FileTool.readProperties(filePath);
		} 
		else{
			AppLog.debug(getClass(), "read [" + filePath + "] fail: unknow object type");
			return null;
		}
		
		
	}

	//读取文件
	public byte[] read(String filePath){ 
		return FileTool.getByteArrayOfFile(filePath);  
	}

	//删除文件
	public boolean delete(String filePath){ 
		File file = new File(filePath);
		return  file.delete();
	}
	
	//判断文件是否存在
	public boolean exists(String filePath){ 
		File file = new File(filePath);
		return file.exists();
	}
	
	//重命名文件
	public boolean rename(String oldName, String newName){
		File file = new File(oldName);
		
		return file.renameTo(new File(newName));       
	}
	

}
