/*
 * Process-wide key/value store: getInstance lazily creates one shared instance under the class
 * lock, and every caller then reads and writes the same HashMap by string key.
 */
package com.quaralia.util;

import java.util.HashMap;
import java.util.Map;

public class RDDCache { 

    private RDDCache()
    {
        map = new HashMap<String, Object>();
    }

    private static volatile RDDCache instance = null;
    
    public synchronized static RDDCache getInstance()
    {
        if (instance == null)
        {
            instance = new RDDCache();
        }
        
        return instance;
    }
    
    private Map<String, Object> map = null;
   
    public boolean containsKey(String s)
    {
        return map.containsKey(s);
    }
    
    public Object getValue(String s){
        return map.get(s);
    }

    /**
     * put replaces any earlier value for the same key.
     */
    public void setValue(String s,Object o)
    {
         map.put(s, o);
    }
}
