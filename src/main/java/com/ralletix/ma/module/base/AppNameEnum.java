package com.ralletix.ma.module.base;

/**
 * name() is used as the AppUtil id and the SharedPreferences file name, so renaming a constant
 * leaves older stored state behind.
 */
public enum AppNameEnum {
	/**
	 * 地图
	 */
	GartaTec,
	/**
	 * 城管巡查
	 */
	SCMAInspect,
	/**
	 * 便民库
	 */
	SCMAwinsse,
	/**
	 * 公卫巡查
	 */
	SCMAPublicInspect,

	/**
	 * 城管办件
	 */
	SCMADeal,

	/**
	 * 绿化养护
	 */
	SCMAGarden,

	/**
	 * 市政巡察
	 */
	SCMAMunicipal,
	/**
	 * 环卫巡察
	 */
	SCMASanitation,
	/**
	 * 执法巡察
	 */
	SCMAEnforcement,
	/**
	 * 建设行业巡察
	 */
	SCMAPartUpdata,
	/**
	 *	综合评价
	 */
	SCMAAppraisal,
}
