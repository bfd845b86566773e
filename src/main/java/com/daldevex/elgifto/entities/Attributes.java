/*
 * Public fields named after the same four JSON keys that Attribute maps.
 */
package com.daldevex.elgifto.entities;

public class Attributes {
    public int m_search_attribute_id;
    public int m_search_attribute_value_id;
    public String search_attribute_value;
    public String negativeAttributes;
}
