/*
 * Makes subclasses Serializable; its fixed serialVersionUID covers this class only, not
 * subclasses.
 */
package com.vellara.manage.dto;

import java.io.Serializable;

/**
 * service层输入输出DTO基础类型，包括serialVersionUID
 */
public class BaseDTO implements Serializable {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 7382938525118641955L;

	public BaseDTO() {
	}

}
