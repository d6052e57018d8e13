package com.lorrino.network.model.response;

import java.util.List;

/**
 * One element of a moment. The lists hold one entry per screen. color is a list for texts and a
 * single hex string for the indicator; additionalInfo depends on the element.
 */
public class SubObject {
    public String name;
    public List<Boolean> show;
    public List<String> frame;
    public List<String> action;
    public Object additionalInfo;
    public List<String> alignment;
    public List<String> animation;
    public List<String> borderColor;
    public List<Float> borderWidth;
    public List<String> buttonBackgroundColor;
    public List<String> buttonBorderColor;
    public List<Float> buttonBorderWidth;
    public List<Integer> buttonCornerRadius;
    public List<String> buttonFontName;
    public List<Float> buttonFontSize;
    public List<Boolean> buttonShow;
    public List<String> buttonText;
    public List<String> buttonTextAlignment;
    public List<String> buttonTextColor;
    public Object color;
    public List<Integer> cornerRadius;
    public List<String> fontName;
    public List<Float> fontSize;
    public List<String> gradient;
    public int offsetY;
    public List<Float> opacity;
    public String selectedColor;
}
