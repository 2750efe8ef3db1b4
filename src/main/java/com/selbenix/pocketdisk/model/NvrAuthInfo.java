/*
 * Decodes a JSON authorisation reply with Gson into an auth code and inner and outer SIP addresses
 * and ports. Success is signalled by code "1", and only then are the five public fields filled. On
 * failure they keep their earlier values, while the error code and message come from the reply.
 */
package com.selbenix.pocketdisk.model;

import com.google.gson.Gson;
import com.selbenix.monitor.pojo.AuthInfo;
import com.selbenix.pocketdisk.interfaces.ILogicObj;

public class NvrAuthInfo extends XMLParser implements ILogicObj
{
    private Object  userData;

    public String authCode;

    /**
     * Addresses and ports are copied as strings from the reply; ports are not converted to
     * numbers.
     */
    public String innerSipAddress;

    public String innerSipPort;

    public String outerSipAddress;

    public String outerSipPort;

    @Override
    public void parseFromXml(String xml)
    {
        try
        {
            final Gson g = new Gson();
            final AuthInfo ai = g.fromJson(xml, AuthInfo.class);
            if (ai.getCode().equals("1"))
            {
                setHasError(false);
                authCode = ai.getAuthCode();
                innerSipAddress = ai.getInnerSipIp();
                innerSipPort = ai.getInnerSipPort();
                outerSipAddress = ai.getOuterSipIp();
                outerSipPort = ai.getOuterSipPort();
            }
            else
            {
                setHasError(true);
                // Integer.parseInt needs a decimal code. Otherwise it throws after hasError is
                // already set, so the message stays unset.
                setErrorCode(Integer.parseInt(ai.getCode()));
                setErrorMsg(ai.getMsg());
            }
        }
        catch (final Exception e)
        {
            setHasError(true);
            e.printStackTrace();
        }
    }

    @Override
    public void setUserData(Object data)
    {
        this.userData = data;
    }

    @Override
    public Object getUserData()
    {
        return this.userData;
    }
}
