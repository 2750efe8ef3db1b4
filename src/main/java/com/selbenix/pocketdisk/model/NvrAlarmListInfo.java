/*
 * Reads a JSON alarm-list reply with Gson and exposes its alarms; the xml argument carries JSON
 * text here. A code of "1" means success and publishes the list. Any other code is converted to an
 * integer error code and stored alongside the server's message.
 */
package com.selbenix.pocketdisk.model;

import com.google.gson.Gson;
import com.selbenix.monitor.model.Alarm;
import com.selbenix.monitor.pojo.AlarmList;
import com.selbenix.pocketdisk.interfaces.ILogicObj;

import java.util.ArrayList;

public class NvrAlarmListInfo extends XMLParser implements ILogicObj
{
    private Object            userData;

    public ArrayList<Alarm> alarms;

    private static final long serialVersionUID = 1L;

    @Override
    public void parseFromXml(String xml)
    {
        try
        {

            Gson g = new Gson();
            // Gson returns null for empty input, so the getCode call below then throws and the
            // catch marks the result as an error.
            AlarmList alarmList = g.fromJson(xml, AlarmList.class);

            if (alarmList.getCode().equals("1"))
            {
                setHasError(false);

                // If the returned list is not an ArrayList, the cast throws and the catch reports
                // an error.
                alarms = (ArrayList<Alarm>) alarmList.getAlarms();
            }
            else
            {
                setHasError(true);

                // A non-numeric code throws here after hasError is already true, so the message
                // stays unset.
                setErrorCode(Integer.parseInt(alarmList.getCode()));

                setErrorMsg(alarmList.getMsg());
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
