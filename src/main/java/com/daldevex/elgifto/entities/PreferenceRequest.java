/*
 * Carries a user's notification and pricing preferences as a JSON body. All of it is set once
 * through the constructor, since the class has no setters or getters.
 */
package com.daldevex.elgifto.entities;

import com.google.gson.annotations.SerializedName;

public class PreferenceRequest {
    /**
     * Gson reads these private fields by reflection, so the annotated names reach the JSON as
     * written, including "UserID" with a capital D.
     */
    @SerializedName("UserID")
    private int userId;
    @SerializedName("SendNotifications")
    private boolean isSendNotification;
    @SerializedName("SendEmailAlerts")
    private boolean isSendEmail;
    @SerializedName("AutoTargetPrice")
    private boolean isAutoTarget;
    @SerializedName("DiscountPercentage")
    private double percentage;

    public PreferenceRequest(int userId, boolean isSendNotification, boolean isSendEmail, boolean isAutoTarget, double percentage) {
        this.userId = userId;
        this.isSendNotification = isSendNotification;
        this.isSendEmail = isSendEmail;
        this.isAutoTarget = isAutoTarget;
        this.percentage = percentage;
    }

    @Override
    public String toString() {
        return "PreferenceRequest{" +
                "userId='" + userId + '\'' +
                ", isSendNotification=" + isSendNotification +
                ", isSendEmail=" + isSendEmail +
                ", isAutoTarget=" + isAutoTarget +
                ", percentage=" + percentage +
                '}';
    }
}
