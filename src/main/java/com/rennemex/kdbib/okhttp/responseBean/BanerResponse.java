package com.rennemex.kdbib.okhttp.responseBean;

import java.io.Serializable;
import java.util.List;

/**
 * Banner data of the home page: start-up ad and carousel items.
 */
public class BanerResponse implements Serializable {

    public String startAd;
    public List<Carousel> carousel;

    /**
     * One carousel item: picture and the page it links to.
     */
    public static class Carousel implements Serializable {

        private String advertisingPictureUrl;
        private String advertisingDetailsUrl;

        public String getAdvertisingPictureUrl() {
            return advertisingPictureUrl;
        }

        public String getAdvertisingDetailsUrl() {
            return advertisingDetailsUrl;
        }
    }
}
