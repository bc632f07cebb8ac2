package com.torrovel.activitys.webview;

import java.util.ArrayList;
import java.util.List;

/**对从后台获取的部分数据做临时处理*/
public class DataUtils {
    public static final String HREF_KEY="href";

    /**
     * 处理数据中不带域名的href链接
     * @param srcData 源数据
     * @param hrefKey 标签关键字
     * @return 处理之前的数据 再处理之后返回
     */
    public static String addHrefHost(String srcData ,String hrefKey){
        // Null and empty input come back as they are, before any scanning.
        if(srcData==null||"".equals(srcData)){
            return srcData;
        }
        StringBuffer sb=new StringBuffer(srcData);
        try {
            List<Href> listHref= getHrefList(sb, hrefKey);
            //遍历List 处理data
            for(Href href :listHref){
                String url=href.hrefUrl.toString();
                if( !url.toLowerCase().contains("http://") ){
                    //不含域名
                    String headKey="";
                    //查找第一个 /
                    int urlLen=url.length();
                    // headKey collects characters up to and including the first '/'; with no '/',
                    // it becomes the whole value.
                    int headFlg=0;
                    while (headFlg<urlLen){
                        if(String.valueOf(url.charAt(headFlg)).equals("/")){
                            headKey+=String.valueOf(url.charAt(headFlg));
                            break;
                        }else {
                            headKey+=String.valueOf(url.charAt(headFlg));
                        }
                        headFlg++;
                    }
                    if(url.toLowerCase().startsWith(headKey)){
                        sb.insert(href.urlStartIndex+headKey.length()-1,"");
                    }
                }
            }
            // Assigned only after the loop ends, so an exception anywhere inside returns the
            // caller's original string.
            srcData=sb.toString();
        }catch (Exception e){}
        return srcData;
    }
    /**查找href指定数据 位置*/
    public static List<Href> getHrefList(StringBuffer srcData,String hrefKey){
        List<Href> listHref=new ArrayList<>();
        // The key is matched as plain text at every offset, not just as an attribute name.
        int keyLen=hrefKey.length();
        try{
            int j=srcData.length();
            // The scan stops keyLen characters before the end, and no scan happens when the text
            // is shorter than the key.
            for(int i=0;i<j-keyLen&&j>=keyLen;i++){
               String readStr=srcData.substring(i,i+keyLen);
               if(hrefKey.equals(readStr)){
                   //在srcData中存在 href
                   Href ref=new Href();
                   ref.href.append(readStr);//源href存起来
                   ref.hrefStartIndex=i;//记录源href开始位置
                   int k=i+keyLen;
                   int flg=0;
                   while (k<j-keyLen){
                       // Counts every '=' or '"' character after the key. The second one marks
                       // where the value starts, and the third one ends the match. For example,
                       // with href="/a/b", hrefUrl becomes "/a/b" including both quotes, and
                       // urlStartIndex points at the opening quote.
                       if("=\"\"".contains(String.valueOf(srcData.charAt(k)))){
                           flg++;
                       }
                       ref.href.append(srcData.charAt(k));
                       if(flg>=2){
                           if(ref.urlStartIndex==-1){
                               ref.urlStartIndex=k;
                           }
                           ref.hrefUrl.append(srcData.charAt(k));
                       }
                       if(flg>=3) {
                           // Outer scanning resumes after the closing quote, so the value's own
                           // text is never checked for the key.
                           i=k;
                           ref.hrefEndIndex=k ;
                           ref.urlEndIndex=k;
                           listHref.add(ref);
                           break;
                       }
                       k++;
                   }
               }
            }
        }catch (Exception e){}
        return listHref;
    }


    /**href标签 数据记录实体*/
    public static class Href{
        //源href
        public StringBuffer href=new StringBuffer();
        //源href 中的url
        public StringBuffer hrefUrl=new StringBuffer();
        //源href开始位置
        public int hrefStartIndex=-1;
        //源href结束位置
        public int hrefEndIndex=-1;
        //源href中的URL开始位置
        public int urlStartIndex=-1;
        //源href中的URL结束位置
        public int urlEndIndex=-1;
    }
}
