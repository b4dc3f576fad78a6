package com.galvivo.model;

import com.galvivo.logging2.StringMathUtil;

/**
 * An activity category. As stored by CategoryDao, priority holds the colour and weight the
 * default category code (see {@link #getDefaultCategoryConstant(int)}).
 */
public class Category {
    private static final String[] DEFAULT_NAMES = {"unknown", "art", "chores", "health", "hobbies", "personal",
            "professional", "resting", "social", "sport", "transport"};

    public long id;
    public String name;
    public String normalizedName;
    public int priority;
    public int weight;
    public int color;

    public Category(String name) {
        this.name = name;
        this.normalizedName = StringMathUtil.normalizeForSearch(name);
    }

    public Category(long id, String name, Integer color, Integer defaultId) {
        this(name);
        this.id = id;
        this.priority = color != null ? color : 0;
        this.color = this.priority;
        this.weight = defaultId != null ? defaultId : 0;
    }

    /** Name of the category with that id, "" when there is none. */
    public static String getName(long id) {
        Category category = android.support.design.b.a_2.getCategory(id);
        return category != null && category.name != null ? category.name : "";
    }

    /** Default category code for a name such as "health" (3), ignoring case; 0 when unknown. */
    public static int categoryIdForName(String name) {
        if (name == null) {
            return 0;
        }
        String key = name.trim().toLowerCase(java.util.Locale.US);
        for (int i = 0; i < DEFAULT_NAMES.length; i++) {
            if (DEFAULT_NAMES[i].equals(key)) {
                return i;
            }
        }
        return 0;
    }

    /** Name of a default category code, "unknown" outside the known codes. */
    public static String getDefaultCategoryConstant(int code) {
        return code >= 0 && code < DEFAULT_NAMES.length ? DEFAULT_NAMES[code] : DEFAULT_NAMES[0];
    }
}
