package com.bralerix.plugin.utils;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

/**
 * A list of theme app packages, as stored in preferences and sent to peers in JSON.
 */
@JsonObject
public class PackagesInstalled {
    /**
     * The field name is the JSON key; renaming it leaves lists already stored or sent by peers
     * unread.
     */
    @JsonField
    public List<String> packages;
}
