/*
 * One checkup of the bundled checkup table: its sequence number and the pregnancy week it falls
 * in.
 */
package cn.albevex.pregnant.bean;

import java.io.Serializable;

/**
 * 产检表（assets text/exame.json）里的一次产检：第几次、孕几周
 */
public class ExameSelfBean implements Serializable {

    private int order;
    private int week;
}
