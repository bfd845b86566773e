package com.daldevex.elgifto.entities;

import com.google.gson.annotations.SerializedName;

/**
 * A json data class that holds a gift item.
 */
public class GiftItem {

    /**
     * Every field maps to a PascalCase key in the server JSON.
     */
    @SerializedName("FriendId")
    private int friendId;

    @SerializedName("ItemId")
    private int itemId;

    @SerializedName("Name")
    private String name;

    @SerializedName("ImageURL")
    private String imageUrl;

    @SerializedName("Price")
    private float price;

    /**
     * The setter for this flag is named setTargetPriceReached, which matters for bean-style tools.
     */
    @SerializedName("IsTargetPriceReached")
    private boolean isTargetPriceReached;

    @SerializedName("IsBought")
    private boolean isBought;

    /**
     * The range percentage and the target price are kept as floats, like the price.
     */
    @SerializedName("PriceRangePercentage")
    private float priceRangePercentage;

    @SerializedName("TargetPrice")
    private float targetPrice;

    @SerializedName("Rating")
    private float rating;

    @SerializedName("Brand")
    private String brand;

    /**
     * @return the friendId
     */
    public int getFriendId() {
        return friendId;
    }

    /**
     * @param friendId
     *            the friendId to set
     */
    public void setFriendId(int friendId) {
        this.friendId = friendId;
    }

    /**
     * @return the itemId
     */
    public int getItemId() {
        return itemId;
    }

    /**
     * @param itemId
     *            the itemId to set
     */
    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name
     *            the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the imageUrl
     */
    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * @param imageUrl
     *            the imageUrl to set
     */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * @return the price
     */
    public float getPrice() {
        return price;
    }

    /**
     * @param price
     *            the price to set
     */
    public void setPrice(float price) {
        this.price = price;
    }

    /**
     * @return the isTargetPriceReached
     */
    public boolean isTargetPriceReached() {
        return isTargetPriceReached;
    }

    /**
     * @param isTargetPriceReached
     *            the isTargetPriceReached to set
     */
    public void setTargetPriceReached(boolean isTargetPriceReached) {
        this.isTargetPriceReached = isTargetPriceReached;
    }

    /**
     * @return the isBought
     */
    public boolean isBought() {
        return isBought;
    }

    /**
     * @param isBought
     *            the isBought to set
     */
    public void setBought(boolean isBought) {
        this.isBought = isBought;
    }

    /**
     * @return the priceRangePercentage
     */
    public float getPriceRangePercentage() {
        return priceRangePercentage;
    }

    /**
     * @param priceRangePercentage
     *            the priceRangePercentage to set
     */
    public void setPriceRangePercentage(float priceRangePercentage) {
        this.priceRangePercentage = priceRangePercentage;
    }

    /**
     * @return the targetPrice
     */
    public float getTargetPrice() {
        return targetPrice;
    }

    /**
     * @param targetPrice
     *            the targetPrice to set
     */
    public void setTargetPrice(float targetPrice) {
        this.targetPrice = targetPrice;
    }

    /**
     * @return the rating
     */
    public float getRating() {
        return rating;
    }

    /**
     * @param rating
     *            the rating to set
     */
    public void setRating(float rating) {
        this.rating = rating;
    }

    /**
     * @return the brand
     */
    public String getBrand() {
        return brand;
    }

    /**
     * @param brand
     *            the brand to set
     */
    public void setBrand(String brand) {
        this.brand = brand;
    }

    @Override
    public String toString() {
        return "GiftItem{" +
                "friendId=" + friendId +
                ", itemId=" + itemId +
                ", name='" + name + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", price=" + price +
                ", isTargetPriceReached=" + isTargetPriceReached +
                ", isBought=" + isBought +
                ", priceRangePercentage=" + priceRangePercentage +
                ", targetPrice=" + targetPrice +
                ", rating=" + rating +
                ", brand='" + brand + '\'' +
                '}';
    }
}
