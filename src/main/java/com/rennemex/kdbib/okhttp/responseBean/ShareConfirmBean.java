package com.rennemex.kdbib.okhttp.responseBean;

import java.io.Serializable;

/**
 * Reply of getShareConfirm.
 */
public class ShareConfirmBean implements Serializable {
}
