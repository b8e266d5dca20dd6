/*
 * Parses a JSON array string with fastjson and copies each element's keys and values into its own
 * Record, keeping the array order.
 */
package com.quaralia.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quaralia.core.grammar.Record;

import java.util.ArrayList;
import java.util.List;

public class PackageJsonUtil {

    /**
     * 将json数组字符串解析为Record列表，每个元素对应一个Record
     */
    public static List<Record> getParams(String json) {
        JSONArray parlst = JSON.parseArray(json);
        List<Record> lst = new ArrayList<Record>();
        for (int j = 0; j < parlst.size(); j++) {
            // Each element is re-serialised and parsed as an object, so every element must be a
            // JSON object; for example, [{"a":1},{"b":2}] yields two Records.
            JSONObject myjsonObject1 = JSON.parseObject(parlst.get(j).toString());
            Record re = new Record();
            for (String str1 : myjsonObject1.keySet()) {
                re.put(str1, myjsonObject1.get(str1));
            }
            lst.add(re);
        }
        return lst;
    }
}
