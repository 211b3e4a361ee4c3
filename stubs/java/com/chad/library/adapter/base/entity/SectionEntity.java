// Stand-in for BaseRecyclerViewAdapterHelper 2.x's SectionEntity: an item of a
// BaseSectionQuickAdapter that is either a section header (isHeader, header text) or a plain row.
package com.chad.library.adapter.base.entity;

/**
 * Beans extend this and set isHeader and header on the items that open a section.
 */
public abstract class SectionEntity<T> {

    public boolean isHeader;
    public String header;
    public T t;

    public SectionEntity() {
    }

    public SectionEntity(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
    }

    public SectionEntity(T t) {
        this.t = t;
    }
}
