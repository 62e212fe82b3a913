package com.rennemex.kdbib.okhttp.responseBean;

import com.rennemex.kdbib.mobile.client.bean.extra.DialogListViewEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of getCity / findCitysByCode: the cities of a province.
 */
public class City implements Serializable {

    public List<DataBean> data;

    /**
     * A city: its name (text) and area code (id), a row of the city picker.
     */
    public static class DataBean extends DialogListViewEntity {

        private String id;
        private String text;

        @Override
        public String getId() {
            return id;
        }

        @Override
        public void setId(String id) {
            this.id = id;
        }

        @Override
        public String getText() {
            return text;
        }

        @Override
        public void setText(String text) {
            this.text = text;
        }
    }
}
