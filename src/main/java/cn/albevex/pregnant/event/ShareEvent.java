package cn.albevex.pregnant.event;

/**
 * 一次分享已经发出（EventBus 事件）
 */
public class ShareEvent {
}
