// Stand-in for the maker's core library (Record): a record of field name to value.
package com.quaralia.core.grammar;

import java.util.LinkedHashMap;

public class Record extends LinkedHashMap<String, Object> {

    private static final long serialVersionUID = 1L;
}
