/*
 * Pairs one TrolleyDetailResponseBean with an isEditting flag held outside the bean; data starts
 * null, and the flag starts false and changes only through setEditting.
 */
package com.belretra.baijinka.entity;

import com.belretra.baijinka.net.response.TrolleyDetailResponseBean;

public class TrolleyDetailWithEditBean {
    private TrolleyDetailResponseBean data;
    private boolean isEditting;

    public boolean isEditting() {
        return isEditting;
    }

    public void setEditting(boolean editting) {
        isEditting = editting;
    }

    public TrolleyDetailResponseBean getData() {
        return data;
    }

    public void setData(TrolleyDetailResponseBean data) {
        this.data = data;
    }
}
