package com.bralerix.plugin.request.model;

/**
 * The designer of a store item; the detail screen takes it but shows nothing of it yet.
 */
public class Designer {
}
