/*
 * Describes one day of service time: a description, a date string, an integer timestamp and the
 * list of time slots for that day. It feeds the date header adapter, and its slot list is the kind
 * of data ServerTimeAdapter shows. clone makes a deep copy of the slot list, so edits to a copy's
 * slots leave the original untouched.
 */
package com.sylator.accompany.platform_general.mode;

import java.io.Serializable;
import java.util.ArrayList;

public class ServerTimeInfo implements Serializable,Cloneable {

    private static final long serialVersionUID = -5839489367126873036L;

    private String datedesc;
    private String date;
    private int timestamp;
    /**
     * Starts as an empty list, so a default-built object never returns null here. The full
     * constructor and the setter store the given list as is, including null.
     */
    private ArrayList<TimeInfo> time_list = new ArrayList<TimeInfo>();


    public ServerTimeInfo() {}

    public ServerTimeInfo(String datedesc, String date, int timestamp,
            ArrayList<TimeInfo> time_list) {
        this.datedesc = datedesc;
        this.date = date;
        this.timestamp = timestamp;
        this.time_list = time_list;
    }

    public String getDatedesc() {
        return datedesc;
    }

    public void setDatedesc(String datedesc) {
        this.datedesc = datedesc;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public ArrayList<TimeInfo> getTime_list() {
        return time_list;
    }

    public void setTime_list(ArrayList<TimeInfo> time_list) {
        this.time_list = time_list;
    }

    @Override
    public String toString() {
        return "ServerTimeInfo [datedesc=" + datedesc + ", date=" + date
                + ", timestamp=" + timestamp + ", time_list=" + time_list + "]";
    }

    @Override
    public ServerTimeInfo clone(){
        try {
            ServerTimeInfo clone=(ServerTimeInfo) super.clone();
            //深度拷贝
            clone.time_list=new ArrayList<>();
            for(int i=0;i<time_list.size();i++){
                // Each slot is cloned too. Changing a slot's status in the copy, for example from
                // 0 to 1, does not change the original day.
                clone.time_list.add(time_list.get(i).clone());
            }
            return clone;
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so Object.clone does not throw here; the wrap only
            // satisfies the checked exception.
            throw new RuntimeException(e);
        }
    }

}
