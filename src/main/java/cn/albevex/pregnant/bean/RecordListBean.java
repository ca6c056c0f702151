/*
 * Holds one day's records. Record.type is a string, so compare it with "0", "1" or "2" rather than
 * with ints; data is null when the reply omits it.
 */
package cn.albevex.pregnant.bean;

import java.util.List;

/**
 * 一天的孕记：日期和当天的记录
 */
public class RecordListBean {

    private String date;
    private List<Record> records;

    public String getDate() {
        return date;
    }

    public List<Record> getRecords() {
        return records;
    }

    /**
     * 一条记录：类型（0 文字记录，1 话题，2 提到的人）和内容
     */
    public static class Record {
        private String type;
        private Data data;

        public String getType() {
            return type;
        }

        public Data getData() {
            return data;
        }
    }
}
