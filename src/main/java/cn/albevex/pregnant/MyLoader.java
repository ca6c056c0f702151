package cn.albevex.pregnant;

/**
 * 一次加载：MyLoadCallBack 把自己作为它交回 loadComplete / loadFailse
 */
public interface MyLoader<T> {
}
