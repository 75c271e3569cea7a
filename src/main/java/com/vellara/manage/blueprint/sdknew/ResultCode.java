/*
 * Two fixed int codes, 111 and 112, under named constants.
 */
package com.vellara.manage.blueprint.sdknew;

public class ResultCode {
     public static final int BULETOOTH=111;
     public static final int STARTSERVER=112;
}
