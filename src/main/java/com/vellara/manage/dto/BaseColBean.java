/*
 * Table result whose rows expose their first two columns as the strings col0 and col1; rows stays
 * null until filled.
 */
package com.vellara.manage.dto;

import java.util.List;

/**
 * 按列号返回的表格数据
 */
public class BaseColBean {
    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    public static class RowsBean {
        private String col0;
        private String col1;

        public String getCol0() {
            return col0;
        }

        public String getCol1() {
            return col1;
        }
    }
}
