package com.belvero.trumpsoundboard;

/**
 * One sound of the board: the name shown to the user and the raw resource ID of its audio.
 */
public class SoundObject {
    private String itemName;
    private Integer itemId;

    public SoundObject(String itemName, Integer itemId) {
        this.itemName = itemName;
        this.itemId = itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public Integer getItemId() {
        return itemId;
    }

    // The lists show sounds through an ArrayAdapter, which displays toString()
    @Override
    public String toString() {
        return itemName;
    }
}
