/*
 * Holds one node of an area tree for the picker, with its child areas in subarea. Only id, name
 * and subarea can be read back; level, parent_id, postcode and isChecked have setters but no
 * getters in this class.
 */
package com.wk.asshop.wheellocationselect.utils;

import java.util.List;

/** A province, city or district of the area picker, with the areas under it. */
public class AreasBean {
    private String id;
    private String name;
    private String level;
    private String parent_id;
    private String postcode;
    private boolean isChecked;
    /**
     * Stays null until setSubarea is called, so code that walks the tree must treat null as "no
     * children".
     */
    private List<AreasBean> subarea;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public List<AreasBean> getSubarea() {
        return subarea;
    }

    public void setSubarea(List<AreasBean> subarea) {
        this.subarea = subarea;
    }
}
