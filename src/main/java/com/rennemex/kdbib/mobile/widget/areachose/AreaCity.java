/*
 * A Serializable holder whose public data field carries a list of AreaMoudel entries.
 */
package com.rennemex.kdbib.mobile.widget.areachose;

import java.io.Serializable;
import java.util.List;

/**
 * findCitysByCode1 的返回：某省下的市。
 */
public class AreaCity implements Serializable {
    public List<AreaMoudel> data;
}
