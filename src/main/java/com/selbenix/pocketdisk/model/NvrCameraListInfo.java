/*
 * Decodes a JSON camera-list reply with Gson and publishes cameras when the code is "1". Other
 * codes become the error code, with the reply's msg as the error message. Exceptions during
 * decoding or conversion only set the error flag and print the stack trace.
 */
package com.selbenix.pocketdisk.model;

import com.google.gson.Gson;
import com.selbenix.monitor.model.Camera;
import com.selbenix.monitor.pojo.CameraList;
import com.selbenix.pocketdisk.interfaces.ILogicObj;

import java.util.ArrayList;

public class NvrCameraListInfo extends XMLParser implements ILogicObj
{
    private Object            userData;

    public ArrayList<Camera> cameras;

    @Override
    public void parseFromXml(String xml)
    {
        try
        {
            Gson g = new Gson();
            CameraList cameraList = g.fromJson(xml, CameraList.class);

            if (cameraList.getCode().equals("1"))
            {
                setHasError(false);

                // If the returned list is not an ArrayList, the cast throws and the catch below
                // reports an error.
                cameras = (ArrayList<Camera>) cameraList.getCameras();
            }
            else
            {
                setHasError(true);

                // A non-numeric code throws here, leaving hasError true with no message.
                setErrorCode(Integer.parseInt(cameraList.getCode()));

                setErrorMsg(cameraList.getMsg());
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
