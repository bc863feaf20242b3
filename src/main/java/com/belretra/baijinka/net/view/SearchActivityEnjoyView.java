/*
 * Search results arrive through four list callbacks, one per kind: goods, stores typed as
 * ServiceResponseBean, activities and articles. Each callback reuses the detail bean of its kind,
 * and none of them carries a total count.
 */
package com.belretra.baijinka.net.view;

import com.belretra.baijinka.net.response.ActivityDetailResponseBean;
import com.belretra.baijinka.net.response.ArticleResponseBean;
import com.belretra.baijinka.net.response.GoodResponseBean;
import com.belretra.baijinka.net.response.ServiceResponseBean;

import java.util.List;

public interface SearchActivityEnjoyView {

    void searchGoodsResult(List<GoodResponseBean> list);

    void searchStoreResult(List<ServiceResponseBean> list);

    void searchActivityResult(List<ActivityDetailResponseBean> list);

    void searchActivityArticleResult(List<ArticleResponseBean> list);

}
