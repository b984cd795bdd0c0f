package com.calriria.calriria.model;

/**
 * A value sorted by com.lanlenex.excel.sort.Sort, which reads its number text from getValue.
 */
public class DataModel {

    private String value;

    public DataModel(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
