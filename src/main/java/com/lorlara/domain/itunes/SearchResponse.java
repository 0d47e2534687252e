package com.lorlara.domain.itunes;

import java.util.List;

/**
 * The iTunes search answer.
 */
public class SearchResponse {
    /**
     * Java leaves this null until set, so readers must handle a null list.
     */
    public List<SearchResult> results;
}
