package com.raltetor.base.common.pages.banner.holder;

/**
 * Makes a new holder for each banner page.
 *
 * @param <VH> the holder type
 */
public interface CBViewHolderCreator<VH extends Holder> {

    /**
     * Return a new instance on every call; one holder serves exactly one page.
     */
    VH createHolder();
}
