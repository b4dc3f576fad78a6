package com.galvivo.data;

import com.galvivo.assistant.TipCard;
import com.galvivo.model.NamedValue;

/**
 * The assistant's tips, one picked at random on each call from the tips the tip card holds. They
 * carry no source link and belong to no category.
 */
public final class Tips {

    public static NamedValue getRandomTip() {
        return new NamedValue(new TipCard().getTipText(), null, null);
    }
}
