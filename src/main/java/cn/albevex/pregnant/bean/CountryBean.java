/*
 * Country and region list. Only Item is serializable, so a single chosen entry can be passed along
 * on its own.
 */
package cn.albevex.pregnant.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 国家和地区列表：名称和电话区号（如 0086）
 */
public class CountryBean {

    private List<Item> list;

    public List<Item> getList() {
        return list;
    }

    public static class Item implements Serializable {
        private String name;
        /**
         * The dialling code is kept as a string, which preserves its leading zeros.
         */
        private String no;

        public String getName() {
            return name;
        }

        public String getNo() {
            return no;
        }
    }
}
