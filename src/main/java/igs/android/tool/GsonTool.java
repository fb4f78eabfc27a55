/*
 * Static JSON helpers that create a fresh Gson for each call: one parses into a GenericBean for a
 * reflected generic Type, one parses into a plain class, and one serializes. A JsonSyntaxException
 * is logged and turned into a null result instead of being thrown.
 */
package igs.android.tool;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import igs.android.bean.GenericBean;

import java.lang.reflect.Type;

import unnamed.Logger;

/**
 * 解析json格式数据工具类
 */
public class GsonTool
{
    /**
     * 将Json数据解析成相应的映射对象
     */
    public static <T> GenericBean<T> fromJson(String json, Type type) {
        GenericBean<T> stuGenericBean = null;
        try {
            // Null input skips Gson entirely and returns null after logging the type.
            if (json == null) {
                Logger.logMessage("json转换发生异常！json为null。==type::" + type);
            } else {
                Gson gson = new Gson();
                stuGenericBean = gson.fromJson(json, type);
            }
        } catch (JsonSyntaxException e) {
            // json is non-null here because the null case never parses. Newlines are stripped so
            // the logged JSON stays on one line.
            Logger.logError("json转换发生异常！==type::" + type
                    + "==\rjson::" + json.replace("\n", ""), e);
        }
        return stuGenericBean;
    }

    /**
     * 将对象转换为json格式
     *
     * @return String
     */
    public static String toJson(Object object) {
        Gson gson = new Gson();
        return gson.toJson(object);
    }

    /**
     * 进行json转换
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        T simpleBean = null;
        try {
            Gson gson = new Gson();
            simpleBean = gson.fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            if (json==null)
                Logger.logError("json转换发生异常！json为null====" + clazz, e);
            else
                Logger.logError("json转换发生异常！====" + clazz + "==\r"
                        + json.replace("\n", ""), e);
        }
        return simpleBean;
    }

}
