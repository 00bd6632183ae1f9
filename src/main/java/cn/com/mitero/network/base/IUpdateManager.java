/*
 * Contract for app update checking: implementers provide one no-argument show() method.
 */
package cn.com.mitero.network.base;

/**
 * 检测app更新接口
 */
public interface IUpdateManager {
    public abstract void show();
}
