/*
 * Turns json-lib arrays and objects into plain Java Lists and HashMaps, derives generic column
 * labels for building a table, and renders a HashMap as a single-quoted JSON-like string.
 * JsonToList and JsonToMap call each other, one level of recursion per level of nesting, so the
 * result holds no json-lib containers. mapKeys builds on them to read a structure before counting
 * its fields.
 */
package com.selrerel.userService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class JSONHelper {
	// 将JSONArray对象转换成List集合  
    public static Object JsonToList(JSONArray jsonArr) {  
          
        List<Object> jsonObjList = new ArrayList<Object>();  
        // Nested arrays become Lists and nested objects become Maps; any other value, such as a
        // string, number or boolean, is added as it is.
        for (Object obj : jsonArr) {  
            if (obj instanceof JSONArray) {  
                jsonObjList.add(JsonToList((JSONArray) obj));  
            } else if (obj instanceof JSONObject) {  
                jsonObjList.add(JsonToMap((JSONObject) obj));  
            } else {  
                jsonObjList.add(obj);  
            }  
        }  
        return jsonObjList;  
    }  
    // 将JSONObject转换成Map集合  
    public static Map<String,Object> JsonToMap(JSONObject json) {  
          
        Map<String,Object> columnValMap = new HashMap<String,Object>();  
        Set<Object> jsonKeys = json.keySet();  
          
        for (Object key : jsonKeys) {  
            // Each value is dispatched the same way as in JsonToList and stored under its original
            // key.
            Object JsonValObj = json.get(key);  
              
            if (JsonValObj instanceof JSONArray) {  
                columnValMap.put((String)key, JsonToList((JSONArray) JsonValObj));  
            } else if (JsonValObj instanceof JSONObject) {  
                columnValMap.put((String)key, JsonToMap((JSONObject) JsonValObj));  
            } else {  
                columnValMap.put((String)key, JsonValObj);  
            }  
        }  
        return columnValMap;  
    }  
      
    // 获取JSON数据的字段列表，为生成表格做准备  
    @SuppressWarnings("unchecked")  
    public static List<Object> mapKeys(Object obj) {  
          
        List<Object> keysList = new ArrayList<Object>();  
        Map<String,Object> columnValMap = new HashMap<String,Object>();  
          
        String columnStr = "column";    
          
        //若是JSONArray类型  
        if (obj instanceof JSONArray) {  
            // For an array, only the first element describes the columns, so
            // [{"a":1,"b":2},{"a":3}] yields column1 and column2.
            List<Object> jsonTempList = (List<Object>) JsonToList((JSONArray) obj);  
              
            // 用以描述JSONArray数组结构（空数组或首元素不是对象时没有字段）
            if (!jsonTempList.isEmpty() && jsonTempList.get(0) instanceof Map)
                columnValMap = (Map<String, Object>) jsonTempList.get(0);    
        } else if (obj instanceof JSONObject) {  
            columnValMap = JsonToMap((JSONObject) obj);  
        } else {  
            // A value that is neither array nor object becomes the only entry, with no column
            // labels, because the map stays empty.
            keysList.add(obj);  
        }  
      
        //以上用以描述JSONArray数组 或 JSONObject对象 的结构信息  
          
        for (int i = 0; i < columnValMap.keySet().size(); i++) {  
            keysList.add(columnStr+(i+1));  
        }  
          
        System.out.println(keysList.size());  
        return keysList;  
    }  
    
    public static String hashMapToJson(HashMap map) {  
        String string = "{";  
        // Each entry becomes 'key':'value', with both sides quoted and values turned to text, in
        // the map's own iteration order. For example, {a=1} gives {'a':'1'} and an empty map gives
        // {}.
        for (Iterator it = map.entrySet().iterator(); it.hasNext();) {  
            Map.Entry e = (Map.Entry) it.next();  
            string += "'" + e.getKey() + "':";  
            string += "'" + e.getValue() + "',";  
        }  
        // 去掉最后一个逗号（空map时没有逗号）
        int lastComma = string.lastIndexOf(",");
        if (lastComma >= 0) {
            string = string.substring(0, lastComma);  
        }
        string += "}";  
        return string;  
}  
}
