/*
 * Decodes a JSON camera-detail reply straight into cameraDetail with Gson, then checks its code. A
 * code of "1" clears the error flag; anything else sets it with the parsed code and message.
 * cameraDetail is kept even on failure, so callers check isHasError before reading it.
 */
package com.selbenix.pocketdisk.model;

import com.google.gson.Gson;
import com.selbenix.monitor.pojo.CameraDetail;
import com.selbenix.pocketdisk.interfaces.ILogicObj;

public class NvrCameraDetailInfo extends XMLParser implements ILogicObj
{
    private Object      userData;

    private static final long serialVersionUID = 1L;

    public CameraDetail cameraDetail;

    @Override
    public void parseFromXml(String xml)
    {
        try
        {
            final Gson g = new Gson();

            cameraDetail = g.fromJson(xml, CameraDetail.class);

            if (cameraDetail.getCode().equals("1"))
            {
                setHasError(false);
            }
            else
            {
                setHasError(true);

                // A code that is not a decimal number fails parseInt; the catch then only sets the
                // flag.
                setErrorCode(Integer.parseInt(cameraDetail.getCode()));
                setErrorMsg(cameraDetail.getMsg());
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
