package com.galvivo.assistant;

/**
 * Base type for cards; it adds nothing to AssistantItem.
 */
public abstract class AssistantCard extends AssistantItem {
}
