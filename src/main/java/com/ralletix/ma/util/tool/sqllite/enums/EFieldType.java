/*
 * Each constant carries a lowercase type label. parse compares labels ignoring case, so "String"
 * gives B_String; any other input, including null, gives FT_Other.
 */
package com.ralletix.ma.util.tool.sqllite.enums;

/**
 * 字段在java中的类型
 * 
 */
public enum EFieldType {

	/** 基础整型 */
	B_Int("int"), /** 基础布尔型 */
	B_Boolean("boolean"), /** 基础单精度型 */
	B_Float("float"), /** 基础双精度型 */
	B_Double("double"), /** 基础长整型 */
	B_Long("long"), /** 基础字符串型 */
	B_String("string"),
	B_Date("date"),
	B_Enum("enum"),
	FT_Other("other");

	String type;

	private EFieldType(String type) {
		this.type = type;
	}

	public String type() {
		return this.type;
	}

	/**
	 * True for every constant except FT_Other, since only FT_Other lacks the B_ prefix; this means
	 * date and enum count as base types.
	 */
	public boolean isBaseType() {
		return name().startsWith("B_");
	}

	public static EFieldType parse(String type) {
		for (EFieldType t : EFieldType.values()) {
			if (t.type().equalsIgnoreCase(type)) {
				return t;
			}
		}
		return EFieldType.FT_Other;
	}
}
