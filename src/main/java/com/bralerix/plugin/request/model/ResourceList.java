package com.bralerix.plugin.request.model;

import java.util.List;

/**
 * The themes of one store category.
 */
public class ResourceList {
    /**
     * Gson fills this from the server; it is null when the answer has no items field.
     */
    public List<Item> items;
}
