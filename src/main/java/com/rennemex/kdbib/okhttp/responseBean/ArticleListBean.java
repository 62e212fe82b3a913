package com.rennemex.kdbib.okhttp.responseBean;

import java.io.Serializable;

/**
 * Reply of getArticleList.
 */
public class ArticleListBean implements Serializable {
}
