package com.daldevex.elgifto.entities;

import com.google.gson.annotations.SerializedName;

/**
 * A json data class that holds a search attribute value.
 */
public class Attribute {
    /**
     * Each SerializedName gives the JSON key that Gson maps to the field below it.
     */
    @SerializedName("m_search_attribute_id")
    private int searchAttributeId;

    @SerializedName("m_search_attribute_value_id")
    private int attributeValueId;

    @SerializedName("search_attribute_value")
    private String attributeValue;

    /**
     * The negative attributes arrive as one string, not as a list of ids.
     */
    @SerializedName("negativeAttributes")
    private String negativeAttributeIds;

    /**
     * @return the searchAttributeId
     */
    public int getSearchAttributeId() {
        return searchAttributeId;
    }

    /**
     * @param searchAttributeId
     *            the searchAttributeId to set
     */
    public void setSearchAttributeId(int searchAttributeId) {
        this.searchAttributeId = searchAttributeId;
    }

    /**
     * @return the attributeValueId
     */
    public int getAttributeValueId() {
        return attributeValueId;
    }

    /**
     * @param attributeValueId
     *            the attributeValueId to set
     */
    public void setAttributeValueId(int attributeValueId) {
        this.attributeValueId = attributeValueId;
    }

    /**
     * @return the attributeValue
     */
    public String getAttributeValue() {
        return attributeValue;
    }

    /**
     * @param attributeValue
     *            the attributeValue to set
     */
    public void setAttributeValue(String attributeValue) {
        this.attributeValue = attributeValue;
    }

    /**
     * @return the negativeAttributeIds
     */
    public String getNegativeAttributeIds() {
        return negativeAttributeIds;
    }

    /**
     * @param negativeAttributeIds
     *            the negativeAttributeIds to set
     */
    public void setNegativeAttributeIds(String negativeAttributeIds) {
        this.negativeAttributeIds = negativeAttributeIds;
    }

    /**
     * All four fields are listed; the negative ids are printed without quotes.
     */
    @Override
    public String toString() {
        return "Attribute{" +
                "searchAttributeId=" + searchAttributeId +
                ", attributeValueId=" + attributeValueId +
                ", attributeValue='" + attributeValue + '\'' +
                ", negativeAttributeIds=" + negativeAttributeIds +
                '}';
    }
}
