package cn.albevex.pregnant.event;

/**
 * EventBus 事件：加入或退出了圈子，推荐圈子要重新加载
 */
public class RefreshEvent {
}
