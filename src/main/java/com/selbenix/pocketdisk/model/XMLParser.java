package com.selbenix.pocketdisk.model;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Base of the reply parsers: DOM helpers plus the error flag, code and message.
 */
public abstract class XMLParser extends ErrorInfo {

	private static final long serialVersionUID = 1L;

	private static final String DEFAULT_ERROR_MSG = "请求失败";

	private boolean hasError = false;

	public boolean isHasError() {
		return hasError;
	}

	public void setHasError(boolean hasError) {
		this.hasError = hasError;
	}

	/**
	 * Parses the whole reply and returns its root element. Throws on any parse failure.
	 * Coalescing keeps the text of an element (CDATA included) in one child node.
	 */
	protected Element buildXML(String xml) throws Exception {
		String text = xml.trim();
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setCoalescing(true);
		DocumentBuilder builder = factory.newDocumentBuilder();
		return builder.parse(new InputSource(new StringReader(text)))
				.getDocumentElement();
	}

	/**
	 * First element named tag below parent, or null (also when parent is null or no element).
	 */
	protected Node getNodeByTagName(Node parent, String tag) {
		if (!(parent instanceof Element)) {
			return null;
		}
		return ((Element) parent).getElementsByTagName(tag).item(0);
	}

	/**
	 * Reads an error reply: text of the first "error" element as message, the first "code"
	 * element as code when numeric. Never throws; the message is never null.
	 */
	public void obtainErrorInfo(Node root) {
		String msg = getText(getNodeByTagName(root, "error"));
		setErrorMsg(msg != null && msg.length() > 0 ? msg : DEFAULT_ERROR_MSG);
		String code = getText(getNodeByTagName(root, "code"));
		if (code != null) {
			try {
				setErrorCode(Integer.parseInt(code.trim()));
			} catch (NumberFormatException e) {
			}
		}
	}

	private static String getText(Node node) {
		return node == null ? null : node.getTextContent();
	}
}
