/*
 * Plain holder of three text values with bean-style accessors.
 */
package com.vellara.manage.dto;

/**
 * <Pre>日报周报等工作总结</Pre>
 */
public class UserSubReport {
  public String getXsrb() {
    return xsrb;
  }

  public void setXsrb(String xsrb) {
    this.xsrb = xsrb;
  }

  public String getXszb() {
    return xszb;
  }

  public void setXszb(String xszb) {
    this.xszb = xszb;
  }

  public String getXsyb() {
    return xsyb;
  }

  public void setXsyb(String xsyb) {
    this.xsyb = xsyb;
  }

  /**
   * All three start as empty strings, so getters return "" rather than null until a setter stores
   * something else, null included.
   */
  private String xsrb = "";

  private String xszb = "";

  private String xsyb = "";
}
