// Stand-in for the HtmlFormatter helper (package main.java.com.github.worker8, not served by any
// registry here): turns a plain text into an HTML string, optionally in a font colour.
package main.java.com.github.worker8;

import android.text.TextUtils;

public class HtmlFormatter {

    private final String text;
    private String color;

    private HtmlFormatter(String text) {
        this.text = text;
    }

    public static HtmlFormatter from(String text) {
        return new HtmlFormatter(text);
    }

    public HtmlFormatter fontColor(String color) {
        this.color = color;
        return this;
    }

    public String getHtmlString() {
        String html = TextUtils.htmlEncode(text);
        return color == null ? html : "<font color=\"" + color + "\">" + html + "</font>";
    }
}
