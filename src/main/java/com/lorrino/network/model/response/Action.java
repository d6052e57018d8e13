package com.lorrino.network.model.response;

import java.util.Map;

/**
 * What a moment button does. n is either the code of a built-in ActionType or the name of an
 * action the app defined.
 */
public class Action {
    public String n;
    public boolean c;
    public boolean em;
    public String e;
    public String mn;
    public String u;
    public Map<String, String[]> e3pa;
}
