/*
 * One callback that receives the book response as an unparsed String.
 */
package com.belretra.baijinka.net.view;

public interface BookView {
    void getBookResult(String response);
}
