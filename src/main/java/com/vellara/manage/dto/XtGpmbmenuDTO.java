/*
 * Mutable holder of seventeen values, made serializable through BaseDTO, where each getter and
 * setter touches only its own field with no checks or conversion. It declares no serialVersionUID,
 * so Java derives one from the class shape, and changing the field set changes that value.
 */
package com.vellara.manage.dto;

public class XtGpmbmenuDTO extends BaseDTO {
	private Long id;
	private String gsdm;
	/**
	 * groupid is a Long while qxid is a String; the accessors pass each through unchanged, and
	 * nothing here converts between them.
	 */
	private Long groupid;
	private String qxid;
	private String name;
	private String url;
	/**
	 * pz through pts are ten separate Integer fields. Nothing here links them, bounds them or
	 * gives them defaults, so each is null until set and must be null-checked before unboxing to
	 * int.
	 */
	private Integer pz;
	private Integer ps;
	private Integer pg;
	private Integer pc;
	private Integer pd;
	private Integer ph;
	private Integer pch;
	private Integer pcb;

	private Integer pdc;

	private Integer pts;

	/**
	 * isdelete is an Integer, not a boolean, so it can hold null as well as any number.
	 */
	private Integer isdelete;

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

	public Long getGroupid() {
		return groupid;
	}

	public void setGroupid(Long groupid) {
		this.groupid = groupid;
	}

	public String getQxid() {
		return qxid;
	}

	public void setQxid(String qxid) {
		this.qxid = qxid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Integer getPz() {
		return pz;
	}

	public void setPz(Integer pz) {
		this.pz = pz;
	}

	public Integer getPs() {
		return ps;
	}

	public void setPs(Integer ps) {
		this.ps = ps;
	}

	public Integer getPg() {
		return pg;
	}

	public void setPg(Integer pg) {
		this.pg = pg;
	}

	public Integer getPc() {
		return pc;
	}

	public void setPc(Integer pc) {
		this.pc = pc;
	}

	public Integer getPd() {
		return pd;
	}

	public void setPd(Integer pd) {
		this.pd = pd;
	}

	public Integer getPh() {
		return ph;
	}

	public void setPh(Integer ph) {
		this.ph = ph;
	}

	public Integer getPch() {
		return pch;
	}

	public void setPch(Integer pch) {
		this.pch = pch;
	}

	public Integer getPcb() {
		return pcb;
	}

	public void setPcb(Integer pcb) {
		this.pcb = pcb;
	}

	public Integer getPdc() {
		return pdc;
	}

	public void setPdc(Integer pdc) {
		this.pdc = pdc;
	}

	public Integer getPts() {
		return pts;
	}

	public void setPts(Integer pts) {
		this.pts = pts;
	}

	public Integer getIsdelete() {
		return isdelete;
	}

	public void setIsdelete(Integer isdelete) {
		this.isdelete = isdelete;
	}
}
