package com.privetia.englishprimary.query;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 标记注解（用于方法和类），运行时没有作用
 */
@Retention(RetentionPolicy.CLASS)
public @interface QDTCProtect {
}
