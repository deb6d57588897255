package org.welrezo;

import org.welrezo.database.BrandMaster;

/**
 * A class to hold details of each items in alphabet list
 */
public class AlphabetItem {

    public int position;

    public BrandMaster word;

    // to hold the active/inactive status
    public boolean isActive;

    public AlphabetItem(int position, BrandMaster word,
                        boolean isActive) {
        this.position = position;
        this.word = word;
        this.isActive = isActive;
    }
}
