/*
 * Requests the e-book page for a user token and passes only the readUrl of the parsed
 * BookResponseBean to the BookView.
 */
package com.belretra.baijinka.net.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belretra.baijinka.constants.UrlConstants;
import com.belretra.baijinka.net.NetRequest;
import com.belretra.baijinka.net.ResponseImpl;
import com.belretra.baijinka.net.response.BookResponseBean;
import com.belretra.baijinka.net.view.BookView;

import java.lang.reflect.Type;

/**
 * 查询电子书相关接口地址处理类
 */
public class BookPresenter {
    private BookView bookView;

    public BookPresenter(BookView bookView) {
        this.bookView = bookView;
    }

    public void getBookWebView(String token) {
        NetRequest.GetRequestMethod(UrlConstants.getBookwebUrl(token), new ResponseImpl() {
            @Override
            public void getResult(String result) {
                Gson gson = new Gson();
                Type type = new TypeToken<BookResponseBean>() {
                }.getType();
                BookResponseBean response = gson.fromJson(result, type);
                // Only getReadUrl() is forwarded; the other fields of the bean are not passed on.
                bookView.getBookResult(response.getReadUrl());
            }

            // Errors are dropped, so the view gets no callback if the request fails.
            @Override
            public void getError(String error) {

            }
        });
    }
}
