/*
 * Holds one issue's title and content, an int count that reads 0 when absent, and a list of
 * strings. emergency is null, not empty, when there are none, so check it before iterating.
 */
package cn.albevex.pregnant.bean;

import java.util.List;

/**
 * 亲子互动：当期的标题、内容、已了解的人数，和需要马上就医的情况（可没有）
 */
public class ParentingInteractiveBean {

    private String title;
    private String content;
    private int complete;
    private List<String> emergency;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getComplete() {
        return complete;
    }

    public List<String> getEmergency() {
        return emergency;
    }
}
