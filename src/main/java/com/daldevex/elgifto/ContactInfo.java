/*
 * A mutable holder for one contact: values go in through setters, and only the name and the
 * picture can be read back.
 */
package com.daldevex.elgifto;

import android.graphics.Bitmap;

/**
 * A contact picked from the birthday calendar: name, picture and its path.
 */
public class ContactInfo {
    private String name;
    private String lName;
    private String path;
    /**
     * The bitmap is held by reference, exactly as set.
     */
    private Bitmap contactPic;

    public ContactInfo() {
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setLName(String lName) {
        this.lName = lName;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setContactPic(Bitmap contactPic) {
        this.contactPic = contactPic;
    }

    public Bitmap getContactPic() {
        return contactPic;
    }
}
