/*
 * Pairs a String-to-String map, whose lookups return null for absent keys, with a separate list of
 * strings that is replaced as a whole.
 */
package com.zalvovel.qural;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class Generic {
private HashMap<String,String> key_value ;
	private List<String> json_value;
	
	public Generic(){
		key_value=new HashMap<String,String>();
		json_value=new ArrayList<>();
	}
	
	public void setvalues(String key,String value){
		key_value.put(key, value);
	}
	
	
	public String getId(String key){
		return key_value.get(key);
	}	
	
	public List<String> get_jsonvalue() {
		return json_value;
	}

	public void set_jsonvalue(String[] json_arr) {
		// Arrays.asList gives a fixed-size list backed by the array, so add or remove throws
		// UnsupportedOperationException and later array writes show through.
		this.json_value =Arrays.asList(json_arr);
	}
}
