package com.data;

/**
 * A sub category of a service tab, or the tab itself when it has no sub menu.
 */
public class SubCategory {
    private String id, name, categoryId;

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

    public String getCategoryId() {
        // This is the id of the service tab the entry belongs to.
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }
}
