/*
 * Immutable event holding a single int, type, which subscribers read through getType to choose
 * what to open.
 */
package cn.albevex.pregnant.event;

/**
 * EventBus 事件：type 2 打开日记页
 */
public class TipEvent {

    private final int type;

    public TipEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
