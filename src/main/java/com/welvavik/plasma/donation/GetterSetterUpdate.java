/*
 * Holds one record mixing public fields with private fields behind getters and setters. Its two
 * constructors fill either the full profile with location or just the location and coordinates,
 * leaving every other field null. The no-argument constructor keeps the bean shape that
 * reflection-based mappers need, and @Keep stops shrinking from removing or renaming members.
 */
package com.welvavik.plasma.donation;

import androidx.annotation.Keep;

@Keep
public class GetterSetterUpdate {
/**
 * Public and also exposed through accessors; password has no constructor argument, so only
 * setPassword or direct assignment sets it.
 */
public String id,is,name,password;
/**
 * Set only through their setters; neither constructor fills them.
 */
private String dis,bag,date,description;
private String bG;
private String phN;
private String upz;
/**
 * Capitalised field names; the accessors are named getLoc, getLat and getLon, so bean property
 * names come from those accessors, not from these fields.
 */
private String Loc,Lat,Lon;
    public GetterSetterUpdate(){}
/**
 * Sets every field except bag, date, description and password.
 */
public GetterSetterUpdate(String id,String name,String dis, String bG,String phN, String is,String upz,String Loc,String lat,String lon){
this.id=id;
this.name=name;
this.dis=dis;
this.bG=bG;
this.phN=phN;
this.is=is;
this.upz=upz;
this.Loc=Loc;
this.Lat=lat;
this.Lon=lon;

    }
    /**
     * Fills only Loc, Lat and Lon; id, name and the other fields stay null.
     */
    public GetterSetterUpdate(String loc,String LAT,String LON){

        this.Loc=loc;
        this.Lat=LAT;
        this.Lon=LON;


    }

    public String getBag() {
        return bag;
    }

    public String getDate() {
        return date;
    }

    public String getDescription() {
        return description;
    }

    public String getDis() {
        return dis;
    }

    public String getId() {
        return id;
    }

    public String getIs() {
        return is;
    }

    public String getLat() {
        return Lat;
    }

    public String getLoc() {
        return Loc;
    }

    public String getLon() {
        return Lon;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public String getPhN() {
        return phN;
    }

    public String getUpz() {
        return upz;
    }

    public String getbG() {
        return bG;
    }



    public void setBag(String bag) {
        this.bag = bag;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDis(String dis) {
        this.dis = dis;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIs(String is) {
        this.is = is;
    }

    public void setLat(String lat) {
        Lat = lat;
    }

    public void setLoc(String loc) {
        Loc = loc;
    }

    public void setLon(String lon) {
        Lon = lon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhN(String phN) {
        this.phN = phN;
    }

    public void setUpz(String upz) {
        this.upz = upz;
    }

    public void setbG(String bG) {
        this.bG = bG;
    }
}
