/*
 * Pairs a list of IndexNewsIconBean news items with a list of CompanyNameBean entries. It is
 * Serializable, but Java serialization succeeds only if both lists and their elements are
 * serializable at run time.
 */
package com.lorlaren.dyrs.life.bean;

import java.io.Serializable;
import java.util.List;

public class IndexNewsResponseBean implements Serializable {
    private List<IndexNewsIconBean> news;
    private List<CompanyNameBean> company_list;

    public List<IndexNewsIconBean> getNews() {
        return news;
    }

    public void setNews(List<IndexNewsIconBean> news) {
        this.news = news;
    }

    public List<CompanyNameBean> getCompany_list() {
        return company_list;
    }

    public void setCompany_list(List<CompanyNameBean> company_list) {
        this.company_list = company_list;
    }
}
