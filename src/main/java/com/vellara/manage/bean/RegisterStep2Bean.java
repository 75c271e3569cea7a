/*
 * Plain public-field form data for the second registration step; country starts as "中国" unless
 * overwritten.
 */
package com.vellara.manage.bean;

public class RegisterStep2Bean {
    public String name;
    public String fzrName;
    public String date;//开业日期
    public String country = "中国";
    public String province;
    public String city;
    public String town;
    public String adressDetail;
    public String mdsl;
    public String fzrPhone;
    public String gsid;
    public String gsdm;
    public String gsname;
    public String bmid;
    public String gwid;
    public String gwname;
}
