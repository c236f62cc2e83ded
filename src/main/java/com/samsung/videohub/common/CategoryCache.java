/*
 * Holds category and schedule data in static fields for two sources: id 1 selects the "first"
 * lists and primaryData, and any other id selects the "second" lists and secondaryData.
 * initCategories sorts a genre group's categories into a map and two lists. splitCategories and
 * splitSecondCategories sort provider categories into visible and hidden lists, and findCategory
 * then searches those lists. The keyed maps fill lazily through putDetail and putData. clearAll
 * empties every collection but keeps it allocated, while reset sets every reference to null except
 * allItems.
 */
package com.samsung.videohub.common;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

public class CategoryCache {
	
	
	/**
	 * Categories whose categoryType is "01", keyed by categoryId; only initCategories fills this
	 * map, and clearLists and reset set it to null.
	 */
	public static HashMap itemsById = null;

	public static HashMap detailsByKey = null;
	
	/**
	 * getData returns null both when this map is unallocated and when the key is absent.
	 */
	public static HashMap dataByKey = null;
	
	/**
	 * getDataFor returns primaryData for id 1 and secondaryData for every other id.
	 */
	public static CommonStructure.ScheduleInfo primaryData = null;
	public static CommonStructure.ScheduleInfo secondaryData = null;
	
	public static ArrayList tabItems = null;
	public static ArrayList otherItems = null;
	/**
	 * setAllItems and initCategories replace this reference; clearAll and reset leave it as it is.
	 */
	public static ArrayList allItems;

	/**
	 * splitCategories fills these two lists and splitSecondCategories fills the second pair;
	 * findCategory and getHiddenCategories use the first pair when id is 1.
	 */
	public static ArrayList firstCategories = null;
	public static ArrayList firstHiddenCategories = null;
	
	public static ArrayList secondCategories = null;
	public static ArrayList secondHiddenCategories = null;
	
	/**
	 * Replaces all three maps with new ones, so entries stored earlier through putDetail and
	 * putData are dropped. group.categoryList must be non-null and each item's categoryType
	 * non-null; productTypeCode is read only for items whose categoryType is not "01".
	 */
	public static void initCategories(CommonStructure.GenreGroup group) {

		itemsById = new HashMap();
		detailsByKey = new HashMap();
		dataByKey = new HashMap();
		
		tabItems = new ArrayList();
		otherItems = new ArrayList();

		// Each item lands in exactly one collection, checked in this order: categoryType "01" goes
		// into itemsById keyed by categoryId, otherwise productTypeCode "01" goes into tabItems,
		// otherwise otherItems. Every item's position is reset to 0.
		for (int i = 0; i < group.categoryList.size(); i++) {
			
			// Changes the group's own item objects, not copies of them.
			group.categoryList.get(i).position = 0;
			if (group.categoryList.get(i).categoryType.equals("01")) {
				itemsById.put(group.categoryList.get(i).categoryId, group.categoryList.get(i));
			} else if (group.categoryList.get(i).productTypeCode.equals("01")) {
				tabItems.add(group.categoryList.get(i));
			} else {
				otherItems.add(group.categoryList.get(i));
			}
		}
		// allItems refers to the group's own featured list.
		allItems = group.featuredList;
		
	}
	
	public static void setAllItems(ArrayList items) {
		allItems = items;
	}
	
	/**
	 * Sets only these three to null; the keyed maps and the category splits stay. After this call
	 * getTabItems returns null.
	 */
	public static void clearLists() {
		itemsById = null;
		tabItems = null;
		otherItems = null;
		
	}
	
	/**
	 * Allocates the map on first use, so this also works after reset; a repeated key replaces the
	 * earlier item.
	 */
	public static void putDetail(String key, CommonStructure.TagList item) {

		if (detailsByKey == null) detailsByKey = new HashMap();
		
		detailsByKey.put(key, item);
		
	}
	
	public static void putData(String key, CommonStructure.ScheduleInfo item) {

		if (dataByKey == null) dataByKey = new HashMap();
		dataByKey.put(key, item);
		
	}
	
	public static CommonStructure.ScheduleInfo getData(String key) {
		
		if (dataByKey == null) {
			return null;
		} else {
			return (CommonStructure.ScheduleInfo)dataByKey.get(key);
		}
		
	}
	
	public static void setPrimaryData(CommonStructure.ScheduleInfo data) {
		primaryData = data;
	}
	
	public static ArrayList getTabItems(int storeType) {
		// A storeType of 1 returns tabItems; any other value returns otherItems.
		if (storeType == 1)
			return tabItems;
		
		return otherItems;
	}
	
	/**
	 * Returns the first item whose categoryId equals code, scanning the visible list before the
	 * hidden one. Example: with id 2 and a code present only in secondHiddenCategories,
	 * secondCategories is scanned without a match and the hidden item is returned. Returns null
	 * when nothing matches or both lists are null.
	 */
	public static CommonStructure.CategoryList findCategory(int id, String code) {
		if (id == 1) {
			if (firstCategories != null) {
				for (int i = 0; i < firstCategories.size(); i++) {
					if (((CommonStructure.CategoryList)firstCategories.get(i)).categoryId.equals(code)) {
						return (CommonStructure.CategoryList)firstCategories.get(i);
					}
				}
			}
			if (firstHiddenCategories != null) {
				for (int i = 0; i < firstHiddenCategories.size(); i++) {
					if (((CommonStructure.CategoryList)firstHiddenCategories.get(i)).categoryId.equals(code)) {
						return (CommonStructure.CategoryList)firstHiddenCategories.get(i);
					}
				}
			}
			
		} else {
			if (secondCategories != null) {
				for (int i = 0; i < secondCategories.size(); i++) {
					if (((CommonStructure.CategoryList)secondCategories.get(i)).categoryId.equals(code)) {
						return (CommonStructure.CategoryList)secondCategories.get(i);
					}
				}
			}
			if (secondHiddenCategories != null) {
				for (int i = 0; i < secondHiddenCategories.size(); i++) {
					if (((CommonStructure.CategoryList)secondHiddenCategories.get(i)).categoryId.equals(code)) {
						return (CommonStructure.CategoryList)secondHiddenCategories.get(i);
					}
				}
			}
		}
		
		return null;
		
	}
	
	/**
	 * Each call replaces both lists, so the result reflects only the latest provider list;
	 * list.categoryList must be non-null.
	 */
	public static void splitCategories(Context context, CommonStructure.ProviderList list) {
		firstCategories = new ArrayList();
		firstHiddenCategories = new ArrayList();
		
		ArrayList categories = list.categoryList;
		
		for (int j = 0; j < categories.size(); j++) {
			if (isHiddenCategory(context, ((CommonStructure.CategoryList)categories.get(j)).categoryType)) {
				firstHiddenCategories.add(categories.get(j));
			} else {
				firstCategories.add(categories.get(j));
			}
		}
		
	}
	
	public static void splitSecondCategories(Context context, CommonStructure.ProviderList list) {
		secondCategories = new ArrayList();
		secondHiddenCategories = new ArrayList();
		
		ArrayList categories = list.categoryList;
		
		for (int j = 0; j < categories.size(); j++) {
			if (isHiddenCategory(context, ((CommonStructure.CategoryList)categories.get(j)).categoryType)) {
				secondHiddenCategories.add(categories.get(j));
			} else {
				secondCategories.add(categories.get(j));
			}
		}
	}
	
	/**
	 * Returns the live list, which is null before the matching split method has run.
	 */
	public static ArrayList getHiddenCategories(int id) {
		
		return (id == 1 ? firstHiddenCategories : secondHiddenCategories);
		
	}
	
	/**
	 * "01" and "04" are hidden on every device, and "03" only when CommonUtil.isTablet is false.
	 * Example: "03" is hidden on a phone and visible on a tablet. A null code gives false.
	 */
	private static boolean isHiddenCategory(Context context, String code) {
		return "01".equals(code)
				|| "04".equals(code)
				|| (!CommonUtil.isTablet(context) && "03".equals(code));
	}
	
	public static void setSecondaryData(CommonStructure.ScheduleInfo data) {
		secondaryData = data;
	}
	
	public static CommonStructure.ScheduleInfo getDataFor(int id) {
		return (id == 1 ? primaryData : secondaryData);
	}
	
	/**
	 * Empties the map but keeps it allocated.
	 */
	public static void clearData() {
		if (dataByKey != null)
			dataByKey.clear();
	}
	
	/**
	 * Leaves every collection allocated but empty, so later add and put calls need no new
	 * allocation; any exception thrown while clearing is logged instead of thrown.
	 */
	public static void clearAll() {
		try {
		secondaryData = null;
		primaryData = null;
		
		// Collections that are not allocated are skipped, and the rest are still cleared.
		if (itemsById != null) itemsById.clear();

		if (detailsByKey != null) detailsByKey.clear();
		
		if (dataByKey != null) dataByKey.clear();
		
		if (tabItems != null) tabItems.clear();
		if (otherItems != null) otherItems.clear();

		if (firstCategories != null) firstCategories.clear();
		if (firstHiddenCategories != null) firstHiddenCategories.clear();
		
		if (secondCategories != null) secondCategories.clear();
		if (secondHiddenCategories != null) secondHiddenCategories.clear();
		
		
		} catch (Exception e) {
			CommonUtil.logError("EGVideoAPP", e.getMessage());
		}
	}
	
	/**
	 * After this, getData, getTabItems and getHiddenCategories return null until the collections
	 * are built again.
	 */
	public static void reset() {
		secondaryData = null;
		primaryData = null;
		
		itemsById = null;

		detailsByKey = null;
		
		dataByKey = null;
		
		tabItems = null;
		otherItems = null;

		firstCategories = null;
		firstHiddenCategories = null;
		
		secondCategories = null;
		secondHiddenCategories = null;
		
		
	}
	
}
