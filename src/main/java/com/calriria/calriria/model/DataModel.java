package com.calriria.calriria.model;

/**
 * A value sorted by com.lanlenex.excel.sort.Sort, which reads its number text from getChinese.
 */
public class DataModel {

    private String chinese;

    public DataModel(String chinese) {
        this.chinese = chinese;
    }

    public String getChinese() {
        return chinese;
    }
}
