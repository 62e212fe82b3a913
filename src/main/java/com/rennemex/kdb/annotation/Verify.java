package com.rennemex.kdb.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标在界面的输入框（TextView/EditText）字段上，由 {@link com.rennemex.kdb.frame.VerifyFrame}
 * 检查其内容不能为空。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Verify {
}
