package com.rennemex.kdbib.okhttp.responseBean;

import java.io.Serializable;

/**
 * Reply of getRecommendList.
 */
public class RecommendListBean implements Serializable {
}
