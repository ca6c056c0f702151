/*
 * One vaccine dose. The constructor sets only id and date, leaving name null, and only the date
 * can change later.
 */
package cn.albevex.pregnant.bean;

import java.io.Serializable;

/**
 * 宝宝的一针疫苗、它的名称和接种日期（yyyy-MM-dd）
 */
public class VaccineBean implements Serializable {

    private int id;
    private String name;
    private String vaccine_date;

    public VaccineBean(int id, String vaccine_date) {
        this.id = id;
        this.vaccine_date = vaccine_date;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getVaccine_date() {
        return vaccine_date;
    }

    /**
     * BabyDataHelper.updateVaccine stores this string as is under the dose id.
     */
    public void setVaccine_date(String vaccine_date) {
        this.vaccine_date = vaccine_date;
    }
}
