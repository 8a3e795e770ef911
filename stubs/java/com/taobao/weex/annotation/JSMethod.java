/* Stand-in for Weex's JSMethod (not served by any registry): marks a module method a page script may call. */
package com.taobao.weex.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JSMethod {
    /** True: the call runs on the main thread. */
    boolean uiThread() default true;
}
