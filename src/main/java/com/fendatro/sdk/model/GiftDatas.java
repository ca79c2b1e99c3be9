package com.fendatro.sdk.model;

/**
 * One gift bag of index.php gamecode: hd its id, num the count left, total 0 when none left,
 * had 1 when this user claimed it (code then holds the claimed code).
 */
public class GiftDatas {
    private int hd;
    private String name;
    private String content;
    private int num;
    private int total;
    private int had;
    private String e_date;
    private String img;
    private String code;

    public int getHd() {
        return hd;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public int getNum() {
        return num;
    }

    public int getTotal() {
        return total;
    }

    public int getHad() {
        return had;
    }

    public String getE_date() {
        return e_date;
    }

    public String getImg() {
        return img;
    }

    public String getCode() {
        return code;
    }
}
