/*
 * Mutable event with public uid and status fields and no constructor arguments.
 */
package cn.albevex.pregnant.event;

/**
 * EventBus 事件：对一个用户的关注状态变了（status 同 GroupRecommendBean.Item 的 attention）
 */
public class ItemUpdateEvent {

    public String uid;
    public String status;
}
