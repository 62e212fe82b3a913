/*
 * Empty package-private class with no fields or methods, so it carries no state or behavior.
 */
package com.android.topwise.kayoumposusdk.encrypt;

class EncryptPlaceholder {
}
