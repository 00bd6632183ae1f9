package cn.com.mitero.network.base;

import java.io.Serializable;

/**
 * Bean基类
 */
public class BaseBean implements Serializable {
}
