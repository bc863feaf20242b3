/*
 * Collection callbacks deliver a list bean and a status bean for one item. Adding a collection,
 * deleting one, and deleting a list of them each return a raw NormalResponseBean.
 */
package com.belretra.baijinka.net.view;

import com.belretra.baijinka.net.response.NormalResponseBean;
import com.belretra.baijinka.net.response.UserCollectionListResponseBean;
import com.belretra.baijinka.net.response.UserCollectionStatusResponseBean;

public interface UserCollectionView {
    void getCollectionListResult(UserCollectionListResponseBean userCollectionListResponseBean);

    void getCollectionStatusResult(UserCollectionStatusResponseBean userCollectionStatusResponseBean);

    void getAddCollectionResult(NormalResponseBean result);

    void getDeleteCollectionResult(NormalResponseBean result);
    void getDeleteCollectionListResult(NormalResponseBean result);
}
