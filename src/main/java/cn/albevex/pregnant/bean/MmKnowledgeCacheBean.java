/*
 * Holds a list of entries, each pairing an id with the same content and share fields that
 * MmKnowledgeBean carries, so one reply can supply many articles at once. Neither type is
 * Serializable, and nothing here assigns the fields.
 */
package cn.albevex.pregnant.bean;

import java.util.List;

/**
 * 一天的全部主题详情，预先缓存下来离线时看
 */
public class MmKnowledgeCacheBean {

    private List<ListEntity> list;

    public List<ListEntity> getList() {
        return list;
    }

    public static class ListEntity {

        /**
         * A string, so matching it against a numeric id needs a conversion on one side.
         */
        private String id;
        private String content;
        private String mshareTitle;
        private String mshareDesc;
        private String mshareUrl;

        public String getId() {
            return id;
        }

        public String getContent() {
            return content;
        }

        public String getMshareTitle() {
            return mshareTitle;
        }

        public String getMshareDesc() {
            return mshareDesc;
        }

        public String getMshareUrl() {
            return mshareUrl;
        }
    }
}
