package com.lorrino.network.model.response;

import java.util.List;
import java.util.Map;

/**
 * Colors are maps with the keys a (0..1), r, g and b (0..255).
 */
public class GetFAQResponse {
    public String title;
    public Map<String, String> color;
    public Map<String, String> headColor;
    public Map<String, String> subColor;
    public String searchTitle;
    public String searchSubTitle;
    public int showSearch;
    public int showEmail;
    public String email;
    public List<DataInfo> data;
}
