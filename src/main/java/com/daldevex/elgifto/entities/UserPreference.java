/*
 * Represents a user's stored preferences for notifications, email alerts, automatic target pricing
 * and a discount percentage, each bound to a JSON key through @SerializedName. The constructor
 * sets every field at once, and getters and setters let each one be read or changed afterwards.
 * toString prints all five fields.
 */
package com.daldevex.elgifto.entities;

import com.google.gson.annotations.SerializedName;

public class UserPreference {
    /**
     * The key here is "UserId", while PreferenceRequest uses "UserID". Gson compares keys
     * case-sensitively, so one JSON body does not fill the user id in both classes.
     */
    @SerializedName("UserId")
    private int userId;
    @SerializedName("SendNotifications")
    private boolean sendNotifications;
    @SerializedName("SendEmailAlerts")
    private boolean sendEmailAlerts;
    @SerializedName("AutoTargetPrice")
    private boolean autoTargetPrice;
    /**
     * The value is stored as a float, so a number like 12.5 is held exactly but one like 0.1 is
     * held only approximately. PreferenceRequest keeps the same key as a double.
     */
    @SerializedName("DiscountPercentage")
    private float discountPercentage;

    public UserPreference(int userId, boolean sendNotifications, boolean sendEmailAlerts, boolean autoTargetPrice, float discountPercentage) {
        this.userId = userId;
        this.sendNotifications = sendNotifications;
        this.sendEmailAlerts = sendEmailAlerts;
        this.autoTargetPrice = autoTargetPrice;
        this.discountPercentage = discountPercentage;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public boolean isSendNotifications() {
        return sendNotifications;
    }

    public void setSendNotifications(boolean sendNotifications) {
        this.sendNotifications = sendNotifications;
    }

    public boolean isSendEmailAlerts() {
        return sendEmailAlerts;
    }

    public void setSendEmailAlerts(boolean sendEmailAlerts) {
        this.sendEmailAlerts = sendEmailAlerts;
    }

    public boolean isAutoTargetPrice() {
        return autoTargetPrice;
    }

    public void setAutoTargetPrice(boolean autoTargetPrice) {
        this.autoTargetPrice = autoTargetPrice;
    }

    public float getDiscountPercentage() {
        return discountPercentage;
    }

    public void setDiscountPercentage(float discountPercentage) {
        this.discountPercentage = discountPercentage;
    }

    @Override
    public String toString() {
        return "UserPreference{" +
                "userId=" + userId +
                ", sendNotifications=" + sendNotifications +
                ", sendEmailAlerts=" + sendEmailAlerts +
                ", autoTargetPrice=" + autoTargetPrice +
                ", discountPercentage=" + discountPercentage +
                '}';
    }
}
