package com.lorlaren.dyrs.life.net;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 封装用于请求的参数，是ConcurrentHashMap的子类。{@link ConcurrentHashMap}
 */
@SuppressWarnings("serial")
public class RequestParams extends ConcurrentHashMap<String, String> {
}
