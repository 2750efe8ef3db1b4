/*
 * Parses a version check reply into the latest version, its modification time, size, update URL
 * and how urgent the update is. parseFromXml fills every field through its setter from the
 * version_info element; optional elements fall back to an empty string or a size of 0, while force
 * has no such fallback. The numeric force code is mapped onto UpdateStatus so callers compare enum
 * values rather than raw numbers.
 */
package com.selbenix.pocketdisk.model;

import com.selbenix.pocketdisk.interfaces.ILogicObj;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class VersionInfo extends XMLParser implements ILogicObj {

    private String version;

    private String last_modified;

    /**
     * Holds the size parsed with Long.parseLong, or 0 when the size element is absent.
     */
    private Long size;

    private UpdateStatus force;

    private String update_url;

    /**
     * Outcomes the force code maps to; NoNeedUpdate is also kept for any code other than -1, 0 and
     * 1.
     */
    public static enum UpdateStatus {
        NoNeedUpdate, CanUpdate, MustUpdate;
    }

    private Object userData;

    @Override
    public void parseFromXml(String xml) {
        try {
            Element root = buildXML(xml);
            setHasError(!root.getAttribute("status").equalsIgnoreCase("ok"));

            if (isHasError()) {
                this.obtainErrorInfo(root);
            } else {

                Node versionInfo = getNodeByTagName(root,
                        "version_info");

                this.setVersion(getNodeByTagName(versionInfo,
                        "version") == null ? "" : getNodeByTagName(
                        versionInfo, "version").getChildNodes().item(0)
                        .getNodeValue());
                this.setLast_modified(getNodeByTagName(versionInfo,
                        "last_modified") == null ? ""
                        : getNodeByTagName(versionInfo, "last_modified")
                        .getChildNodes().item(0).getNodeValue());
                // Long.parseLong throws on non-numeric or out-of-range text, which the catch turns
                // into an error result.
                this.setSize(getNodeByTagName(versionInfo, "size") == null ? 0
                        : Long.parseLong(getNodeByTagName(versionInfo,
                        "size").getChildNodes().item(0).getNodeValue()));
                // Worked mapping: 0 gives CanUpdate, -1 gives NoNeedUpdate, 1 gives MustUpdate;
                // any other code, say 2, leaves this initial NoNeedUpdate in place.
                UpdateStatus status = UpdateStatus.NoNeedUpdate;
                // Unlike the other elements, force is read without a null check, so the reply must
                // carry it with text; otherwise the exception is caught, the reply is marked as an
                // error and update_url is never set.
                int forceCode = Integer.parseInt(getNodeByTagName(versionInfo,
                        "force").getChildNodes().item(0).getNodeValue());
                if (forceCode == 0) {
                    status = UpdateStatus.CanUpdate;
                } else if (forceCode == -1) {
                    status = UpdateStatus.NoNeedUpdate;
                } else if (forceCode == 1) {
                    status = UpdateStatus.MustUpdate;
                }
                this.setForce(status);
                this.setUpdate_url(getNodeByTagName(versionInfo,
                        "update_url") == null ? ""
                        : getNodeByTagName(versionInfo, "update_url")
                        .getChildNodes().item(0).getNodeValue());
            }

        } catch (Exception e) {
            // Fields set before the failure, such as version and size, keep their values, so check
            // isHasError before trusting them.
            e.printStackTrace();
            setHasError(true);
        }
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getLast_modified() {
        return last_modified;
    }

    public void setLast_modified(String last_modified) {
        this.last_modified = last_modified;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public UpdateStatus getForce() {
        return force;
    }

    public void setForce(UpdateStatus status) {
        this.force = status;
    }

    public String getUpdate_url() {
        return update_url;
    }

    public void setUpdate_url(String update_url) {
        this.update_url = update_url;
    }

    @Override
    public void setUserData(Object userData) {
        this.userData = userData;
    }

    @Override
    public Object getUserData() {
        return userData;
    }

}
