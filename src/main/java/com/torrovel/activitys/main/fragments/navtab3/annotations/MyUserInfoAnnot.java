package com.torrovel.activitys.main.fragments.navtab3.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用户信息字段: the label of a user-info field, its place in the list and whether it is the top line.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface MyUserInfoAnnot {
    String name();

    int order();

    boolean isTop() default false;
}
