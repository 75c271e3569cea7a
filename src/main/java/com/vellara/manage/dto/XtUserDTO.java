/*
 * Mutable user record that is both a serializable BaseDTO and an IAppUser, so one object can pass
 * through the service layer and also be handed to code that only knows the interface. Every field
 * has exactly one getter and one setter, and each of them only reads or writes that field. All
 * values are boxed or reference types, so anything never set is null, and no UserSubReport is
 * created here.
 */
package com.vellara.manage.dto;

import com.vellara.manage.util.IAppUser;

public class XtUserDTO extends BaseDTO implements IAppUser {
  private Long id;

  private String comment;

  private Long bindkh;

  private Long groupid;

  private String gsdm;

  private Integer gysqx;

  private Integer khqx;

  private String name;

  private String phone;

  private String telephone;

  private String mailbox;

  private String introduction;

  private Integer sex;

  private String pwd;

  private Long ssgsid;

  private String ssgsname;

  private String ssgs;

  /**
   * sxrq and sxrq1 are independent strings; setting one leaves the other unchanged.
   */
  private String sxrq;

  private String sxrq1;

  private String gw;

  private String androidbbh;

  private Integer yxbz;

  private Integer isdelete;

  private Integer mflag;

  private Integer utype;

  private Integer skinflag;

  private Integer type;

  private String userpic;

  private Integer msgflag;
  /**
   * loginTime is kept as text, not a date type, so any formatting or parsing is left to callers.
   */
  private String loginTime;

  /**
   * Holds the reference passed to setUserSub, not a copy, so later changes made through getUserSub
   * show up in this object.
   */
  private UserSubReport userSub;

  public Integer getSex() {
    return sex;
  }

  public void setSex(Integer sex) {
    this.sex = sex;
  }

  @Override
  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public String getComment() {
    return comment;
  }

  public void setComment(String comment) {
    this.comment = comment;
  }

  public Long getGroupid() {
    return groupid;
  }

  public void setGroupid(Long groupid) {
    this.groupid = groupid;
  }

  @Override
  public String getGsdm() {
    return gsdm;
  }

  public void setGsdm(String gsdm) {
    this.gsdm = gsdm;
  }

  public Integer getGysqx() {
    return gysqx;
  }

  public void setGysqx(Integer gysqx) {
    this.gysqx = gysqx;
  }

  public Integer getKhqx() {
    return khqx;
  }

  public void setKhqx(Integer khqx) {
    this.khqx = khqx;
  }

  @Override
  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  @Override
  public String getPhone() {
    return phone;
  }

  public void setPhone(String phone) {
    this.phone = phone;
  }

  public String getPwd() {
    return pwd;
  }

  public void setPwd(String pwd) {
    this.pwd = pwd;
  }

  @Override
  public Long getSsgsid() {
    return ssgsid;
  }

  public void setSsgsid(Long ssgsid) {
    this.ssgsid = ssgsid;
  }

  @Override
  public String getAndroidbbh() {
    return androidbbh;
  }

  public void setAndroidbbh(String androidbbh) {
    this.androidbbh = androidbbh;
  }

  public Integer getYxbz() {
    return yxbz;
  }

  public void setYxbz(Integer yxbz) {
    this.yxbz = yxbz;
  }

  public Integer getIsdelete() {
    return isdelete;
  }

  public void setIsdelete(Integer isdelete) {
    this.isdelete = isdelete;
  }

  public Long getBindkh() {
    return bindkh;
  }

  public void setBindkh(Long bindkh) {
    this.bindkh = bindkh;
  }

  public Integer getMflag() {
    return mflag;
  }

  public void setMflag(Integer mflag) {
    this.mflag = mflag;
  }

  public Integer getUtype() {
    return utype;
  }

  public void setUtype(Integer utype) {
    this.utype = utype;
  }

  public Integer getMsgflag() {
    return msgflag;
  }

  public void setMsgflag(Integer msgflag) {
    this.msgflag = msgflag;
  }

  @Override
  public String getSsgs() {
    return ssgs;
  }

  @Override
  public void setSsgs(String ssgs) {
    this.ssgs = ssgs;
  }

  public void setSsgsname(String ssgsname) {
    this.ssgsname = ssgsname;
  }

  public Integer getType() {
    return type;
  }

  public void setType(Integer type) {
    this.type = type;
  }

  public String getIntroduction() {
    return introduction;
  }

  public void setIntroduction(String introduction) {
    this.introduction = introduction;
  }

  public String getTelephone() {
    return telephone;
  }

  public void setTelephone(String telephone) {
    this.telephone = telephone;
  }

  public String getMailbox() {
    return mailbox;
  }

  public void setMailbox(String mailbox) {
    this.mailbox = mailbox;
  }

  @Override
  public String getUserpic() {
    return userpic;
  }

  @Override
  public void setUserpic(String userpic) {
    this.userpic = userpic;
  }

  public String getLoginTime() {
    return loginTime;
  }

  public void setLoginTime(String loginTime) {
    this.loginTime = loginTime;
  }

  public Integer getSkinflag() {
    return skinflag;
  }

  public void setSkinflag(Integer skinflag) {
    this.skinflag = skinflag;
  }

  public String getSxrq1() {
    return sxrq1;
  }

  public void setSxrq1(String sxrq1) {
    this.sxrq1 = sxrq1;
  }

  public String getSxrq() {
    return sxrq;
  }

  public void setSxrq(String sxrq) {
    this.sxrq = sxrq;
  }

  @Override
  public String getGw() {
    return gw;
  }

  public void setGw(String gw) {
    this.gw = gw;
  }

  @Override
  public String getSsgsname() {
    return ssgsname;
  }

  /**
   * Returns the stored object itself, or null if setUserSub was never called.
   */
  public UserSubReport getUserSub() {
    return userSub;
  }

  public void setUserSub(UserSubReport userSub) {
    this.userSub = userSub;
  }
}
