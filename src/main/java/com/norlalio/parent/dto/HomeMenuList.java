package com.norlalio.parent.dto;

/**
 * Holds one home menu entry: a name, an int icon value and an int count, filled through the
 * three-argument constructor or the setters. The empty constructor leaves menuName null and both
 * ints at zero.
 */
public class HomeMenuList {
    private String menuName;
    private int menuIcon;

    /**
     * notCount is stored as given; nothing here keeps it in a range or stops it from going
     * negative.
     */
    private  int notCount;

    public HomeMenuList() {
    }

    public HomeMenuList(String menuName, int menuIcon,int notCount) {
        this.menuName = menuName;
        this.menuIcon = menuIcon;
        this.notCount = notCount;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public int getMenuIcon() {
        return menuIcon;
    }

    public void setMenuIcon(int menuIcon) {
        this.menuIcon = menuIcon;
    }

    public int getNotCount() {
        return notCount;
    }

    public void setNotCount(int notCount) {
        this.notCount = notCount;
    }

    @Override
    public String toString() {
        return "HomeMenuList{" +
                "menuName='" + menuName + '\'' +
                ", menuIcon=" + menuIcon +
                ", notCount=" + notCount +
                '}';
    }
}
