package com.rennemex.kdbib.okhttp.responseBean;

import java.io.Serializable;

/**
 * Reply of the invite permission checks.
 */
public class InvitePermissionBean implements Serializable {
}
