/*
 * Wraps the buttons as one list of ICBCButtonResponseBean, which stays null when unset.
 */
package com.belretra.baijinka.net.response;

import java.util.List;

/**
 * The ICBC service buttons.
 */
public class ICBCButtonListResponseBean {
    private List<ICBCButtonResponseBean> list;

    public List<ICBCButtonResponseBean> getList() {
        return list;
    }
}
