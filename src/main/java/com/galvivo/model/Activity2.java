/*
 * Holds one activity entry: its type, id, display and full names, image, category, flags and a
 * search-ready copy of the name. Each constructor assigns name before calling setType, which reads
 * that name to build fullName, and then fills normalizeName through
 * StringMathUtil.normalizeForSearch. setName refreshes only name and normalizeName, so fullName
 * keeps the value from construction. The boolean helpers classify an entry by type, defaultId and
 * the ignored and forced flags.
 */
package com.galvivo.model;

import android.support.design.b.a_2;
import com.galvivo.logging2.StringMathUtil;

public final class Activity2 extends Labeled {
    public int type;
    public long id;
    public String name, fullName;
    public int imageType;
    public String imageString;
    public long category;
    public boolean categoryGuessed;
    public String normalizeName;

    public String aliasString;

    public long classification;
    public int defaultId;

    public long updateTimestamp; // last update
    
	public int moveType;
	public boolean ignored;
    public boolean flagged;
    public boolean forced;

    // builds fullName from the type and the name
    public void setType(int type) {
        // Reads the argument, not the type field, and needs name set first; type 1 with "Pixel"
        // gives "phone: Pixel", while type 1 with "Phone" matches case-insensitively and falls
        // through to the plain name.
        if (type == 1 && !StringMathUtil.equalsIgnoreCaseNullable("phone", name)) {
        	fullName = "phone: " + name;
        } else if (type == 2 && !StringMathUtil.equalsIgnoreCaseNullable("computer", name)) {
        	fullName = "computer: " + name;
        } else if (type == 6 && !StringMathUtil.equalsIgnoreCaseNullable("computer", name)) {
        	fullName = "computer: " + name;
        } else if (type == 3) {
        	fullName = name;
        } else if (type == 4) {
        	// Type 4 is prefixed unconditionally, with no check against the name.
        	fullName = "call: " + name;
        } else {
        	fullName = name;
        }
	}

	public Activity2(String name) {
		// Type 0 matches no branch in setType, so fullName equals name.
		this.type = 0;
        this.name = name;
        setType(0);
        normalizeName = StringMathUtil.normalizeForSearch(name);
    }

    public Activity2(int type, long id, String name) {
        this.type = type;
        this.id = id;
        this.name = name;
        setType(type);
        normalizeName = StringMathUtil.normalizeForSearch(name);
    }

    public Activity2(int type, String fullname, int icontype, String iconstring, long category, boolean categoryGuessed) {
        this.type = type;
        this.name = fullname;
        this.imageType = icontype;
        this.imageString = iconstring;
        this.category = category;
        this.categoryGuessed = categoryGuessed;
        // Only this constructor stamps updateTimestamp; the others leave it 0.
        this.updateTimestamp = System.currentTimeMillis();
        setType(type);
        normalizeName = StringMathUtil.normalizeForSearch(name);
    }

    public Activity2(int type, int movetype, int defaultId, String name, String iconstring, int categoryGroup, String aliases) {
        this.type = type;
        this.moveType = movetype;
    this.defaultId = defaultId;
        this.name = name;
        this.imageString = iconstring;
        // Image type is fixed at 2 here, and category comes from the group code via
        // a_2.getCategoryIdByCode.
        this.imageType = 2;
        this.category = a_2.getCategoryIdByCode(categoryGroup);
        this.aliasString = aliases;
        setType(type);
        normalizeName = StringMathUtil.normalizeForSearch(name);
    }

    public void setName(String fullname) {
        this.name = fullname;
        normalizeName = StringMathUtil.normalizeForSearch(name);
    }

    @Override
	public String toString() {
		// calendarEvent is always printed as null, and flagged and forced are not printed.
		return "Activity{" +
				"type=" + type +
				", id=" + id +
				", name='" + name + '\'' +
				", fullName='" + fullName + '\'' +
				", imageType=" + imageType +
				", imageString='" + imageString + '\'' +
				", category=" + category +
				", aliasString='" + aliasString + '\'' +
				", classification=" + classification +
				", defaultId=" + defaultId +
				", updateTimestamp=" + updateTimestamp +
				", categoryGuessed=" + categoryGuessed +
				", moveType=" + moveType +
				", ignored=" + ignored +
				", normalizeName='" + normalizeName + '\'' +
				", calendarEvent=" + null +
				'}';
	}

	@Override
	public String getLabel() {
		return name;
	}

	@Override
	public long getTimeMs() {
		// Returns the id, not updateTimestamp.
		return id;
	}

	public boolean isTypeFive() {
		return type == 5;
	}

	public boolean isSpecialDefault() {
		return defaultId == 80;
	}

	// true for no default id or one outside the listed ids
	public boolean isNormalDefault() {
		// Zero short-circuits to true; ids 80, 64 and 12 are excluded, so an entry for which
		// isSpecialDefault or the defaultId test in isHidden holds is never a normal default.
		return
		  defaultId == 0 || (
		  defaultId != 4 &&
		  defaultId != 12 &&
		  defaultId != 64 &&
		  defaultId != 68 &&
		  defaultId != 75 &&
		  defaultId != 80 &&
		  defaultId != 87 &&
		  defaultId != 93 &&
		  defaultId != 96 &&
		  defaultId != 98 &&
		  defaultId != 100 &&
		  defaultId != 102 &&
		  defaultId != 103 &&
		  defaultId != 50 &&
		  defaultId != 6)
		;
    }

	public boolean isHidden() {
		// forced hides an entry whatever its defaultId.
		return forced || defaultId == 64 || defaultId == 12;
	}

	public boolean isAutoCategorizable() {
		// Shares the 64 and 12 exclusions with isHidden but not the forced flag, so a forced type
		// 0 entry can still be auto-categorized.
		return
		  !ignored &&
		  (type == 0 || type == 5) &&
		  defaultId != 64 &&
		  defaultId != 12;
	}
}
