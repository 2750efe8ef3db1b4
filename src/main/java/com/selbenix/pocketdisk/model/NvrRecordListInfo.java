/*
 * Decodes a JSON record-list reply with Gson and exposes its records on code "1". Any other code
 * is reported through the integer error code and the reply's message. Every exception, including a
 * null decode or a non-numeric code, only sets the error flag and prints the stack trace.
 */
package com.selbenix.pocketdisk.model;

import com.google.gson.Gson;
import com.selbenix.monitor.model.Record;
import com.selbenix.monitor.pojo.RecordList;
import com.selbenix.pocketdisk.interfaces.ILogicObj;

import java.util.ArrayList;

public class NvrRecordListInfo extends XMLParser implements ILogicObj
{
    private Object            userData;

    public ArrayList<Record> records;

    private static final long serialVersionUID = 1L;

    @Override
    public void parseFromXml(String xml)
    {
        try
        {

            Gson g = new Gson();
            RecordList recordList = g.fromJson(xml, RecordList.class);

            if (recordList.getCode().equals("1"))
            {
                setHasError(false);

                // If the returned list is not an ArrayList, the cast throws and the catch marks an
                // error.
                records = (ArrayList<Record>) recordList.getRecords();
            }
            else
            {
                setHasError(true);

                // parseInt throws for non-decimal codes; hasError is already true, so only the
                // message is lost.
                setErrorCode(Integer.parseInt(recordList.getCode()));

                setErrorMsg(recordList.getMsg());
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
