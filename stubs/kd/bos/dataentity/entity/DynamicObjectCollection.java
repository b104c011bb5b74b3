package kd.bos.dataentity.entity;

import java.util.ArrayList;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

/**
 * Stand-in for the host platform: the rows of an entry or of a multi-select field.
 */
public class DynamicObjectCollection extends ArrayList<DynamicObject> {

    private final String name;

    public DynamicObjectCollection(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Adds an empty row and returns it.
     */
    public DynamicObject addNew() {
        DynamicObject row = new DynamicObject(new DynamicObjectType(name));
        add(row);
        return row;
    }
}
