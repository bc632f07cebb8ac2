package com.torrovel.configs;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 接口注解: the address of a BaseAPI request (absolute, or relative to API.BASE_URL) and the
 * names of its parameters, in the order of the values given to the request.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface BHttp {
    String path();

    String[] paramsName() default {};
}
