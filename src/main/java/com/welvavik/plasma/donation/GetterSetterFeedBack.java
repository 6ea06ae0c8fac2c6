/*
 * Holds one feedback record as six strings, set all at once by the full constructor or one by one
 * via setters.
 */
package com.welvavik.plasma.donation;

import androidx.annotation.Keep;

/**
 * Stops app shrinking from removing or renaming this class, so name-based access still works.
 */
@Keep
public class GetterSetterFeedBack {
    /**
     * Public, as is id, so both can change without setters.
     */
    public String name;
private String phn;
private String meg;
private String reply;
public String id;
    private String dID;
    public GetterSetterFeedBack(){

    }
    /**
     * Arguments run dID, id, name, phn, meg, reply, unlike the field order; none is checked for
     * null.
     */
    public GetterSetterFeedBack(String dID,String id, String name, String phn, String meg,String reply){
    this.reply=reply;
    this.name=name;
    this.phn=phn;
    this.meg=meg;
    this.id=id;
    this.dID=dID;
    }
    public String getId() {
        return id;
    }

    public String getMeg() {
        return meg;
    }

    public String getName() {
        return name;
    }

    public String getPhn() {
        return phn;
    }

    public String getReply() {

        return reply;
    }

    public String getdID() {
        return dID;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMeg(String meg) {
        this.meg = meg;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhn(String phn) {
        this.phn = phn;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public void setdID(String dID) {
        this.dID = dID;
    }

}
