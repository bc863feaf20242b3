/*
 * One callback that hands an implementer the authority list result.
 */
package com.belretra.baijinka.net.view;

import com.belretra.baijinka.net.response.AuthorityListResponseBean;

public interface AuthorityView {
    void getAuthorityList(AuthorityListResponseBean authorityListResponseBean);
}
