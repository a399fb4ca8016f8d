/*
 * Paging parameters for a request: a one-based page number that starts at 1, and a page size that
 * defaults to 15.
 */
package com.allefen.infit.entity;

public class ReqPage extends ReqBase {
    private int pageno = 1;
    private int pagesize = 15;

    public int getPageno() {
        return pageno;
    }

    public void setPageno(int pageno) {
        // Values below 1, such as 0 or -3, are stored as 1.
        if (pageno < 1) {
            this.pageno = 1;
        } else {
            this.pageno = pageno;
        }
    }

    public void increase(){
        pageno ++ ;
    }

    public void decrease(){
        if(pageno > 1){
            pageno --;
        }
    }

    public void resetPage(){
        pageno = 1;
    }

    public int getPagesize() {
        return pagesize;
    }

    public void setPagesize(int pagesize) {
        this.pagesize = pagesize;
    }
}
