package com.qualelin.ma.util.java.str;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Xml相关工具类.<br>
 */
public class LDXml {

	/**
	 * 根据节点获取节点内容(包含标签)
	 * 
	 * @param xml
	 *            xml字符串
	 * @param node
	 *            节点字符串
	 * @return 节点内容
	 */
	public static String getNodeContent(String xml, String node) {
		// This is a plain text search. The start tag must be exactly "<node>" with no attributes,
		// or indexOf gives -1 and substring throws. The 3 + node.length() counts "</", the name
		// and ">", so for "id" it adds 5 and the end tag is kept.
		return xml.substring(xml.indexOf("<" + node + ">"),
				xml.indexOf("</" + node + ">") + 3 + node.length());
	}

	/**
	 * 根据节点名称获取值
	 * 
	 * @param sourceElement
	 *            xml文档节点
	 * @param elementName
	 *            节点名称
	 * @return 节点内容
	 */
	public static String getNodeValue(Element sourceElement, String elementName) {
		String result = "";
		NodeList mNodeList = sourceElement.getElementsByTagName(elementName);
		if (mNodeList != null && mNodeList.getLength() > 0
				&& mNodeList.item(0).hasChildNodes()) {
			// Only the first matching element is read, and "" comes back when there is none. Per
			// DOM, an element first child has a null node value, so null is returned then.
			result = mNodeList.item(0).getFirstChild().getNodeValue();
		}
		return result;
	}

	/**
	 * 获取节点的值
	 * 
	 * @param sourceElement
	 *            xml文档节点
	 * @return 节点内容
	 */
	public static String getNodeValue(Element sourceElement) {
		String result = "";
		if (sourceElement != null && sourceElement.hasChildNodes()) {
			result = sourceElement.getFirstChild().getNodeValue();
		}
		return result;
	}

}
