/*
 * Generic holder pairing one piece of collection data of any type with a delete flag; data starts
 * null and the flag false.
 */
package com.belretra.baijinka.entity;

public class CollectionWithDeleteStatus<T> {
    private boolean isDelete;
    private T collectionData;

    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    public T getCollectionData() {
        return collectionData;
    }

    public void setCollectionData(T collectionData) {
        this.collectionData = collectionData;
    }
}
