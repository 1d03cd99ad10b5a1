package com.qualelin.ma.util.java.str;

import com.qualelin.ma.util.java.LDConvert;

import java.util.ArrayList;
import java.util.List;

/**
 * 字符串处理相关类.
 */
public class LDStr {
	
	/**
	 * 比较两个字符串是否相同 null和null返回true,null和其他返回false,非null则调用equals比较
	 * 
	 * @param str1
	 *            字符串1
	 * @param str2
	 *            字符串2
	 * @return true或false
	 */
	public static boolean isEqual(String str1, String str2) {
		// Two nulls count as equal; a null and any non-null string never do.
		return str1 == null && str2 == null
				|| str1 != null && str2 != null && str1.equals(str2);
	}
	
	/**
	 * 判断字符串是否为null或""
	 * 
	 * @param str
	 *            字符串
	 * @return true或false
	 */
	public static boolean isNull(String str) {
		return str == null || "".equals(str);
	}
	
	/**
	 * 为一个字符串左补指定的字符
	 * 
	 * @param src
	 *            原字符串
	 * @param len
	 *            原字符串应补到的长度
	 * @param ch
	 *            在原字符串左侧补充的字符
	 * @return 若原字符串长度小于len, 返回左侧补足了ch的原字符串.否则返回的仍然是原字符串
	 */
	public static String fillLeft(String src, int len, char ch) {
		if (src == null) {
			src = "";
		}
		// If len is not above the source length, diff is zero or negative, the loop is skipped and
		// the source comes back unchanged. A null source is padded as "". Example: fillLeft("7",
		// 3, '0') gives "007".
		int diff = len - src.length();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < diff; i++) {
			sb.append(ch);
		}
		sb.append(src);
		return sb.toString();
	}
	
	/**
	 * 返回列表拼成的字符串
	 * 
	 * @param srcList
	 *            字符串列表
	 * @param separator
	 *            元素分隔符
	 * @return 返回字符串
	 */
	public static String toSplitStr(List<String> srcList, String separator) {
		String strTmp = "";
		if (srcList == null || srcList.size() == 0)
			return strTmp;
		// The separator goes only between elements, so a one-element list returns that element as
		// is.
		for (int i = 0; i < srcList.size(); i++) {
			if (i == 0) {
				strTmp = srcList.get(i);
			} else {
				strTmp = strTmp + separator + srcList.get(i);
			}
		}
		return strTmp;
	}
	
	/**
	 * 返回数组拼成的字符串
	 * 
	 * @param srcArray
	 *            int数组
	 * @param separator
	 *            数组元素分隔符
	 * @return 返回字符串
	 */
	public static String toSplitStr(int[] srcArray, String separator) {
		String strTmp = "";
		if (srcArray == null || srcArray.length == 0)
			return strTmp;
		for (int i = 0; i < srcArray.length; i++) {
			if (i == 0) {
				strTmp = strTmp + srcArray[i];
			} else {
				strTmp = strTmp + separator + srcArray[i];
			}
		}
		return strTmp;
	}
	
	/**
	 * 返回多维数组拼成的字符串
	 * 
	 * @param srcArray
	 *            srcArray[行][列]
	 * @param colSeparator
	 *            列的分隔符
	 * @param rowSeparator
	 *            行的分隔符
	 * @return 返回字符串
	 */
	public static String toSplitStr(double[][] srcArray, String colSeparator,
			String rowSeparator) {
		if (srcArray == null || srcArray.length == 0)
			return "";
		// 获取列数
		int colCount = srcArray[0].length;
		// 获取总行数
		int rowCount = srcArray.length;
		
		String result = "";
		for (int curRowIndex = 0; curRowIndex < rowCount; curRowIndex++) {
			// 切换到下一行时,需要另起一行
			if (curRowIndex != 0) {
				result += rowSeparator;
			}
			// 遍历该行的每个列元素
			for (int curColIndex = 0; curColIndex < colCount; curColIndex++) {
				// 行首不用放列分隔符
				if (curColIndex == 0) {
					result += srcArray[curRowIndex][curColIndex];
				} else {
					result += colSeparator
							+ srcArray[curRowIndex][curColIndex];
				}
			}
		}
		return result;
	}
	
	/**
	 * 字符串按separator分割，返回分割后的列表
	 * 
	 * @param src
	 *            源字符串
	 * @param separator
	 *            分隔符
	 * @return 字符串列表
	 */
	public static List<String> splitStrList(String src, String separator) {
		// Null or "" gives null, not an empty list. String.split reads separator as a regular
		// expression and drops trailing empty strings, so "1,,2," split on "," gives ["1", "",
		// "2"].
		if (src == null || "".equals(src)) {
			return null;
		}
		List<String> list = new ArrayList<String>();
		String[] array = src.split(separator);
		for (int i = 0; i < array.length; i++) {
			list.add(array[i]);
		}
		return list;
	}
	
	/**
	 * 字符串按separator分割，返回分割后的数组
	 * 
	 * @param src
	 *            源字符串
	 * @param separator
	 *            分隔符
	 * @return int数组
	 */
	public static int[] splitStrArray(String src, String separator) {
		if (src == null || "".equals(src)) {
			return null;
		}
		String[] array = src.split(separator);
		int[] result = new int[array.length];
		for (int i = 0; i < array.length; i++) {
			result[i] = LDConvert.parseInt(array[i], 0);
		}
		return result;
	}
	
	/**
	 * 字符串按separator分割，返回分割后的数组
	 * 
	 * @param src
	 *            源字符串
	 * @param separator
	 *            分隔符
	 * @return double数组
	 */
	public static double[] splitDoubleArray(String src, String separator) {
		if (src == null || "".equals(src)) {
			return null;
		}
		String[] array = src.split(separator);
		double[] result = new double[array.length];
		for (int i = 0; i < array.length; i++) {
			result[i] = LDConvert.parseDouble(array[i], 0);
		}
		return result;
	}
	
	/**
	 * 根据两个参数,将字符串转成二维数组
	 * 
	 * @param src
	 *            源字符串
	 * @param colSeparator
	 *            列分隔符
	 * @param rowSeparator
	 *            行分隔符
	 * @return double[][]数组
	 */
	public static double[][] splitStrArray(String src, String colSeparator,
			String rowSeparator) {
		double[][] strArray = null;
		if (src == null || "".equals(src)) {
			return strArray;
		}
		String[] arrayRow = src.split(rowSeparator);
		for (int i = 0; i < arrayRow.length; i++) {
			String[] arrayCol = arrayRow[i].split(colSeparator);
			// 列数以第一行为准
			if (strArray == null) {
				// The array is sized by the first row. A later row with fewer columns keeps 0.0 in
				// its remaining cells; one with more has the extra columns dropped.
				strArray = new double[arrayRow.length][arrayCol.length];
			}
			for (int j = 0; j < arrayCol.length && j < strArray[i].length; j++) {
				strArray[i][j] = LDConvert.parseDouble(arrayCol[j], 0);
			}
		}
		return strArray;
	}
	
	/**
	 * 将字符串中每个字符转为全角字符
	 * 
	 * @param src
	 *            半角字符串
	 * @return 全角字符串
	 */
	public static String ToSBC(String src) {
		char[] c = src.toCharArray();
		for (int i = 0; i < c.length; i++) {
			// Space (32) maps to the ideographic space U+3000. Every other char below 127 is
			// shifted by 65248 into the fullwidth block, so 'A' (65) becomes 65313. Chars from 127
			// up are unchanged, and a null src throws.
			if (c[i] == 32) {
				c[i] = (char) 12288;
			} else if (c[i] < 127) {
				c[i] = (char) (c[i] + 65248);
			}
		}
		return new String(c);
	}

	/**
	 * 首字母变大写
	 * 
	 * @param fieldName
	 * @return String
	 */
	public static String captureInitial(String fieldName) {
		String newFieldName = fieldName;
		char[] cs = newFieldName.toCharArray();
		// Only ASCII 'a' to 'z' change, and minus 32 gives the uppercase letter, so 'n' (110)
		// becomes 'N' (78). An empty string is returned as is.
		if (cs.length > 0 && cs[0] >= 'a' && cs[0] <= 'z') {
			cs[0] -= 32;
			newFieldName = String.valueOf(cs);
		}
		return newFieldName;
	}
	
}
