package com.lorlaren.analyticslib.bean;

import java.util.LinkedHashMap;

/**
 * The parameters of one analytics event, by name (e.g. "thread_id" -> 12, "type" -> "4"). Values
 * are sent as numbers, booleans or text; a later put under the same name replaces the earlier one.
 */
public class AnalyEventMap extends LinkedHashMap<String, Object> {
}
