/*
 * Null-tolerant wrappers around fastjson: a null input yields null, and any serialization or parse
 * exception is logged and turned into a null result. Callers therefore cannot tell a bad string
 * from a missing one.
 */
package com.raltetor.base.common.utils;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class JsonConverter {
	
	private static final String TAG = JsonConverter.class.getSimpleName();

	public static String toJsonString(Object object) {
		String result = null;
		try {
			if (object != null) {
				result = JSON.toJSONString(object);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static <T extends Object> T parseObjectFromJsonString(final String jsonStr, final Class<T> clazz) {
		T result = null;
		try {
			if (jsonStr != null) {
				result = JSON.parseObject(jsonStr, clazz);
			}
		} catch (Exception e) {
			JLog.e(JsonConverter.class.getSimpleName(), e.toString());
		}
		return result;
	}

	public static <T> List<T> parseListFromJsonString(final String jsonStr, final Class<T> clazz) {
		List<T> result = null;
		try {
			if (jsonStr != null) {
			result = JSON.parseArray(jsonStr, clazz);
			}
		} catch (Exception e) {
			// Unlike parseObjectFromJsonString, array parse failures are logged at debug level.
			JLog.d(TAG, e.toString());
		}
		return result;
	}
}
