package com.lorlaren.dyrs.life.callback;

/**
 * 建立问题成功
 */
public class CreateQuestionSuccess {
}
