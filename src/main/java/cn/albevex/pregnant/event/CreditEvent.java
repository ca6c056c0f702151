/*
 * Immutable event carrying the credit value as an int, set once at construction.
 */
package cn.albevex.pregnant.event;

/**
 * EventBus 事件：得到了积分
 */
public class CreditEvent {

    private final int value;

    public CreditEvent(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
