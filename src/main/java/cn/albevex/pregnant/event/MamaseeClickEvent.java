/*
 * Immutable event that carries where the must-watch video was clicked; subscribers read that
 * position string through getSource.
 */
package cn.albevex.pregnant.event;

/**
 * EventBus 事件：点了首页“妈妈必看”的视频；source 是点的位置
 */
public class MamaseeClickEvent {

    private final String source;

    public MamaseeClickEvent(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }
}
