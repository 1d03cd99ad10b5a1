package com.ralletix.ma.module.media.bean;

/**
 * toString gives the short code rather than the constant name; IDCARD gives "IDCard" and Ad gives
 * "Ad".
 */
public enum MediaOwnerType {

	/**
	 * 业务流程记录多媒体
	 */
	REC("Rec"),

	/**
	 * 消息多媒体
	 */
	MSG("Msg"),

	/**
	 * 人员多媒体
	 */
	IDCARD("IDCard"),

	/**
	 * 记录类型模板多媒体
	 */
	RECTYPE("RecType"),

	/**
	 * 任务多媒体
	 */
	TR("Tr"),

	/**
	 * 公告多媒体
	 */
	Ad("Ad"),

	/**
	 * 资产多媒体
	 */
	IB("Ib"),

	/**
	 * 公众信息（投诉）记录多媒体
	 */
	PIREC("PIRec"),

	/**
	 * 公众信息新闻多媒体
	 */
	PINEWS("PINews"),

	/**
	 * 公众信息用户头像
	 */
	PIUSER("PIUser"),
	/**
	 * 巡防任务上传录音
	 */
	PATROL("Patrol"),
	/**
	 * 文档交换记录多媒体
	 */
	RECDOCUMENT("RecDocument"),;

	private String owner = "";

	/**
	 * 构造
	 * 
	 * @param s
	 */
	MediaOwnerType(String s) {
		owner = s;
	}

	@Override
	public String toString() {
		return owner;
	}
}
