package com.lorlaren.dyrs.life.callback;

/**
 * 同事关系
 */
public class ColleagueEvent {
}
