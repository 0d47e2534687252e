package com.lorlara.domain.amazon;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

import java.util.List;

/**
 * The store's item-search answer; only each item's detail page link is read.
 */
@Root(name = "ItemSearchResponse", strict = false)
public class FetchSongResponse {
    /**
     * Read from inside Items. If there are no matches or no Items element, the list stays null
     * rather than failing the parse.
     */
    @Path("Items")
    @ElementList(entry = "Item", inline = true, required = false)
    private List<Item> items;

    /**
     * The first item's detail page URL, or null when the search found nothing.
     */
    public String getUrl() {
        return items == null || items.isEmpty() ? null : items.get(0).detailPageUrl;
    }

    @Root(name = "Item", strict = false)
    static class Item {
        /**
         * Optional, so an item without a link parses with a null URL, and getUrl then returns
         * null.
         */
        @Element(name = "DetailPageURL", required = false)
        String detailPageUrl;
    }
}
