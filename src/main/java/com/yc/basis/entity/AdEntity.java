/*
 * Plain data holder for one ad: image, target url, link type, id and placement.
 */
package com.yc.basis.entity;

public class AdEntity {
    public String image;
    public int type;//  1网页 2应用市场
    public String url;
    public long id;
    public String position;
}
