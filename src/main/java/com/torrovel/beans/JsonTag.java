/*
 * Reply with news categories; TagBean is Serializable, so tags can be put in an Intent or Bundle.
 */
package com.torrovel.beans;

import java.io.Serializable;
import java.util.List;

/** 新闻分类 */
public class JsonTag {
    public boolean result;
    public int code;
    public String msg;
    public List<TagBean> data;

    public static class TagBean implements Serializable {
        public String ID;
        public String TEXT;
    }
}
