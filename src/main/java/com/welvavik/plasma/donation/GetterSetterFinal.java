/*
 * Holds one record as String fields, with seven constructors that each fill a different subset and
 * leave the rest null. The no-argument constructor, together with the public getters and setters,
 * gives the class the bean shape that reflection-based mappers need to create and fill objects.
 * @Keep stops code shrinking from removing or renaming these members, because renaming them would
 * change the property names such a mapper derives from them.
 */
package com.welvavik.plasma.donation;

import androidx.annotation.Keep;

@Keep
public class GetterSetterFinal {
    private String sn;
    private String id;
    private String name;
    private String dis;
    private String lat;
    private String lon;
    private String cnty;
    private String bG;
    private String phN;
    private String is;
    private String loc;
    private String bag;
    private String date;
    private String des;
    private String e1,e2,e3;
private String pass;
    public GetterSetterFinal(String id, String name, String phN) {
        this.id = id;
        this.name = name;
        this.phN = phN;

    }

    public GetterSetterFinal() {


    }

    /**
     * Fills only id, phN, pass and e1; note that pass comes before e1 in the argument order, and
     * this is the only constructor that sets pass.
     */
    public GetterSetterFinal(String id, String phN, String pass, String e1) {
        this.id = id;
        this.phN = phN;
        this.e1=e1;
        this.pass=pass;
    }

    /**
     * The sixth argument e is stored as e1; no blood group, phone or district is set.
     */
    public GetterSetterFinal(String id, String name, String loc, String lat, String lon, String e) {
        this.id = id;
        this.loc = loc;
        this.lat = lat;
        this.lon = lon;
        this.e1=e;
        this.name=name;

    }


    /**
     * sn comes before id, and loc comes last; the coordinates and the extra fields stay null.
     */
    public GetterSetterFinal(String sn, String id, String name,String cnty, String bG, String phN, String is, String dis,String loc) {
        this.sn = sn;
        this.id = id;
        this.name=name;
        this.cnty= cnty;
        this.bG = bG;
        this.phN = phN;
        this.is = is;
        this.dis=dis;
         this.loc = loc;

    }

    /**
     * The only constructor that sets bag, date and des; it leaves sn, pass and e1 to e3 null.
     */
    public GetterSetterFinal(String id, String name,String cnty, String bG, String phN, String is, String dis,String loc, String lat, String lon, String bag, String date, String des) {
        this.id = id;
        this.name=name;
        this.cnty= cnty;
        this.bG = bG;
        this.phN = phN;
        this.is = is;
        this.dis=dis;
        this.loc = loc;
        this.lat = lat;
        this.lon = lon;
        this.bag=bag;
        this.date=date;
        this.des=des;

    }

    /**
     * The only constructor that sets e2 and e3; it leaves bag, date, des and pass null.
     */
    public GetterSetterFinal(String sn, String id, String name, String cnty, String bG, String phN, String is, String dis, String loc, String lat, String lon, String e1,String e2, String e3) {
        this.sn = sn;
        this.id = id;
        this.name=name;
        this.cnty= cnty;
        this.bG = bG;
        this.phN = phN;
        this.is = is;
        this.dis=dis;
        this.loc = loc;
        this.lat = lat;
        this.lon = lon;

        this.e1 = e1;
        this.e2 = e2;
        this.e3=e3;

    }




    public String getBag() {
        return bag;
    }

    public String getCnty() {
        return cnty;
    }

    public String getDate() {
        return date;
    }

    public String getDes() {
        return des;
    }

    public String getDis() {
        return dis;
    }

    public String getE1() {
        return e1;
    }

    public String getE2() {
        return e2;
    }

    public String getE3() {
        return e3;
    }

    public String getId() {
        return id;
    }

    public String getIs() {
        return is;
    }

    public String getLat() {
        return lat;
    }

    public String getLoc() {
        return loc;
    }

    public String getLon() {
        return lon;
    }

    public String getName() {
        return name;
    }

    public String getPass() {
        return pass;
    }

    public String getPhN() {
        return phN;
    }

    public String getSn() {
        return sn;
    }

    /**
     * The lowercase "b" in getbG and setbG matters, because a bean mapper takes the property name
     * from these accessor names and a rename would change the stored key.
     */
    public String getbG() {
        return bG;
    }




    public void setBag(String bag) {
        this.bag = bag;
    }

    public void setCnty(String cnty) {
        this.cnty = cnty;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public void setDis(String dis) {
        this.dis = dis;
    }

    public void setE1(String e1) {
        this.e1 = e1;
    }

    public void setE2(String e2) {
        this.e2 = e2;
    }

    public void setE3(String e3) {
        this.e3 = e3;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIs(String is) {
        this.is = is;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLoc(String loc) {
        this.loc = loc;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public void setPhN(String phN) {
        this.phN = phN;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setbG(String bG) {
        this.bG = bG;
    }


}
