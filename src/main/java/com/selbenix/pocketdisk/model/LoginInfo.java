/*
 * Parses an XML login reply into a login code and a server URL, and records failures through the
 * error flag, message and code inherited from XMLParser. parseFromXml checks the root's status
 * attribute first. Any value other than "ok" (case-insensitive) sends the root to obtainErrorInfo;
 * otherwise the result_info element is read. Callers should read the getters only after
 * parseFromXml has run.
 */
package com.selbenix.pocketdisk.model;

import com.selbenix.pocketdisk.interfaces.ILogicObj;
import com.selbenix.pocketdisk.util.AppConfig;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LoginInfo extends XMLParser implements ILogicObj {

	/**
	 * Opaque value attached by the caller through the ILogicObj setters; parsing never reads or
	 * changes it.
	 */
	private Object userData;

	/** 连接成功时返回的xml格式信息所对应的 */
	private String code;
	private Integer user_id;
	private String url;
	
	@Override
	public void parseFromXml(String xml) {
		
		try {
			Element root = buildXML(xml);
			setHasError(!root.getAttribute("status").equalsIgnoreCase("ok"));
			if (isHasError()) {
				obtainErrorInfo(root);

			} else {
				Node info = getNodeByTagName(root, "result_info");
				try {
					code = getNodeByTagName(info, "code").getChildNodes().item(0).getNodeValue();

					// When several server entries carry a url, each one overwrites the previous,
					// so the last one wins; without a servers element, url keeps its earlier
					// value.
					if (getNodeByTagName(info, "servers") != null) {
						NodeList list = getNodeByTagName(info, "servers").getChildNodes();
						for (int i = 0; i < list.getLength(); i++) {
							Node server = list.item(i);
							if (getNodeByTagName(server, "url") != null) {
								url = getNodeByTagName(server, "url").getChildNodes().item(0).getNodeValue();
							}
						}
					}
					
					
				} catch (Exception e) {
					// Reached when code is missing or empty under result_info; the error text is
					// then read from the same result_info element.
					setHasError(true);
					obtainErrorInfo(root);
				}
			}
		} catch (Exception e) {
			setHasError(true);
			e.printStackTrace();
		}
	}

	@Override
	public void obtainErrorInfo(Node root) {
		Node info = getNodeByTagName(root, "result_info");
		setErrorMsg(getNodeByTagName(info, "error").getChildNodes().item(0).getNodeValue());
		// The error code is always the connect-failed constant, whatever the reply contains.
		setErrorCode(AppConfig.ERROR_CODE_CONNECT_FAILED);
	}

	public Integer getUser_id() {
		return user_id;
	}


	public void setUser_id(Integer user_id) {
		this.user_id = user_id;
	}


	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	@Override
	public void setUserData(Object data) {
		this.userData = data;
	}

	@Override
	public Object getUserData() {
		return this.userData;
	}

}
