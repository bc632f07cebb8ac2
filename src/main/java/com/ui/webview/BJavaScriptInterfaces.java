package com.ui.webview;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 功能:js 交互类 注解 (BWebView.addJSPackage 按 name 自动注册)
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface BJavaScriptInterfaces {
    /** 交互类 */
    Class<?> jsClass();

    /** js 中 的 对象名 */
    String name();
}
