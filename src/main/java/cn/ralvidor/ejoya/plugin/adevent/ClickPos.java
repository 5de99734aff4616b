/*
 * Mutable holder for the screen coordinates where an ad click went down and came up, kept as
 * strings.
 */
package cn.ralvidor.ejoya.plugin.adevent;

/**
 * 广告点击坐标
 */
public class ClickPos {
    /**
     * An empty string stands for an unset coordinate; the setters accept any string, including
     * null, without checks.
     */
    private String screenClickDownX = "";
    private String screenClickDownY = "";
    private String screenClickUpX   = "";
    private String screenClickUpY   = "";

    public String getScreenClickDownX() {
        return screenClickDownX;
    }

    public void setScreenClickDownX(String screenClickDownX) {
        this.screenClickDownX = screenClickDownX;
    }

    public String getScreenClickDownY() {
        return screenClickDownY;
    }

    public void setScreenClickDownY(String screenClickDownY) {
        this.screenClickDownY = screenClickDownY;
    }

    public String getScreenClickUpX() {
        return screenClickUpX;
    }

    public void setScreenClickUpX(String screenClickUpX) {
        this.screenClickUpX = screenClickUpX;
    }

    public String getScreenClickUpY() {
        return screenClickUpY;
    }

    public void setScreenClickUpY(String screenClickUpY) {
        this.screenClickUpY = screenClickUpY;
    }
}
