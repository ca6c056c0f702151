/*
 * Holds a titled group of notes. Note is the only type in this set with a setter, so a caller may
 * replace a note's content in place after it has been read.
 */
package cn.albevex.pregnant.bean;

import java.util.List;

/**
 * 一组笔记：组标题与其中的笔记
 */
public class NoteDetailBean {

    private String title;
    private List<Note> list;

    public String getTitle() {
        return title;
    }

    public List<Note> getList() {
        return list;
    }

    /**
     * 一条笔记
     */
    public static class Note {

        private String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
