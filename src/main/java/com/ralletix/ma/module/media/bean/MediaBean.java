/*
 * Database-backed record of one media attachment for upload, holding its file path, url, type, use
 * type, upload stage and retry and block counters. The BaseBean hooks adjust persistence. The id
 * field is not a primary key. The isTaskMedia and isDealMedia flags share one IsTaskMedia column
 * coded 0, 1 or 2. getIsExistSql builds the where clause that finds an existing row. equals and
 * hashCode use only useType and file, so stage, owner and counters play no part in set or list
 * lookups.
 */
package com.ralletix.ma.module.media.bean;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.ralletix.ma.module.media.enums.MediaType;
import com.ralletix.ma.util.tool.Convert;
import com.ralletix.ma.util.tool.sqllite.annotations.DBExclude;
import com.ralletix.ma.util.tool.sqllite.bean.BaseBean;
import com.ralletix.ma.util.tool.sqllite.bean.DBField;

import java.util.Date;
import java.util.List;

public class MediaBean extends BaseBean {
	private static final long serialVersionUID = -1339421220519277949L;

	public static final int USETYPE_NORMAL = 0;
	public static final int USETYPE_PREDEAL = 101;
	public static final int USETYPE_AFTDEAL = 102;

	/**
	 * The field name both custom mapping hooks below look for.
	 */
	private static final String Field_IsTaskMedia = "IsTaskMedia";

	public static final int STAGE_ERROR = -2;
	public static final int STAGE_TIMEERROR = -1;
	public static final int STAGE_NEW = 0;
	public static final int STAGE_PRE_UPLOAD = 1;
	public static final int STAGE_UPLOADED = 2;
	public static final int STAGE_FILE_NOT_EXIST = -3;
	public static final int STAGE_TASK_DELETE = -4;

	private String keyFieldName;// 业务对象主键
	private String relTableName;// 业务表名
	private String uID;
	private String recUID;
	private String file = "";

	private String url = "";
	private int type = -1;
	// 0通用逻辑，101前置处理，102后置处理
	private int useType = USETYPE_NORMAL;
	private int stage = STAGE_NEW;
	private Date retryTime;
	private int retries;
	private int blockNum = 1;
	private int successNum;

	private String mimeType; // 类型
	private boolean isTaskMedia; // 是否是任务附件
	private String docSnNumber;

	// 媒体文件上传的附加说明
	@DBExclude
	private String label;

	/**
	 * Excluded from field mapping, but still persisted through the IsTaskMedia column as code 2.
	 */
	@DBExclude
	private boolean isDealMedia; // 是否是处置附件

	/**
	 * Not persisted. Pick lists such as SoundListAdapter toggle it.
	 */
	@DBExclude
	public boolean isSelected = false;

	public MediaBean() {
	}

	/**
	 * The first path becomes file and the second becomes url; any further paths are ignored. With
	 * no paths, both stay "".
	 */
	public MediaBean(int type, String... files) {
		this.type = type;

		if (files != null && files.length > 0) {
			this.file = files[0];

			if (files.length > 1) {
				this.url = files[1];
			}
		}
	}

	@Override
	public void onInitFieldListFinished(List<DBField> fieldList) {
		// Only the first field named id, in any case, is changed; the loop stops there.
		for (DBField f : fieldList) {
			// id 不作为主键
			if (f.getFieldName().equalsIgnoreCase("id")) {
				f.setPrimaryKey(false);
				break;
			}
		}
	}

	/**
	 * 自己实现将字段JAVA本地值映射为数据库值写数据库
	 * 
	 * @param values
	 *            插入、修改数据库的依据map
	 * @param field
	 *            当前字段信息
	 * @return 是否处理
	 */
	@Override
	public boolean setContentValuesByField(ContentValues values, DBField field) {
		if (field.getFieldName().equalsIgnoreCase(Field_IsTaskMedia)) {
			// Task media takes priority: with both flags true, 1 is stored and the deal flag reads
			// back as false.
			values.put(field.getColName(), this.isTaskMedia() ? 1 : (this.isDealMedia() ? 2 : 0));
			return true;
		}

		return false;
	}

	/**
	 * 自己实现将字段数据库值映射为JAVA本地值写属性对应的值
	 * 
	 * @param field
	 *            当前字段信息
	 * @param valueFromDB
	 *            对应数据库值
	 * @return 是否处理
	 */
	@Override
	public boolean setFieldByDBValue(DBField field, String valueFromDB) {
		if (field.getFieldName().equalsIgnoreCase(Field_IsTaskMedia)) {
			// A value that fails to parse counts as 0, which leaves both flags false.
			int m = Convert.parseInt(valueFromDB, 0);
			this.setIsTaskMedia((1 == m));
			this.setIsDealMedia((2 == m));

			return true;
		}

		return false;
	}

	@Override
	public String getIsExistSql() {
		// String.valueOf turns a null recUID or file into the text "null" before escaping, so the
		// clause compares against that text rather than SQL NULL. The RelTableName condition is
		// added only when that name is non-empty.
		StringBuilder sb = new StringBuilder("RecUID=").append(DatabaseUtils.sqlEscapeString(String.valueOf(recUID))).append(" and File=").append(DatabaseUtils.sqlEscapeString(String.valueOf(file))).append(" and useType = ").append(useType);
		if (!TextUtils.isEmpty(relTableName)) {
			sb.append(" and RelTableName =").append(DatabaseUtils.sqlEscapeString(relTableName));
		}
		return sb.toString();
	}

	@Override
	public MediaBean clone() {
		// successNum, mimeType, docSnNumber, label and isSelected are not copied and keep their
		// defaults in the new bean.
		MediaBean bean = new MediaBean();
		bean.setRecUID(this.getRecUID());
		bean.setFile(this.getFile());
		bean.setUrl(this.getUrl());
		bean.setType(this.getType());
		bean.setUseType(this.getUseType());
		bean.setStage(this.getStage());
		bean.setRetryTime(this.getRetryTime());
		bean.setRetries(this.getRetries());
		bean.setBlockNum(this.getBlockNum());
		bean.setIsTaskMedia(this.isTaskMedia());
		bean.setIsDealMedia(this.isDealMedia());
		bean.setKeyFieldName(this.getKeyFieldName());
		bean.setRelTableName(this.getRelTableName());
		bean.setUID(this.getUID());

		return bean;
	}

	@Override
	public boolean equals(Object o) {
		if (o != null && o instanceof MediaBean) {
			MediaBean bean = (MediaBean) o;
			// TextUtils.equals treats two null files as equal, so two beans with null files and
			// the same useType are equal.
			return bean.useType == useType && TextUtils.equals(bean.getFile(), this.getFile());
		}

		return false;
	}

	@Override
	public int hashCode() {
		// Built from the same two fields as equals, so equal beans always hash alike.
		return useType * 31 + (getFile() == null ? 0 : getFile().hashCode());
	}

	public String getKeyFieldName() {
		return keyFieldName;
	}

	public void setKeyFieldName(String keyFieldName) {
		this.keyFieldName = keyFieldName;
	}

	public String getRelTableName() {
		return relTableName;
	}

	public void setRelTableName(String relTableName) {
		this.relTableName = relTableName;
	}

	public String getUID() {
		return uID;
	}

	public void setUID(String uID) {
		this.uID = uID;
	}

	public String getMediaType() {
		// Maps the numeric type back to its type name through MediaType.
		return MediaType.parseByType(this.type).typeStr();
	}

	public String getRecUID() {
		return recUID;
	}

	public void setRecUID(String recUID) {
		this.recUID = recUID;
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getUseType() {
		return useType;
	}

	public void setUseType(int useType) {
		this.useType = useType;
	}

	public int getStage() {
		return stage;
	}

	public void setStage(int stage) {
		this.stage = stage;
	}

	public Date getRetryTime() {
		return retryTime;
	}

	public void setRetryTime(Date retryTime) {
		this.retryTime = retryTime;
	}

	public int getRetries() {
		return retries;
	}

	public void setRetries(int retries) {
		this.retries = retries;
	}

	public int getBlockNum() {
		return blockNum;
	}

	public void setBlockNum(int blockNum) {
		this.blockNum = blockNum;
	}

	public int getSuccessNum() {
		return successNum;
	}

	public void setSuccessNum(int successNum) {
		this.successNum = successNum;
	}

	public boolean isTaskMedia() {
		return isTaskMedia;
	}

	public void setIsTaskMedia(boolean isTaskMedia) {
		this.isTaskMedia = isTaskMedia;
	}

	public void setIsDealMedia(boolean isDealMedia) {
		this.isDealMedia = isDealMedia;
	}

	public boolean isDealMedia() {
		return isDealMedia;
	}

	public String getDocSnNumber() {
		return docSnNumber;
	}

	public void setDocSnNumber(String docSnNumber) {
		this.docSnNumber = docSnNumber;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

}
