/*
 * Contract for result pages that take a new keyword and reload.
 */
package com.lorlaren.dyrs.life.pages.main.search;

/**
 * 执行搜索
 */
public interface ISearch {

    void refresh(String keyword);
}
