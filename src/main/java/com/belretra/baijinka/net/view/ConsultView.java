/*
 * Consult callbacks reuse the article beans: one for a list result and one for an article fetched
 * by id.
 */
package com.belretra.baijinka.net.view;

import com.belretra.baijinka.net.response.ArticleListResponseBean;
import com.belretra.baijinka.net.response.ArticleResponseBean;

public interface ConsultView {
    void getConsultListResult(ArticleListResponseBean articleListResponseBean);

    void getConsultByIdResult(ArticleResponseBean articleResponseBean);
}
