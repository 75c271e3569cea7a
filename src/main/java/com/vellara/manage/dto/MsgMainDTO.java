/*
 * Mutable holder for eleven values passed into and out of the service layer. Each getter and
 * setter only returns or stores its own field, with no validation or conversion. It is
 * Serializable through BaseDTO but declares no serialVersionUID of its own, so Java computes one
 * from the class shape, and adding or removing a field changes that value.
 */
package com.vellara.manage.dto;

public class MsgMainDTO extends BaseDTO {
	/**
	 * Every field is a boxed or String type, so anything never set reads back as null, and
	 * unboxing a null Integer or Long into a primitive throws.
	 */
	private Long id;
	private String gsdm;
	private String msgcontent;
	private Integer msgtype;
	private String fileprop;
	private Long zdrdm;
	private String zdrq;
	private Long xgrdm;
	private String xgrq;
	private Integer isdelete;
	private Integer usertype;
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getGsdm() {
		return gsdm;
	}
	public void setGsdm(String gsdm) {
		this.gsdm = gsdm;
	}
	public String getMsgcontent() {
		return msgcontent;
	}
	public void setMsgcontent(String msgcontent) {
		this.msgcontent = msgcontent;
	}
	public Integer getMsgtype() {
		return msgtype;
	}
	public void setMsgtype(Integer msgtype) {
		this.msgtype = msgtype;
	}
	public String getFileprop() {
		return fileprop;
	}
	public void setFileprop(String fileprop) {
		this.fileprop = fileprop;
	}
	public Long getZdrdm() {
		return zdrdm;
	}
	public void setZdrdm(Long zdrdm) {
		this.zdrdm = zdrdm;
	}
	public String getZdrq() {
		return zdrq;
	}
	public void setZdrq(String zdrq) {
		this.zdrq = zdrq;
	}
	public Long getXgrdm() {
		return xgrdm;
	}
	public void setXgrdm(Long xgrdm) {
		this.xgrdm = xgrdm;
	}
	public String getXgrq() {
		return xgrq;
	}
	public void setXgrq(String xgrq) {
		this.xgrq = xgrq;
	}
	public Integer getIsdelete() {
		return isdelete;
	}
	public void setIsdelete(Integer isdelete) {
		this.isdelete = isdelete;
	}
	public Integer getUsertype() {
		return usertype;
	}
	public void setUsertype(Integer usertype) {
		this.usertype = usertype;
	}
	
}
