package com.samsung.videohub.common;

import java.util.ArrayList;

/**
 * Process-wide cache of the VH store data shared by Main and the category screens: the movie
 * category group (primary), the TV category group (secondary) and the featured product list.
 * Main clears it when it is destroyed.
 */
public class ContentCache {

    private static CommonStructure.ProviderList primaryGroup = null;
    private static CommonStructure.ProviderList secondaryGroup = null;
    private static ArrayList productList = null;

    public static CommonStructure.ProviderList getPrimaryGroup() {
        return primaryGroup;
    }

    public static void setPrimaryGroup(CommonStructure.ProviderList group) {
        primaryGroup = group;
    }

    public static CommonStructure.ProviderList getSecondaryGroup() {
        return secondaryGroup;
    }

    public static void setSecondaryGroup(CommonStructure.ProviderList group) {
        secondaryGroup = group;
    }

    public static void setProductList(ArrayList products) {
        productList = products;
    }

    /**
     * The featured products as a search page for the hover detail of a category; null until
     * setProductList has run.
     */
    public static CommonStructure.SearchPage buildEntry(String categoryCode) {
        if (productList == null) {
            return null;
        }
        CommonStructure.SearchPage page = new CommonStructure.SearchPage();
        page.products = new ArrayList<CommonStructure.ContentsList>(productList);
        return page;
    }

    public static void clear() {
        primaryGroup = null;
        secondaryGroup = null;
        productList = null;
    }
}
