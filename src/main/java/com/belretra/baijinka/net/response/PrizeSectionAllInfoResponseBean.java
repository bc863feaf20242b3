/*
 * Wraps one prize section under the key prizeSectionModel. The field is public, so it can be set
 * without the setter.
 */
package com.belretra.baijinka.net.response;

public class PrizeSectionAllInfoResponseBean {

    public PrizeSectionResponseBean prizeSectionModel;

    public PrizeSectionResponseBean getPrizeSectionModel() {
        return prizeSectionModel;
    }

    public void setPrizeSectionModel(PrizeSectionResponseBean prizeSectionModel) {
        this.prizeSectionModel = prizeSectionModel;
    }
}
