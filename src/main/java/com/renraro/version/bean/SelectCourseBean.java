/*
 * Holds one section picked for purchase, assembled field by field through setters rather than
 * parsed. It keeps a display label such as "2.3" together with the section name, duration,
 * purchase flag and id. The chapter and section positions are held apart from the label as ints.
 */
package com.renraro.version.bean;

/**
 * 选中待购买的一个小节：显示序号（如 "2.3"）、名称、时长、是否已购、小节id，以及所在章、节的位置
 */
public class SelectCourseBean {

    /**
     * The label is free text, and nothing in this class keeps it in step with group_order and
     * child_order. Set all three together.
     */
    private String group_child;
    private String childName;
    private String childDuration;
    private int isBuy;
    private String childId;
    private int group_order;
    private int child_order;

    public String getGroup_child() {
        return group_child;
    }

    public void setGroup_child(String group_child) {
        this.group_child = group_child;
    }

    public String getChildName() {
        return childName;
    }

    public void setChildName(String childName) {
        this.childName = childName;
    }

    public String getChildDuration() {
        return childDuration;
    }

    public void setChildDuration(String childDuration) {
        this.childDuration = childDuration;
    }

    public int getIsBuy() {
        return isBuy;
    }

    public void setIsBuy(int isBuy) {
        this.isBuy = isBuy;
    }

    public String getChildId() {
        return childId;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    public int getGroup_order() {
        return group_order;
    }

    public void setGroup_order(int group_order) {
        this.group_order = group_order;
    }

    public int getChild_order() {
        return child_order;
    }

    public void setChild_order(int child_order) {
        this.child_order = child_order;
    }
}
