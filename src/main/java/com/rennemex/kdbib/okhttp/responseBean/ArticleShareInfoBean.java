package com.rennemex.kdbib.okhttp.responseBean;

import java.io.Serializable;

/**
 * Reply of getArticleShareInfo.
 */
public class ArticleShareInfoBean implements Serializable {
}
