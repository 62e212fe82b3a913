/*
 * Stores the user's draft form input: the name, identity number and photo paths. Unlike the
 * read-only reply beans, it has setters, so app code can write values and a later visit can
 * restore them through the getters.
 */
package com.rennemex.kdbib.okhttp.responseBean;

import java.io.Serializable;

/**
 * What the user entered on the improve-information pages, kept between visits.
 */
public class PerfectInfoBean implements Serializable {

    /**
     * Each value stays null until its setter runs, so a first visit restores nothing.
     */
    private String saveName;
    private String saveIdCard;
    /**
     * Photo paths are plain strings; nothing here checks that the files still exist.
     */
    private String savePhotopath1;
    private String savePhotopath2;
    private String savePhotopath3;
    private String savePhotopath3_Full;

    public String getSaveName() {
        return saveName;
    }

    public void setSaveName(String saveName) {
        this.saveName = saveName;
    }

    public String getSaveIdCard() {
        return saveIdCard;
    }

    public void setSaveIdCard(String saveIdCard) {
        this.saveIdCard = saveIdCard;
    }

    public String getSavePhotopath1() {
        return savePhotopath1;
    }

    public void setSavePhotopath1(String savePhotopath1) {
        this.savePhotopath1 = savePhotopath1;
    }

    public String getSavePhotopath2() {
        return savePhotopath2;
    }

    public void setSavePhotopath2(String savePhotopath2) {
        this.savePhotopath2 = savePhotopath2;
    }

    public String getSavePhotopath3() {
        return savePhotopath3_Full;
    }

    public void setSavePhotopath3_Full(String savePhotopath3_Full) {
        this.savePhotopath3_Full = savePhotopath3_Full;
    }
}
